/*
 * Receives calls from the page's script, parses JSON arguments where a call takes them, and
 * forwards each call to its handler along with the shared activity. Malformed JSON is logged as a
 * warning and the call is dropped, so the page gets no event. ReturnEvent goes the other way: it
 * turns any object into JSON and evaluates it in the WebView.
 */
package cxhy;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import cxhy.eventAction.CallLogin;
import cxhy.eventAction.Init;
import cxhy.tools.CallCopy;
import cxhy.wx.WxShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's window.JSBridge: each call hands on to its action, and ReturnEvent sends an action's
 * event back to the game's ReturnEvent(json).
 */
public class JSBridge {

    /**
     * MainActivity.onCreate sets this field, and every bridge method and ReturnEvent dereference
     * it.
     */
    static MainActivity activity;

    @JavascriptInterface
    public void Init() {
        Init.Start(activity);
    }

    @JavascriptInterface
    public void Login(String json) {
        try {
            CallLogin.Login(activity, new JSONObject(json));
        } catch (JSONException e) {
            Debug.LogWarn("Login 参数错误：" + json);
        }
    }

    @JavascriptInterface
    public void Share(String json) {
        try {
            WxShare.StartShare(activity, new JSONObject(json));
        } catch (JSONException e) {
            Debug.LogWarn("Share 参数错误：" + json);
        }
    }

    @JavascriptInterface
    public void Copy(String text) {
        CallCopy.Copy(activity, text);
    }

    @JavascriptInterface
    public void Update(String url) {
        activity.StartUpdate(url);
    }

    public static void ReturnEvent(Object event) {
        final String json = new Gson().toJson(event);
        Debug.Log("ReturnEvent " + json);
        // Bridge methods are not called on the UI thread, and the WebView must be driven from that
        // thread, so the script is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.webView.evaluateJavascript("ReturnEvent(" + json + ")", null);
            }
        });
    }
}

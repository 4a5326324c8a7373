/*
 * Robolectric tests that drive the page's JSBridge directly and check what reaches the page. Each
 * test starts MainActivity from the launch intent, takes the bridge registered on its WebView,
 * calls a method and reads the last script the WebView evaluated. Events are decoded by peeling
 * the ReturnEvent( ) wrapper off that script. The game-center sign-in is a process-wide singleton,
 * so it is reset after every test.
 */
package cxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.lorrabex.pubgame.BuildConfig;
import com.nearme.game.sdk.GameCenterSDK;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {

    MainActivity activity;
    JSBridge bridge;

    /** Starts the app as the launcher does and returns the bridge the page was given. */
    JSBridge start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // Checks that the manifest makes MainActivity the launcher entry before building it.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        return (JSBridge) shadowOf(activity.webView).getJavascriptInterface("JSBridge");
    }

    /** The last event the page's ReturnEvent was given. */
    static JSONObject lastEvent(MainActivity activity) throws JSONException {
        String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("ReturnEvent(") && js.endsWith(")"));
        // Strips the 12-character ReturnEvent( prefix and the closing parenthesis, leaving only
        // the JSON object.
        return new JSONObject(js.substring("ReturnEvent(".length(), js.length() - 1));
    }

    @After
    public void signOut() {
        // Signing in with a null token leaves nobody signed in for the next test.
        GameCenterSDK.getInstance().signIn(null, null);
    }

    @Test
    public void startLoadsTheGamePageWithTheBridge() {
        bridge = start();
        assertTrue(bridge != null);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertEquals("file:///android_asset/index.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void initSendsTheManifestSettings() throws Exception {
        start().Init();
        JSONObject event = lastEvent(activity);
        // Init answers with event 100, carrying the channel, platform, ua and version values.
        assertEquals(100, event.getInt("EventCode"));
        assertEquals(1, event.getInt("channel"));
        assertEquals(2, event.getInt("platform"));
        assertEquals("oppo", event.getString("ua"));
        assertEquals("1.0.0", event.getJSONObject("verInfo").getString("versionName"));
    }

    @Test
    public void loginAnswersWithTheSignedInAccountOrError13() throws Exception {
        bridge = start();
        // Before any sign-in, the login fails with ErrorCode 13 and the game-center message.
        bridge.Login("{\"LoginType\":1}");
        JSONObject event = lastEvent(activity);
        assertEquals(102, event.getInt("EventCode"));
        assertEquals(13, event.getInt("ErrorCode"));
        assertEquals("未登录游戏中心", event.getString("ErrorMsg"));

        GameCenterSDK.getInstance().signIn("token-1", "ssoid-1");
        bridge.Login("{\"LoginType\":2}");
        event = lastEvent(activity);
        assertEquals(102, event.getInt("EventCode"));
        assertEquals("token-1", event.getString("Token"));
        assertEquals("ssoid-1", event.getString("ssoid"));
        // The LoginType number the page sends comes back as a string, with ErrorCode -1 on
        // success.
        assertEquals("2", event.getString("LoginType"));
        assertEquals(-1, event.getInt("ErrorCode"));
    }

    @Test
    public void badJsonFromTheGameIsLoggedNotThrown() {
        bridge = start();
        // Neither call may throw or send an event: "{" is not valid JSON, and the share request
        // has no ShareCode.
        bridge.Login("{");
        bridge.Share("{\"title\":\"no code\"}");
        assertNull(shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        start().Copy("邀请码 ABC123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copy also confirms with a toast.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the WeChat paths, with WeChat itself imitated. installWeChat registers a
 * package the OpenSDK accepts, sentToWeChat reads back the request the app opened WeChat with, and
 * openedByWeChat delivers a response the way WeChat would, through the app's manifest entry. Share
 * requests are checked by their scene and media object, and responses by the event that reaches
 * the page through ReturnEvent. Each test starts MainActivity and calls Init first.
 */
package cxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    Application app = RuntimeEnvironment.getApplication();
    MainActivity activity;

    /** WeChat's app as the SDK checks for it: its package, signature and OpenSDK version. */
    void installWeChat() throws Exception {
        // The SDK's own expected signature is read by reflection, so the fake package passes its
        // signature check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] { new Signature((String) signature.get(null)) };
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // Advertises an OpenSDK version in the metadata the SDK reads.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** Starts the app and lets the game call Init. */
    JSBridge startAndInit() {
        activity = Robolectric.setupActivity(MainActivity.class);
        JSBridge bridge = (JSBridge) shadowOf(activity.webView).getJavascriptInterface("JSBridge");
        // Init is called first, as the page would, before any share or response.
        bridge.Init();
        return bridge;
    }

    /** Opens the app's entry, through its manifest entry, with a response as WeChat sends it. */
    Activity openedByWeChat(BaseResp resp, String entry) throws Exception {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + entry;
        // Marks the launch as a response from WeChat rather than a request.
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(app, args);
        // MMessageActV2.send only records a started activity here, so the test picks it up and
        // builds the activity itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The manifest entry is an alias, and its targetActivity names the class that is actually
        // built.
        String target = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
        return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
    }

    /** The share request WeChat was opened with. */
    SendMessageToWX.Req sentToWeChat() {
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("weixin://sendreq?appid=wx0000000000000000", sent.getStringExtra("_mmessage_content"));
        // Rebuilds the request from the intent's extras so its scene and message can be inspected.
        return new SendMessageToWX.Req(sent.getExtras());
    }

    @Test
    public void sharesTextImageAndWebPageToWeChat() throws Exception {
        installWeChat();
        JSBridge bridge = startAndInit();

        // ShareCode 1 sends plain text, and sendScene is passed through as the request's scene.
        bridge.Share("{\"ShareCode\":1,\"sendScene\":1,\"title\":\"来玩吧\"}");
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(1, req.scene);
        assertEquals("来玩吧", ((WXTextObject) req.message.mediaObject).text);

        File image = new File(app.getCacheDir(), "shot.png");
        // Copies the bundled share.png asset into the cache so the share gets a real file path.
        try (InputStream in = app.getAssets().open("share.png"); FileOutputStream out = new FileOutputStream(image)) {
            in.transferTo(out);
        }
        bridge.Share(new JSONObject().put("ShareCode", 0).put("sendScene", 0).put("ImgUrl", image.getPath())
                .put("width", 32).put("height", 32).toString());
        req = sentToWeChat();
        assertEquals(0, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        // The image share carries both the picture bytes and a thumbnail.
        assertTrue(req.message.thumbData.length > 0);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is no image decodes to null
        // A path with no file behind it must not open WeChat.
        bridge.Share(new JSONObject().put("ShareCode", 0).put("sendScene", 0).put("ImgUrl", new File(app.getCacheDir(), "none.png").getPath())
                .put("width", 32).put("height", 32).toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // ShareCode 2 shares a web page with a title, a description and a thumbnail.
        bridge.Share("{\"ShareCode\":2,\"sendScene\":1,\"url\":\"https://example.com/g\",\"ImgUrl\":\"share.png\","
                + "\"title\":\"标题\",\"description\":\"描述\",\"width\":32,\"height\":32}");
        req = sentToWeChat();
        assertEquals(1, req.scene);
        assertEquals("https://example.com/g", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("标题", req.message.title);
        assertEquals("描述", req.message.description);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void shareWithoutWeChatTellsTheGame() throws Exception {
        // WeChat is not installed here, so no activity starts and the game gets event 103 with
        // Code -1.
        startAndInit().Share("{\"ShareCode\":1,\"sendScene\":0,\"title\":\"t\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        JSONObject event = JSBridgeTest.lastEvent(activity);
        assertEquals(103, event.getInt("EventCode"));
        assertEquals(-1, event.getInt("Code"));
    }

    @Test
    public void shareResultsReachTheGame() throws Exception {
        startAndInit();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The entry activity finishes itself once it has passed the result on.
        assertTrue(openedByWeChat(resp, ".wxapi.WXEntryActivity").isFinishing());
        JSONObject event = JSBridgeTest.lastEvent(activity);
        assertEquals(103, event.getInt("EventCode"));
        // A response with errCode 0, the default, maps to Code 100.
        assertEquals(100, event.getInt("Code"));

        // A cancelled share reaches the page with its own error message.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        openedByWeChat(resp, ".wxapi.WXEntryActivity");
        assertEquals("取消分享.", JSBridgeTest.lastEvent(activity).getString("ErrorMsg"));
    }

    @Test
    public void weChatLoginResultsReachTheGame() throws Exception {
        startAndInit();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        resp.openId = "openid-1";
        assertTrue(openedByWeChat(resp, ".wxapi.WXEntryActivity").isFinishing());
        JSONObject event = JSBridgeTest.lastEvent(activity);
        assertEquals(102, event.getInt("EventCode"));
        assertEquals("auth-code", event.getString("Token"));
        assertEquals("openid-1", event.getString("OpenID"));
        // A successful WeChat login reports LoginType "2" and ErrorCode -1, with the auth code as
        // Token.
        assertEquals("2", event.getString("LoginType"));
        assertEquals(-1, event.getInt("ErrorCode"));

        // A denied login passes WeChat's error code and error text through unchanged.
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.errStr = "用户拒绝授权";
        openedByWeChat(resp, ".wxapi.WXEntryActivity");
        event = JSBridgeTest.lastEvent(activity);
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, event.getInt("ErrorCode"));
        assertEquals("用户拒绝授权", event.getString("ErrorMsg"));
    }

    @Test
    public void payResultClosesItsActivity() throws Exception {
        startAndInit();
        // No event is checked for the pay entry; it only has to finish.
        assertTrue(openedByWeChat(new PayResp(), ".wxapi.WXPayEntryActivity").isFinishing());
    }
}

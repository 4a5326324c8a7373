/*
 * Receives the results that the WeChat app sends back through the Open SDK. onCreate builds an
 * IWXAPI from WXConfig.APP_ID and hands the launching intent to handleIntent, which then calls
 * onReq or onResp on this activity. Login responses go to CallLogin.onRespCallLogin and share
 * responses go to WxShare.ShareOver, and then the activity closes.
 */
package com.lorrabex.pubgame.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cxhy.Debug;
import cxhy.config.WXConfig;
import cxhy.eventAction.CallLogin;
import cxhy.wx.WxShare;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A new handler is built on each launch, and handleIntent must run after it so the
        // callbacks below fire for this intent.
        api = WXAPIFactory.createWXAPI(this, WXConfig.APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        Debug.LogWarn("onReq " + req.getType());
        // Both branches do nothing, so requests are only logged.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                break;
            default:
                break;
        }

    }

    @Override
    public void onResp(BaseResp resp) {
        Debug.LogWarn("onResp " + resp.getType());
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            Debug.Log("登录回调");
            CallLogin.onRespCallLogin(resp);

        }
        else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
            Debug.Log("分享回调");
            WxShare.ShareOver(resp);
        }
        else{
            Debug.Log("错误回调 " + resp.getType());
        }
        // This runs for every response type, so the activity closes after each callback.
        finish();
    }
}

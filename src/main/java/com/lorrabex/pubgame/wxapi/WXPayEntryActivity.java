/*
 * Receives WeChat Open SDK payment results. onCreate builds an IWXAPI with WXConfig.APP_ID and
 * passes the launching intent to handleIntent, which calls onReq or onResp here.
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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

    private IWXAPI api;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        api = WXAPIFactory.createWXAPI(this, WXConfig.APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req)
    {
        Debug.LogWarn("onReq " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp)
    {

        Debug.LogWarn("onResp " + resp.getType());
        // Payment responses are recognised but only logged, and nothing is passed on to other
        // code.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            Debug.Log("支付回调");
        }
        else{
            Debug.Log("错误回调 " + resp.getType());
        }
        // Closes after any response, whatever its type.
        finish();
    }
}

/*
 * Turns two login flows into result objects for JSBridge.ReturnEvent. Login asks the game-center
 * SDK for a token and ssoid, and onRespCallLogin handles a WeChat authorization response. Each
 * flow puts a new CallLogin in the static inst and fills it before handing it over.
 */
package cxhy.eventAction;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import cxhy.Debug;
import cxhy.JSBridge;
import cxhy.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CallLogin {

    static CallLogin inst;
    public String ErrorMsg = "";
    /**
     * Stays -1 on every success path; failures set 13 (game-center SDK) or the WeChat errCode.
     */
    public int ErrorCode = -1;
    private String Token;
    private String OpenID;
    private String ssoid;
    private String LoginType;

    /**
     * Set to 102 on every instance; Init uses 100 and WxShareInfo 103.
     */
    private int EventCode = 102;

    public static void Login(MainActivity activity, JSONObject jsonobj) throws JSONException {
        inst = new CallLogin();

        // Read before the async call so the callback can capture it as a final local; e.g. 2 is
        // later stored as the string "2".
        final int LoginType = jsonobj.getInt("LoginType");
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Debug.Log("授权返回：" +result);
                    JSONObject json = new JSONObject(result);
                    String token = json.getString("token");
                    String ssoId = json.getString("ssoid");
                    inst.OpenID = "";
                    inst.Token = token;
                    inst.ssoid = ssoId;
                    inst.LoginType = "" + LoginType;
                    JSBridge.ReturnEvent(inst);
                } catch (JSONException e) {
                    // A reply without token or ssoid lands here, and no result event is sent.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s, int i) {
                Debug.Log("授权失败：" + i + "_" +s);
                inst.ErrorMsg = s;
                inst.ErrorCode = 13;
                JSBridge.ReturnEvent(inst);
            }
        });
    }


    public static void onRespCallLogin(BaseResp resp)
    {
        inst = new CallLogin();
        inst.LoginType = "" + LoginID.微信登录;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            inst.Token = ((SendAuth.Resp) resp).code;
            inst.OpenID = resp.openId;
        } else {
            Debug.Log("微信授权失败：" + resp.errCode + "_" + resp.errStr);
            inst.ErrorCode = resp.errCode;
            inst.ErrorMsg = resp.errStr;
        }
        JSBridge.ReturnEvent(inst);
    }


}

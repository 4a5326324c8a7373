/*
 * Stand-in for the OPPO game-center SDK's GameCenterSDK, a sign-in service that is not served
 * here. Nobody is signed in until signIn, which only this stand-in has, signs an account in.
 */
package com.nearme.game.sdk;

import com.nearme.game.sdk.callback.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSDK {

    private static final int CODE_NOT_SIGNED_IN = 1;

    private static final GameCenterSDK instance = new GameCenterSDK();

    private String token;
    private String ssoid;

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /** Stand-in only: the user signs this account in; null signs out. */
    public void signIn(String token, String ssoid) {
        this.token = token;
        this.ssoid = ssoid;
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (token == null) {
            callback.onFailure("未登录游戏中心", CODE_NOT_SIGNED_IN);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("token", token).put("ssoid", ssoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), CODE_NOT_SIGNED_IN);
        }
    }
}

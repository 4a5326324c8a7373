/*
 * Stand-in for the OPPO game-center SDK's ApiCallback (the SDK is not served here): the answer
 * to a GameCenterSDK call.
 */
package com.nearme.game.sdk.callback;

public interface ApiCallback {

    void onSuccess(String result);

    void onFailure(String msg, int code);
}

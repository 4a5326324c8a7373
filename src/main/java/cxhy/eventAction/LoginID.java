/*
 * Login type codes; CallLogin reports LoginID.微信登录, value 2, for WeChat.
 */
package cxhy.eventAction;

public class LoginID {

    public static final int 微信小游戏登录 = 1;
    public static final int 微信登录 = 2;
    public static final int QQ小游戏 = 3;
    public static final int 苹果登录 = 4;

}

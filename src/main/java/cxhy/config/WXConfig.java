/*
 * APP_ID is a placeholder that Init.Start replaces from manifest meta-data.
 */
package cxhy.config;

public class WXConfig {
    public  static String APP_ID = "YOUR_WX_APP_ID";
}

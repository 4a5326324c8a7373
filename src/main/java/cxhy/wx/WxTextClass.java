/*
 * Gson target for text shares; title becomes the shared text.
 */
package cxhy.wx;

public class WxTextClass {
    public String title;
    public int sendScene;
}

/*
 * Gson target for page shares; ImgUrl is an asset path, sizes default 0.
 */
package cxhy.wx;

public class WxUrlClass {
    public String url;
    public String ImgUrl;
    public String title;
    public String description;
    public int sendScene;
    public int width;
    public int height;
}

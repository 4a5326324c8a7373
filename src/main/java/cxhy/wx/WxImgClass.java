/*
 * Gson target for image shares; -1 sizes mean no thumbnail.
 */
package cxhy.wx;

public class WxImgClass {
    public String ImgUrl;
    public int sendScene;
    public int width = -1;
    public int height = -1;
}

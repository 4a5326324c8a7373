/*
 * Shares text, an image or a web page to WeChat through the static Init.api, chosen by the
 * ShareCode in a JSON request. Each public handler checks WeChat support, parses the JSON with
 * Gson into WxImgClass, WxTextClass or WxUrlClass, and builds a SendMessageToWX.Req. Results reach
 * JSBridge as WxShareInfo objects. They arrive at once when WeChat is unavailable, or later
 * through ShareOver with WeChat's response.
 */
package cxhy.wx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import cxhy.JSBridge;
import cxhy.MainActivity;
import cxhy.eventAction.Init;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WxShare {

    public static void StartShare(MainActivity activity, JSONObject jsonobj ) throws JSONException {
        // A ShareCode other than 0, 1 or 2 sends no request and no result event.
        switch (jsonobj.getInt("ShareCode"))
        {
            case 0://分享图片
                // Each handler gets the whole request as a string and re-parses it with Gson into
                // its own class; fields that class lacks are ignored.
                WxShareForImg(jsonobj.toString());
                break;

            case 1://分享文本
                WxShareForText(jsonobj.toString());
                break;

            case 2://分享网址
                WxShareForUrl(activity, jsonobj.toString());
                break;

        }
    }

    public static void WxShareForImg(String json)
    {
        // A result of 0 or less counts as WeChat missing or too old, and the caller gets code -1
        // at once instead of a later ShareOver.
        if ( Init.api.getWXAppSupportAPI() > 0 ) {
            Gson gson = new Gson();
            WxImgClass wxImgClass = gson.fromJson(json, WxImgClass.class);
            ShareImg(wxImgClass.sendScene , wxImgClass.ImgUrl , wxImgClass.width, wxImgClass.height   );
        } else {
            ReturnShareOver( -1 , "微信未安装微信或版本过低,请安装最新版本微信.");
        }
    }
    public static void WxShareForText(String json)
    {
        if ( Init.api.getWXAppSupportAPI() > 0 ) {
            Gson gson = new Gson();
            WxTextClass textClass = gson.fromJson(json, WxTextClass.class);
            // The title field serves as both the shared text and the message description.
            ShareText(textClass.sendScene , textClass.title  );
        } else {
            ReturnShareOver( -1 , "微信未安装微信或版本过低,请安装最新版本微信.");
        }
    }
    public static void WxShareForUrl(MainActivity activity, String json )
    {
        if ( Init.api.getWXAppSupportAPI() > 0 ) {
            Gson gson = new Gson();
            WxUrlClass urlClass = gson.fromJson(json, WxUrlClass.class);
            ShareWeb(activity  ,urlClass.sendScene,  urlClass.url,  urlClass.ImgUrl, urlClass.title,urlClass.description, urlClass.width , urlClass.height );
        } else {
            ReturnShareOver( -1 , "微信未安装微信或版本过低,请安装最新版本微信.");
        }
    }


    static void ShareText(int sendScene ,String text)
    {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description =text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = sendScene;
        // 调用api接口，发送数据到微信
        Init.api.sendReq(req);
    }

    /**
     * path is a local file for BitmapFactory.decodeFile; a thumbnail is attached only when it
     * decodes and both sizes are positive, e.g. 150x150 from the JSON.
     */
    static void ShareImg(int sendScene ,String path , int width, int height  ) {
        WXMediaMessage msg = new WXMediaMessage();
 	    Bitmap bitmap = BitmapFactory.decodeFile(path);
	 
	    if ( bitmap != null && width > 0 && height > 0)
	    {
        	Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,width , height , true);

        	// bmpToByteArray recycles the scaled copy; the full bitmap is recycled only after
        	// sendReq.
        	msg.thumbData = WxShare.bmpToByteArray(thumbBmp, true); // 设置缩略图
    	}

        WXImageObject imgObj = new WXImageObject(bitmap);
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = sendScene;
        Init.api.sendReq(req);
        if (null != bitmap) {
           bitmap.recycle();
        }
    }


    /**
     * imgurl names a file under the app's assets, opened with AssetManager; the page link itself
     * is url.
     */
    static void ShareWeb(MainActivity activity , int sendScene , String url, String imgurl , String title , String description, int width, int height ) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
      
 	    Bitmap thumb = null;
 	    if ( width > 0 && height > 0)
	    {
		    try {
		        InputStream in = activity.getAssets().open(imgurl);
		        thumb =BitmapFactory.decodeStream(in);
		        in.close();
			    if (thumb != null) {
				    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, width, height, true);
				    msg.thumbData = WxShare.bmpToByteArray( thumbBmp, true);  // 设置缩略图
			    }
		    } catch (IOException e) {
						// On a read failure the page is still shared, only without a thumbnail.
						e.printStackTrace();
					}
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = sendScene;
        Init.api.sendReq(req);
 	    if (null != thumb) {
		    thumb.recycle();
	    }

    }

    /**
     * Maps a WeChat response to a share result. Success and user cancel both keep code 100 and
     * differ only in message, while any other errCode, say -3, is passed on as the code with a
     * fixed denial message.
     */
    public static void ShareOver(BaseResp resp)
    {
        int code = 100;
        String msg = "恭喜你,分享成功.";
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
            {
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            {
                  msg = "取消分享.";
                  break;
            }
            default:
            {

                code = resp.errCode;
                msg  = "登录被拒绝.";
                break;
            }
        }

        ReturnShareOver(code , msg );
    }



    /**
     * Replaces the shared WxShareInfo.inst on every result before sending it.
     */
    private static void ReturnShareOver(int code ,String msg )
    {
        WxShareInfo.inst = new WxShareInfo();
        WxShareInfo.inst.Code = code;
        WxShareInfo.inst.ErrorMsg = msg;
        JSBridge.ReturnEvent(WxShareInfo.inst);
    }


//share wx
    private static String buildTransaction(final String type) {
        // Type prefix plus the current milliseconds, e.g. "img" followed by the clock value; a
        // null type gives the bare number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes as PNG, where the quality of 100 has no effect. When needRecycle is true it recycles
     * bmp after encoding, so callers must not use bmp afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }



}

/*
 * Collects the app version and manifest meta-data (Channel, Platform, ua, wxappid) and sets up the
 * WeChat API. It then reports the filled Init object through JSBridge.ReturnEvent. Start must run
 * before WxShare, which uses the static api.
 */
package cxhy.eventAction;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cxhy.JSBridge;
import cxhy.MainActivity;
import cxhy.config.WXConfig;

public class Init {

    static Init inst;
    public static IWXAPI api;
    private PackageInfo verInfo;
    private int channel;
    private int platform;
    private String ua;

    private int EventCode = 100;

    public static void Start(MainActivity activity) {
        inst = new Init();
        try {
            inst.verInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Cleared before the object is reported, so it carries no ApplicationInfo.
            inst.verInfo.applicationInfo = null;

            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            inst.channel = applicationInfo.metaData.getInt("Channel");
            inst.platform = applicationInfo.metaData.getInt("Platform");
            inst.ua = applicationInfo.metaData.getString("ua");

            // Overwrites the placeholder APP_ID, which OtherInit reads, so this must come first.
            // If the package lookup fails, the placeholder is still used and the event is still
            // sent.
            WXConfig.APP_ID = applicationInfo.metaData.getString("wxappid");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        OtherInit(activity);
        JSBridge.ReturnEvent(inst);
    }

    private static void OtherInit(Context context) {
        api = WXAPIFactory.createWXAPI( context, WXConfig.APP_ID, true );
        api.registerApp(WXConfig.APP_ID);
    }
}

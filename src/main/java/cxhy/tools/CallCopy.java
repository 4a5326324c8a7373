/*
 * Puts a string on the system clipboard as plain text and shows a short toast on the UI thread.
 */
package cxhy.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import cxhy.MainActivity;

public class CallCopy {
    public static void Copy(final MainActivity activity, String str) {
        // Gives the calling thread a Looper if it lacks one, so Copy can run off the UI thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("data", str));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

}

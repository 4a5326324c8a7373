/*
 * Hosts the game in a WebView that has JavaScript enabled, loads the bundled index.html and
 * exposes a JSBridge to it under the name JSBridge. StartUpdate starts DownloadService with the
 * URL and a DownloadReceiver. The receiver shows a progress dialog and closes it on failure. At
 * 100 percent it opens the package installer on the downloaded file.
 */
package cxhy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.webkit.WebView;

import cxhy.Update.DownloadService;

public class MainActivity extends Activity {

    WebView webView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before the page loads, so bridge calls from the page find this activity.
        JSBridge.activity = this;
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSBridge(), "JSBridge");
        setContentView(webView);
        webView.loadUrl("file:///android_asset/index.html");
    }

    void StartUpdate(String url) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("url", url);
        // The service reports progress and failure back through this receiver.
        intent.putExtra("receiver", new DownloadReceiver());
        startService(intent);
    }

    // Receives DownloadService's progress on the UI thread; at 100 the APK is handed to the installer,
    // on a failure the dialog closes.
    private class DownloadReceiver extends ResultReceiver {

        DownloadReceiver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A failure only dismisses a dialog that is already open; a failure before any
            // progress report has nothing to close.
            if (resultCode == DownloadService.UPDATE_FAILED && progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (resultCode != DownloadService.UPDATE_PROGRESS) {
                return;
            }
            int progress = resultData.getInt("progress");
            // The dialog is created on the first progress report, so it does not appear if the
            // download fails before any progress arrives.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setMessage("正在下载更新");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            progressDialog.setProgress(progress);
            if (progress == 100) {
                progressDialog.dismiss();
                progressDialog = null;
                Intent install = new Intent(Intent.ACTION_VIEW);
                // The APK is read from the app's private files directory, which is where
                // getFileStreamPath resolves ApkPath.
                install.setDataAndType(Uri.fromFile(getFileStreamPath(DownloadService.ApkPath)), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
            }
        }
    }
}

/*
 * Downloads the file at the intent's "url" extra into the app's files folder under ApkPath, on the
 * IntentService worker thread. Progress and failure go back through the ResultReceiver from the
 * "receiver" extra, tagged with UPDATE_PROGRESS or UPDATE_FAILED.
 */
package cxhy.Update;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

    public class DownloadService extends IntentService {
    public DownloadService() {
        super("DownloadService");
    }
    /**
     * Result codes passed to ResultReceiver.send; the receiving side tells progress from failure
     * by them.
     */
    public final static int UPDATE_PROGRESS = 8344;
    public final static int UPDATE_FAILED = 8345;
    // A file in the app's own files folder: the installer may read it, no other app may replace it.
    public static String ApkPath = "mymj.apk";

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlToDownload = intent.getStringExtra("url");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        try {
            URL url = new URL(urlToDownload);
            HttpURLConnection urlConnection = (HttpURLConnection)   url.openConnection();
            urlConnection.connect();
            final int fileLength = urlConnection.getContentLength();
            Log.d("test", "fileLength:" + fileLength);
            // download the file
            InputStream input = urlConnection.getInputStream();

            OutputStream output = openFileOutput(ApkPath, MODE_PRIVATE);
            byte data[] = new byte[2048];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                Bundle resultData = new Bundle();
                // Percentage of bytes read so far, e.g. 1024 of 4096 gives 25; one progress
                // message goes out per read, before that chunk is written.
                resultData.putInt("progress" ,(int) (total * 100 / fileLength));
                receiver.send(UPDATE_PROGRESS, resultData);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            // Grants read permission to all users, not only the owner, after the stream is closed
            // so the whole file is in place.
            getFileStreamPath(ApkPath).setReadable(true, false);
            input.close();
        } catch(IOException e) {
            e.printStackTrace();
            // Only IOException is caught; the failure message carries no data Bundle.
            receiver.send(UPDATE_FAILED, null);
        }
    }
}

/*
 * Runs the update path end to end in Robolectric. The bridge's Update starts DownloadService, the
 * test runs that service's work synchronously on its own thread, and then it drains the main
 * looper so the receiver's progress reports land in MainActivity. Three servers are used in turn:
 * a local HttpServer serving 10000 random bytes, a port with nothing listening, and a raw socket
 * that resets the connection partway through.
 */
package cxhy.Update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import cxhy.JSBridge;
import cxhy.MainActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Creating the activity sets JSBridge.activity, which the new JSBridge in update relies on.
     */
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /** The game calls Update(url); the service it starts runs, and its progress reaches the page's activity. */
    void update(String url) {
        new JSBridge().Update(url);
        Intent download = shadowOf(activity).getNextStartedService();
        // onHandleIntent is called directly, so the download finishes before the looper is idled.
        Robolectric.buildService(DownloadService.class, download).create().get().onHandleIntent(download);
        // The progress reports were posted to the main looper through the receiver's handler, and
        // they only run here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[10000];
        // A fixed seed makes the payload the same on every run.
        new Random(1).nextBytes(apk);
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            update("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
        } finally {
            server.stop(0);
        }
        File downloaded = app.getFileStreamPath(DownloadService.ApkPath);
        // The download lands directly in the app's files directory.
        assertEquals(app.getFilesDir(), downloaded.getParentFile());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, dialog.getProgress());
        // The dialog reached 100 and was dismissed before the installer was opened.
        assertFalse(dialog.isShowing());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(downloaded), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void unreachableUrlOpensNoInstaller() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket is closed on leaving the block, so nothing listens on the port and
            // connections to it are refused.
            port = closed.getLocalPort();
        }
        update("http://127.0.0.1:" + port + "/game.apk");
        assertNull(shadowOf(app).getNextStartedActivity());
        // No progress was reported, so no dialog was ever created.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void brokenDownloadClosesTheDialogAndOpensNoInstaller() throws Exception {
        File downloaded = app.getFileStreamPath(DownloadService.ApkPath);
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // Promises 10000 bytes but sends only 4000.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10000\r\n\r\n".getBytes());
                    socket.getOutputStream().write(new byte[4000]);
                    // Waits until the service has written the first 4000 bytes, so the reset comes
                    // mid-download, after progress has begun.
                    while (downloaded.length() < 4000) {
                        Thread.sleep(10);
                    }
                    socket.setSoLinger(true, 0); // the connection is reset mid-download
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).start();
            update("http://127.0.0.1:" + server.getLocalPort() + "/game.apk");
        }
        // A dialog was shown for the early progress, and the failure closed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

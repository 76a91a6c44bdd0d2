package com.obvitix.ztxschool;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Test helper for the backend stand-in (stubs/server, backend.Backend): starts it once per JVM on a free port and
 * points the JVM's HTTP proxy at it, so the app's requests reach it with their URLs as written. A backend already
 * running elsewhere is used instead when the system property {@code backend.port} names its port.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static synchronized void start() {
        String port = System.getProperty("backend.port");
        if (port == null) {
            try {
                port = String.valueOf(backend.Backend.start(0).port());
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            System.setProperty("backend.port", port);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** GETs a servlet URL through the backend, as the app does (e.g. to store data a test needs); the UTF-8 body. */
    public static String get(String url) throws Exception {
        start();
        Proxy proxy = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty("backend.port"))));
        HttpURLConnection connection = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection(proxy);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** Stores a 40×30 JPEG under this name through UploadServlet, as the app's photo screens upload one. */
    public static void upload(String name) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        get("http://www.campus-app.example/app/UploadServlet?imgName=" + name + "&imgStr="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(jpeg.toByteArray()), "UTF-8"));
    }

    /** Runs the main looper until the condition holds (the app's requests finish on worker threads), at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out waiting for the app");
    }
}

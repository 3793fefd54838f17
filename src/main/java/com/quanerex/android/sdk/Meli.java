/*
 * Runs GET requests against API_HOST over HTTPS on a shared thread pool and hands each result back
 * on the main thread. asyncGet gives every request a new code, calls onRequestStarted at once on
 * the caller's thread, runs get in the background and then posts onRequestProcessed with an
 * ApiResponse, or null on failure. get returns the body only for 2xx responses and logs exceptions
 * through MeliLogger. initializeSDK stores the application context that asyncGet uses to choose
 * the main looper.
 */
package com.quanerex.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Cliente de la API del marketplace: lee fuera del hilo principal y responde en él. */
public final class Meli {

    private static final String API_HOST = "api.quanerex.com";
    /**
     * Applied separately to connecting and to reading, so one request can take longer than this
     * value in total.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * A cached pool creates threads as needed and reuses idle ones, with no fixed upper limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Starts at 0, so the first request code is 1.
     */
    private static final AtomicInteger REQUEST_CODES = new AtomicInteger();
    /**
     * Stays null until initializeSDK is called; asyncGet then falls back to Looper.getMainLooper.
     */
    private static Context applicationContext;

    public static void initializeSDK(Context context) {
        // Stores the application context rather than the given one, so an activity passed in is
        // not kept alive.
        applicationContext = context.getApplicationContext();
    }

    public static void setLoggingEnabled(boolean enabled) {
        MeliLogger.loggingEnabled = enabled;
    }

    public static void asyncGet(final String path, final ApiRequestListener listener) {
        final int requestCode = REQUEST_CODES.incrementAndGet();
        final Handler mainThread = new Handler(applicationContext != null
                ? applicationContext.getMainLooper() : Looper.getMainLooper());
        // Called synchronously on the caller's thread, before any network work starts.
        listener.onRequestStarted(requestCode);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Returns null for any failure, including non-2xx statuses.
                final String content = get(path);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. A null content becomes a null response rather
                        // than an ApiResponse.
                        listener.onRequestProcessed(requestCode, content == null ? null : new ApiResponse(content));
                    }
                });
            }
        });
    }

    private static String get(String path) {
        try {
            // Splits at the first '?'. For example, "/s/search?q=a b" gives path "/s/search" and
            // query "q=a b". The multi-argument URI constructor encodes illegal characters, so the
            // space is sent as %20 while '=' and '&' stay as they are.
            int query = path.indexOf('?');
            URI uri = new URI("https", API_HOST, query < 0 ? path : path.substring(0, query),
                    query < 0 ? null : path.substring(query + 1), null);
            HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                // Any status outside 200 to 299 returns null; for example, 404 / 100 = 4.
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the body in 8 KB chunks until read returns -1.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the response declares.
                return out.toString("UTF-8");
            } finally {
                // The finally block disconnects on both the success path and the non-2xx path.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Errors are logged and turned into null, which the listener receives as a failed
            // request.
            MeliLogger.logException(e);
            return null;
        }
    }
}

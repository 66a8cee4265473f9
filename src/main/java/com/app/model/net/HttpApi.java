/*
 * Turns get and post calls into queued HTTP requests. The public methods only shape the
 * parameters: get builds a URL-encoded query, and post builds a Gson JSON body. Both hand off to
 * request, which reads the session values on the caller's thread and runs the connection on the
 * shared executor. The callback is then posted to the main looper with the parsed object, or with
 * null after any exception.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;

import com.app.util.MLog;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import session.AppSession;

/**
 * The app's HTTP client: JSON requests to the backend at the base URL of the settings, signed with
 * the signed-in user's id and token, run one at a time on a background thread in the order they are
 * made; each reply is read with Gson and handed to its callback on the main thread.
 */
public class HttpApi {

    /**
     * Created with the class, so every caller shares one executor and one Gson.
     */
    private static final HttpApi instance = new HttpApi();

    /**
     * With a single thread, a slow request holds back every later one, and none run in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Gson gson = new Gson();

    public static HttpApi getInstance() {
        return instance;
    }

    public <T> void get(String path, Map<String, Object> params, Class<T> type, RequestDataCallback<T> callback) {
        // Example: {page=2, q=a b} gives "?page=2&q=a+b", and an empty map adds nothing. Order
        // follows the map's iteration order, and String.valueOf turns a null value into "null".
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        request("GET", path + query, null, type, callback);
    }

    public <T> void post(String path, Map<String, Object> params, Class<T> type, RequestDataCallback<T> callback) {
        // The params go as a JSON object, with the map keys as field names, not as a form.
        request("POST", path, gson.toJson(params), type, callback);
    }

    private <T> void request(String method, String path, String body, Class<T> type, RequestDataCallback<T> callback) {
        // Read now, not on the worker, so a token change after this call does not alter a request
        // already queued.
        AppSession session = AppSession.getInstance();
        String url = session.getBaseUrl() + path;
        String userId = session.getUserId();
        String token = session.getToken();
        // Bound to the main looper, so the callback runs on the UI thread whichever thread called.
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            T data = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setRequestProperty("X-User-Id", userId);
                connection.setRequestProperty("X-Token", token);
                // Only post passes a body, so a get opens no output stream and sets no content
                // type.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // Statuses of 400 and above are read from the error stream, so an error reply's
                // JSON still parses into the reply type.
                try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
                }
            } catch (Exception e) {
                MLog.d("HttpApi", method + " " + url + " failed: " + e);
            }
            // An effectively final copy, so the lambda below can capture the result.
            T result = data;
            main.post(() -> callback.dataCallback(result));
        });
    }
}

/*
 * Downloads the list of main keyboards over HTTP and parses it from JSON. fetchKeyboardInfo picks
 * the address and queues the request on one shared OkHttp client. The callback then runs on
 * OkHttp's worker thread and turns the body into KeyboardInfo objects. A failed call, a status
 * outside 200–299, and JSON that does not parse all end in onFail, and both outcomes are posted to
 * the main looper.
 */
package com.nordara.theme.core.config.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nordara.common.R;
import com.nordara.theme.core.config.model.KeyboardInfo;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the server's list of main keyboards. Its address is the string resource
 * keyboard_info_url, which the system property {@value #URL_PROPERTY} overrides.
 */
public class KeyboardInfoHelper {
    public static final String URL_PROPERTY = "bralerix.keyboardinfo.url";

    private static final KeyboardInfoHelper INSTANCE = new KeyboardInfoHelper();
    /**
     * One client for every fetch, so calls share its connection pool and threads.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public interface FetchListener {
        void onSuccess(List<KeyboardInfo> keyboardInfoList);

        void onFail();
    }

    public static KeyboardInfoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The listener hears the list, or the failure, on the main thread.
     */
    public void fetchKeyboardInfo(Context context, final FetchListener listener) {
        // The resource is read on every call, even when the property is set, so context must be
        // usable here.
        String url = System.getProperty(URL_PROPERTY, context.getString(R.string.keyboard_info_url));
        // Bound to the main looper whatever thread calls this, so both callbacks below post to the
        // main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(listener::onFail);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<KeyboardInfo> list = null;
                // Closed whatever its status, so that its connection goes back to the client.
                try (Response answer = response) {
                    if (answer.isSuccessful()) {
                        // The TypeToken keeps the list's element type for Gson; an empty body or a
                        // literal null parses to null, which then counts as a failure.
                        list = new Gson().fromJson(answer.body().string(), new TypeToken<List<KeyboardInfo>>() { }.getType());
                    }
                } catch (JsonParseException e) {
                    // Malformed JSON becomes a failure instead of escaping from the worker thread.
                    list = null;
                }
                // Copied into a final local so the lambda can capture it.
                final List<KeyboardInfo> result = list;
                mainHandler.post(() -> {
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail();
                    }
                });
            }
        });
    }
}

/*
 * Plain JUnit tests, without Robolectric, of how RequestManager.Callback's onResponse and
 * onFailure pick a handler from the status or exception. Each call is recorded in one shared list,
 * so the order of routing is checked too. The Call argument is passed as null throughout.
 */
package com.bralerix.plugin.request;

import static org.junit.Assert.assertEquals;

import com.bralerix.plugin.request.request.RequestManager;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The request callback's routing by status, and its defaults ending in onError.
 */
public class RequestCallbackTest {
    private final List<String> mCalls = new ArrayList<>();

    /**
     * Overrides every handler, each recording its name and payload.
     */
    private final RequestManager.Callback<String> mRouting = new RequestManager.Callback<String>() {
        @Override
        public void success(Response<String> response, String body) {
            mCalls.add("success " + body);
        }

        @Override
        public void clientError(Response<String> response, RequestManager.Error error, String errorBody) {
            // The 404 arrives with a parsed Error whose code is the status, plus the raw error
            // body.
            mCalls.add("client " + error.code + " " + errorBody);
        }

        @Override
        public void serverError(Response<String> response, String errorBody) {
            mCalls.add("server " + errorBody);
        }

        @Override
        public void networkError(IOException e) {
            mCalls.add("network " + e.getMessage());
        }

        @Override
        public void onError() {
            mCalls.add("error");
        }
    };

    /**
     * Overrides only success and onError, so every other handler runs its default.
     */
    private final RequestManager.Callback<String> mDefaults = new RequestManager.Callback<String>() {
        @Override
        public void success(Response<String> response, String body) {
            mCalls.add("success");
        }

        @Override
        public void onError() {
            mCalls.add("error");
        }
    };

    @Test
    public void answersAreRoutedByStatus() {
        mRouting.onResponse(null, Response.success(204, "ok"));
        mRouting.onResponse(null, Response.error(404, body("missing")));
        mRouting.onResponse(null, Response.error(503, body("down")));
        mRouting.onFailure(null, new IOException("refused"));
        // An exception that is not an IOException skips networkError and goes straight to onError.
        mRouting.onFailure(null, new IllegalStateException("bad json"));

        assertEquals(List.of("success ok", "client 404 missing", "server down", "network refused", "error"), mCalls);
    }

    @Test
    public void unhandledErrorsEndInOnError() {
        // A 400 and a 500 with empty bodies, and a bare IOException, each end in onError once.
        mDefaults.onResponse(null, Response.error(400, body("")));
        mDefaults.onResponse(null, Response.error(500, body("")));
        mDefaults.onFailure(null, new IOException());

        assertEquals(List.of("error", "error", "error"), mCalls);
    }

    private static ResponseBody body(String text) {
        return ResponseBody.create(MediaType.get("text/plain"), text);
    }
}

/*
 * Each call posts one Runnable, so the callback never runs inside doSuccess or doFail and instead
 * runs later on the main thread.
 */
package com.brivivan.facebodywill.http;

import android.content.Context;
import android.os.Handler;

/**
 * Hands a request's outcome from the pool thread to the callback on the context's main looper.
 */
public class ResponseCall {
    private final Handler handler;
    private final HttpCallback callback;

    public ResponseCall(Context context, HttpCallback callback) {
        // The Handler is bound to the main looper, so a call from any thread still delivers there.
        this.handler = new Handler(context.getMainLooper());
        this.callback = callback;
    }

    public void doSuccess(final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(result);
            }
        });
    }

    public void doFail(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}

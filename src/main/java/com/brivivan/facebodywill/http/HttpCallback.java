package com.brivivan.facebodywill.http;

/**
 * Outcome of one HttpUtils.doPost, delivered on the main looper by ResponseCall.
 */
public interface HttpCallback {
    /**
     * result is the reply body as text, and each caller parses it itself.
     */
    void onFinish(String result);

    void onError(Exception e);
}

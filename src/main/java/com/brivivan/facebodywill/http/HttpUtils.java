/*
 * Sends JSON POST requests on a shared thread pool and reports each outcome through a ResponseCall
 * built from the caller's context and callback. doPost returns at once. The URL is base and path
 * joined as given, so the base must carry the trailing slash. Non-200 statuses and IOExceptions
 * become failures, and the connection is disconnected on every path.
 */
package com.brivivan.facebodywill.http;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.brivivan.facebodywill.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    /**
     * A cached pool reuses idle threads and creates new ones as needed, so concurrent posts do not
     * wait for each other.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();


    public static void doPost(final Context context, final String baseUrl, final String url, final String postData, final HttpCallback listener) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL realUrl = new URL(baseUrl + url);
                    LogUtil.d(">>" + realUrl.toString());
                    connection = (HttpURLConnection) realUrl.openConnection();
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    // 设置连接超时时间和读取超时时间
                    connection.setConnectTimeout(100000);
                    connection.setReadTimeout(100000);

                    // A PrintWriter over the stream uses the default charset; closing it completes
                    // the request body before the response code is read.
                    PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
                    printWriter.write(postData);
                    printWriter.flush();
                    printWriter.close();

                    int responseCode = connection.getResponseCode();
                    // Any status other than 200, including other 2xx codes, counts as failure; the
                    // body is not read, and finally still disconnects.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        new ResponseCall(context, listener).doFail(new NetworkErrorException("response err code:" + responseCode));
                        return;
                    }


                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line body arrives joined into one
                    // string.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                    in.close();
                    new ResponseCall(context, listener).doSuccess(response.toString());
                } catch (IOException e) {
                    if (listener != null) {
                        new ResponseCall(context, listener).doFail(e);
                    }
                } finally {
                    // Also runs after the early return for a bad status.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}

/*
 * Runs the same checks for the will flow, which is driven only through FaceWillVerifySdk's public
 * entry point. One test follows the full path and also expects the login options to request a will
 * video. Others expect an empty app_id to give 20001 at once, each unusable reply to give its own
 * code, and a bundle with no production flag to end in the network error code. replyWith takes the
 * port in place of ValidatorServer, so no two tests may hold it at the same time.
 */
package com.brivivan.facebodywill.api;

import android.app.Activity;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import validator.ValidatorServer;

import static com.brivivan.facebodywill.faceconstant.FaceBodyWillConstant.FACE_INPUT_DATA;
import static com.brivivan.facebodywill.faceconstant.FaceBodyWillConstant.FACE_IS_PRODUCTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaceWillVerifySdkTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Callbacks callbacks = new Callbacks();

    private static Bundle testOrder(FaceWillVerifySdk.InputData inputData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FACE_INPUT_DATA, inputData);
        bundle.putBoolean(FACE_IS_PRODUCTION, false);
        return bundle;
    }

    @Test
    public void serverParametersReachLoginAndServerResultReachesListener() throws Exception {
        ValidatorServer server = new ValidatorServer(Callbacks.PORT);
        try {
            FaceWillVerifySdk.initSandFaceWillSdk(activity, testOrder(new FaceWillVerifySdk.InputData("order-1", "app-1", "licence-1")), callbacks);
            assertEquals("onLoginError 30001 true", callbacks.await(1));
            JSONObject order = server.orders.get("order-1");
            Callbacks.assertLoginCarries(order, "licence-1");
            // recordWillVideo is expected to be true in the options Bundle handed to the SDK
            // login.
            assertTrue(WbCloudFaceVerifySdk.getInstance().options.getBoolean("recordWillVideo"));
            callbacks.assertResultAfterLogin(order);
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptyRequiredFieldEndsIn20001BeforeAnyRequest() {
        // An empty string here, where the body test uses null, so both forms of a missing field
        // are covered.
        FaceWillVerifySdk.initSandFaceWillSdk(activity, testOrder(new FaceWillVerifySdk.InputData("order-1", "", "licence-1")), callbacks);
        assertEquals("[onError 20001 必传参数不能为空]", callbacks.calls.toString());
    }

    @Test
    public void unusableRepliesEndInTheirCodes() throws Exception {
        // A string code other than "1" is expected to come back with the whole raw reply as the
        // message.
        assertEquals("onError 0 {\"code\":\"0\",\"msg\":\"closed\"}", replyWith(200, "{\"code\":\"0\",\"msg\":\"closed\"}"));
        // A numeric code is expected to end in 10002, not in the server's code.
        assertEquals("onError 10002 数据处理异常", replyWith(200, "{\"code\":1}"));
        // An HTTP 500 is expected to take the network-failure path, even though its body is JSON.
        assertEquals("onError 10001 网络请求失败", replyWith(500, "{}"));
    }

    @Test
    public void productionIsTheDefaultAndUnreachableEndsIn10001() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FACE_INPUT_DATA, new FaceWillVerifySdk.InputData("order-1", "app-1", "licence-1"));
        // No production flag and no local server; the expected 10001 is the network failure code.
        FaceWillVerifySdk.initSandFaceWillSdk(activity, bundle, callbacks);
        assertEquals("onError 10001 网络请求失败", callbacks.await(1));
    }

    /** Answers the parameter query with a reply the validator server replacement never sends. */
    private String replyWith(int status, String reply) throws Exception {
        // Binds the same port as ValidatorServer and answers every path with the same status and
        // body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Callbacks.PORT), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // A fresh recorder each time, so await(1) sees this reply's first callback and not an
            // earlier test's.
            Callbacks replyCallbacks = new Callbacks();
            FaceWillVerifySdk.initSandFaceWillSdk(activity, testOrder(new FaceWillVerifySdk.InputData("order-1", "app-1", "licence-1")), replyCallbacks);
            return replyCallbacks.await(1);
        } finally {
            // stop(0) frees the port at once for the next reply or test.
            server.stop(0);
        }
    }
}

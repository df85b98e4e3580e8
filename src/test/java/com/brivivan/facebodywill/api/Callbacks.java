package com.brivivan.facebodywill.api;

import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Records the callbacks of either flow's listener, one line each.
 */
class Callbacks implements SandFaceWillListener, SandFaceBodyCheckListener {
    /**
     * Read once when the class loads. Without facebodywill.test_url, every test that uses it
     * fails.
     */
    static final int PORT = URI.create(System.getProperty("facebodywill.test_url")).getPort();
    final List<String> calls = new ArrayList<>();

    @Override
    public void onError(String errorCode, String mesg) {
        calls.add("onError " + errorCode + " " + mesg);
    }

    @Override
    public void onLoginError(String errorCode, WbFaceError error) {
        // Records only whether an error object came, so expected strings don't depend on its
        // message.
        calls.add("onLoginError " + errorCode + " " + (error != null));
    }

    @Override
    public void onFaceVerifyResult(String willResult) {
        calls.add("onFaceVerifyResult " + willResult);
    }

    /** Idles the main looper until the count-th callback arrives, and returns it. */
    String await(int count) throws InterruptedException {
        // Waits about ten seconds at most. assertEquals then also fails when more than count
        // callbacks arrived.
        for (int i = 0; i < 1000 && calls.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, calls.size());
        return calls.get(count - 1);
    }

    /** Checks that the last face SDK login carries the server's order and the caller's licence. */
    static void assertLoginCarries(JSONObject order, String licence) throws Exception {
        // Must run before verification ends, because release() clears options.
        WbCloudFaceVerifySdk.InputData login = (WbCloudFaceVerifySdk.InputData) WbCloudFaceVerifySdk.getInstance().options.getSerializable("inputData");
        // Compared in InputData constructor order, with the server's tradeNo as orderNo.
        assertEquals(Arrays.asList(order.getString("faceId"), order.getString("tradeNo"), order.getString("appId"), order.getString("version"),
                        order.getString("nonce"), order.getString("userId"), order.getString("openApiSign"), licence),
                Arrays.asList(login.faceId, login.orderNo, login.appId, login.version, login.nonce, login.userId, login.sign, login.keyLicence));
    }

    /** Goes on behind the licence check and checks that the server's answer for the order arrives. */
    void assertResultAfterLogin(JSONObject order) throws Exception {
        // WbCloudFaceVerifySdk.initSdk always calls onLoginFailed, so success is signalled here by
        // hand to reach verification and the result query.
        WbCloudFaceVerifySdk.getInstance().loginListener.onLoginSuccess();
        // Strips the prefix and parses the rest, which is the raw server reply.
        JSONObject result = new JSONObject(await(calls.size() + 1).substring("onFaceVerifyResult ".length()));
        assertEquals("1", result.getString("code"));
        // The reply's data must be the order the server opened for this out_trade_no.
        assertEquals(order.toString(), result.getJSONObject("data").toString());
    }
}

/*
 * Checks the body flow against a local ValidatorServer. In these tests initSdk reports a failed
 * login for every licence, so the first callback is expected to be 30001. The test then reads the
 * order the server recorded, checks what the login received, and calls onLoginSuccess itself to
 * reach the result query. A second test checks that a missing licence stops the flow at once.
 */
package com.brivivan.facebodywill.api;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import validator.ValidatorServer;

import static com.brivivan.facebodywill.faceconstant.FaceBodyVerifyConstant.FACE_BODY_COLOR_MODE;
import static com.brivivan.facebodywill.faceconstant.FaceBodyVerifyConstant.FACE_BODY_INPUT_DATA;
import static com.brivivan.facebodywill.faceconstant.FaceBodyVerifyConstant.FACE_BODY_IS_PRODUCTION;
import static com.brivivan.facebodywill.faceconstant.FaceBodyVerifyConstant.FACE_BODY_WHITE;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FaceBodyVerifySdkTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Callbacks callbacks = new Callbacks();

    private static Bundle testOrder(FaceWillVerifySdk.InputData inputData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FACE_BODY_INPUT_DATA, inputData);
        bundle.putBoolean(FACE_BODY_IS_PRODUCTION, false);
        // White differs from the black default, so the colorMode assertion proves the value is
        // passed on and not defaulted.
        bundle.putString(FACE_BODY_COLOR_MODE, FACE_BODY_WHITE);
        return bundle;
    }

    @Test
    public void colorModeAndServerParametersReachLoginAndServerResultReachesListener() throws Exception {
        ValidatorServer server = new ValidatorServer(Callbacks.PORT);
        try {
            FaceBodyVerifySdk.initSandFaceBodySdk(activity, testOrder(new FaceWillVerifySdk.InputData("order-2", "app-2", "licence-2")), callbacks);
            // By this point the parameter query has run, so the server holds the order under the
            // caller's out_trade_no.
            assertEquals("onLoginError 30001 true", callbacks.await(1));
            JSONObject order = server.orders.get("order-2");
            Callbacks.assertLoginCarries(order, "licence-2");
            assertEquals(FACE_BODY_WHITE, WbCloudFaceVerifySdk.getInstance().options.getString("colorMode"));
            callbacks.assertResultAfterLogin(order);
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptyRequiredFieldEndsIn20001BeforeAnyRequest() {
        FaceBodyVerifySdk.initSandFaceBodySdk(activity, testOrder(new FaceWillVerifySdk.InputData("order-2", "app-2", null)), callbacks);
        // Checked right after the call, without idling the looper, so the error must arrive
        // synchronously and be the only callback so far.
        assertEquals("[onError 20001 必传参数不能为空]", callbacks.calls.toString());
    }
}

/*
 * Runs the will flow and then the body flow, one after the other, on one Robolectric Activity with
 * the same order data. One Printer serves as the listener for both flows. The flow field tags
 * every printed line. The answered field lets awaitAnswer tell when the current flow has reported.
 * A ValidatorServer on the port from facebodywill.test_url answers both flows and is stopped when
 * the run ends.
 */
package com.brivivan.facebodywill.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.brivivan.facebodywill.api.FaceBodyVerifySdk;
import com.brivivan.facebodywill.api.FaceWillVerifySdk;
import com.brivivan.facebodywill.api.SandFaceBodyCheckListener;
import com.brivivan.facebodywill.api.SandFaceWillListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import validator.ValidatorServer;

import static com.brivivan.facebodywill.faceconstant.FaceBodyVerifyConstant.*;
import static com.brivivan.facebodywill.faceconstant.FaceBodyWillConstant.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * An app's part, with Robolectric as its Android host: hands the order given in the system
 * properties out_trade_no, app_id, keyLicence (and color_mode) to both flows against the validator
 * server replacement, and prints each callback. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceBodyWillExample {
    private String flow;
    /**
     * Set by any callback and cleared by awaitAnswer, so only the first callback of a flow ends
     * its wait.
     */
    private boolean answered;

    private final Printer printer = new Printer();

    private class Printer implements SandFaceWillListener, SandFaceBodyCheckListener {
        @Override
        public void onError(String errorCode, String mesg) {
            print("onError " + errorCode + " " + mesg);
        }

        @Override
        public void onLoginError(String errorCode, WbFaceError error) {
            print("onLoginError " + errorCode + " " + error);
        }

        @Override
        public void onFaceVerifyResult(String willResult) {
            print("onFaceVerifyResult " + willResult);
        }
    }

    private void print(String line) {
        System.out.println(flow + ": " + line);
        answered = true;
    }

    /**
     * Under Robolectric, tasks queued on the main looper, such as the ones ResponseCall posts, run
     * only when the looper is idled. The loop idles it for up to 1000 rounds of 10 ms each, about
     * ten seconds, and then returns without any error.
     */
    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 1000 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Cleared again so that the next flow's wait begins fresh, whether or not this one got an
        // answer.
        answered = false;
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The facebodywill.test_url property must be set: URI.create throws NullPointerException
        // on null.
        ValidatorServer server = new ValidatorServer(URI.create(System.getProperty("facebodywill.test_url")).getPort());
        // A missing property gives null here, and the body flow then stops at once with 20001.
        FaceWillVerifySdk.InputData inputData = new FaceWillVerifySdk.InputData(System.getProperty("out_trade_no"),
                System.getProperty("app_id"), System.getProperty("keyLicence"));
        try {
            Bundle will = new Bundle();
            will.putSerializable(FACE_INPUT_DATA, inputData);
            will.putBoolean(FACE_IS_PRODUCTION, false);
            // The tag is set before the flow starts because an input error is reported inside the
            // init call itself.
            flow = "will";
            FaceWillVerifySdk.initSandFaceWillSdk(activity, will, printer);
            awaitAnswer();

            Bundle body = new Bundle();
            body.putSerializable(FACE_BODY_INPUT_DATA, inputData);
            body.putBoolean(FACE_BODY_IS_PRODUCTION, false);
            // A missing color_mode puts null, and Bundle.getString with a default turns null into
            // FACE_BODY_BLACK.
            body.putString(FACE_BODY_COLOR_MODE, System.getProperty("color_mode"));
            flow = "body";
            FaceBodyVerifySdk.initSandFaceBodySdk(activity, body, printer);
            awaitAnswer();
        } finally {
            // Frees the port even when a flow throws.
            server.stop();
        }
    }
}

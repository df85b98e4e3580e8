// Stand-in for the face SDK, which no registry serves: a camera device behind a cloud sign-in.
// It holds only what this library calls. Its login always refuses the licence.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    /** The options Bundle and the login listener of the last login, until release(). */
    public Bundle options;
    public WbCloudFaceVerifyLoginListener loginListener;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initWillSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        initSdk(context, data, listener);
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        options = data;
        loginListener = listener;
        listener.onLoginFailed(new WbFaceError("licence", "licence check failed: this stand-in accepts no licence"));
    }

    /** There is no camera, so the result is never a success; it names the last login's order. */
    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        InputData input = (InputData) options.getSerializable("inputData");
        listener.onFinish(new WbFaceVerifyResult(input.orderNo, false));
    }

    public void release() {
        options = null;
        loginListener = null;
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId, String sign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}

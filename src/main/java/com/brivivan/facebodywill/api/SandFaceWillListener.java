/*
 * Receives FaceWillVerifySdk outcomes: error codes 10001, 10002, 20001 or the server's own, 30001
 * login failures, and the raw result body.
 */
package com.brivivan.facebodywill.api;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

public interface SandFaceWillListener {
     void onError(String errorCode, String mesg);

     void onLoginError(String errorCode, WbFaceError error);

     void onFaceVerifyResult(String willResult);
}

/*
 * Callbacks for a face-body check: coded error text, a login failure carrying the SDK error, or a
 * raw result string.
 */
package com.brivivan.facebodywill.api;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

public interface SandFaceBodyCheckListener {
     void onError(String errorCode, String mesg);

     void onLoginError(String errorCode, WbFaceError error);

     void onFaceVerifyResult(String willResult);
}

// Stand-in for the face SDK's verification result (see WbCloudFaceVerifySdk).
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {
    private final String orderNo;
    private final boolean success;

    public WbFaceVerifyResult(String orderNo, boolean success) {
        this.orderNo = orderNo;
        this.success = success;
    }

    @Override
    public String toString() {
        return "WbFaceVerifyResult{orderNo='" + orderNo + "', success=" + success + "}";
    }
}

/*
 * Runs the body check as a chain of callbacks. The parameter query's reply starts the face SDK
 * login, a successful login starts verification, and the end of verification starts the result
 * query. All state sits in static fields that each init overwrites and that later steps read, so a
 * second init before the first flow ends sends the first flow's remaining callbacks to the new
 * listener. A failing step reports a code to the listener: 20001 for bad input, 10001 for a
 * network error, 10002 for a reply or request it can't handle, 30001 for a failed login, or the
 * server's own code when the server refuses.
 */
package com.brivivan.facebodywill.api;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivivan.facebodywill.api.FaceWillVerifySdk.InputData;
import com.brivivan.facebodywill.api.FaceWillVerifySdk.InputRequestData;
import com.brivivan.facebodywill.http.HttpCallback;
import com.brivivan.facebodywill.http.HttpUtils;
import com.brivivan.facebodywill.utils.LogUtil;
import com.brivivan.facebodywill.utils.MD5Util;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import org.json.JSONObject;

import static com.brivivan.facebodywill.api.FaceWillVerifySdk.URL_QUERY_FACE_WILL_RESULT;
import static com.brivivan.facebodywill.api.FaceWillVerifySdk.URL_QUERY_VALIDATOR_PARAMETER;
import static com.brivivan.facebodywill.api.FaceWillVerifySdk.base_release_url;
import static com.brivivan.facebodywill.api.FaceWillVerifySdk.base_test_url;
import static com.brivivan.facebodywill.faceconstant.FaceBodyVerifyConstant.*;

/**
 * Static facade for the body check flow, one flow at a time like FaceWillVerifySdk: the same
 * server steps, sign, codes and base URLs, with the face SDK's plain verification login.
 */
public class FaceBodyVerifySdk {
    /**
     * Stays true until an init reads the caller's flag; post() picks the base URL from it.
     */
    private static boolean isProduction = true;
    private static Bundle data;
    private static SandFaceBodyCheckListener mSandFaceBodyCheckListener;
    private static String keyLicence = "";
    /**
     * Comes from the server's reply, not from the caller, and is the order number of the result
     * query.
     */
    private static String outTradeNo;
    /**
     * post() reads this for both requests, so it must be set before the first query.
     */
    private static String appId;

    /**
     * Flow: validate input, POST querySDKValidatorResult, log in to the face SDK with the returned
     * parameters, run verification, then POST queryTencentBody and hand its raw body to the
     * listener.
     */
    public static void initSandFaceBodySdk(Activity context, Bundle faceBodyData, SandFaceBodyCheckListener listener) {
        // Set before validation so that even the 20001 below reaches this caller's listener.
        mSandFaceBodyCheckListener = listener;
        // A Bundle without this key means production.
        isProduction = faceBodyData.getBoolean(FACE_BODY_IS_PRODUCTION, true);
        // A fresh Bundle for each flow; openCloudFaceService later adds inputData and passes it
        // whole to the SDK login.
        data = new Bundle();
        data.putBoolean("videoUpload", true);
        // Tips the caller leaves out stay null, because getString without a default gives null for
        // a missing key.
        data.putBoolean("playVoice", faceBodyData.getBoolean(FACE_BODY_PLAY_VOICE, false));
        data.putString("customerTipsInLive", faceBodyData.getString(FACE_BODY_CUSTOMER_TIPS_LIVE));
        data.putString("customerTipsInUpload", faceBodyData.getString(FACE_BODY_CUSTOMER_TIPS_UPLOAD));
        data.putString("customerLongTip", faceBodyData.getString(FACE_BODY_CUSTOMER_LONG_TIP));
        data.putString("colorMode", faceBodyData.getString(FACE_BODY_COLOR_MODE, FACE_BODY_BLACK));
        data.putBoolean("isEnableLog", LogUtil.getDebug());
        // The value must be a FaceWillVerifySdk.InputData; any other Serializable under this key
        // throws ClassCastException before the check.
        InputData inputData = (InputData) faceBodyData.getSerializable(FACE_BODY_INPUT_DATA);
        // TextUtils.isEmpty treats null and "" alike, so either one stops the flow here,
        // synchronously, before any request.
        if (null == inputData || TextUtils.isEmpty(inputData.app_id) || TextUtils.isEmpty(inputData.out_trade_no) || TextUtils.isEmpty(inputData.keyLicence)) {
            mSandFaceBodyCheckListener.onError("20001", "必传参数不能为空");
            return;
        }
        appId = inputData.app_id;
        keyLicence = inputData.keyLicence;
        // The caller's out_trade_no is used only for this first query.
        querySDKValidatorParameter(context, inputData.out_trade_no);
    }

    private static void querySDKValidatorParameter(Activity context, String tradeNo) {
        post(context, URL_QUERY_VALIDATOR_PARAMETER, tradeNo, new BodyCallback() {
            @Override
            public void onFinish(String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // A code that is not a JSON string, such as {"code":1}, fails this cast and
                    // ends in 10002 through the catch.
                    String code = (String) jsonResult.get("code");
                    // Any other string code, for example "0", is passed on with the whole raw
                    // reply as the message.
                    if (!"1".equals(code)) {
                        mSandFaceBodyCheckListener.onError(code, result);
                        return;
                    }
                    // url may hold the order as a nested object or as JSON text; toString gives
                    // JSON text in both cases.
                    JSONObject faceInfoJson = new JSONObject(jsonResult.get("url").toString());
                    outTradeNo = faceInfoJson.getString("outTradeNo");
                    // getString throws on a missing field, which ends in 10002. The server's
                    // tradeNo becomes the SDK's order number and openApiSign becomes its sign.
                    openCloudFaceService(context, new InputRequestData(
                            faceInfoJson.getString("faceId"),
                            faceInfoJson.getString("tradeNo"),
                            faceInfoJson.getString("appId"),
                            faceInfoJson.getString("version"),
                            faceInfoJson.getString("nonce"),
                            faceInfoJson.getString("userId"),
                            faceInfoJson.getString("openApiSign"), keyLicence));
                } catch (Exception e) {
                    e.printStackTrace();
                    mSandFaceBodyCheckListener.onError("10002", "数据处理异常");
                }
            }
        });
    }

    private static void openCloudFaceService(Activity context, InputRequestData request) {
        // Put into the Bundle built in init, so the options chosen there reach the SDK along with
        // the order.
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(request.faceId, request.orderNo,
                request.appId, request.version, request.nonce, request.userId, request.sign,
                FaceVerifyStatus.Mode.GRADE, request.licence));
        WbCloudFaceVerifySdk.getInstance().initSdk(context, data, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                LogUtil.d("onLoginSuccess");
                startWbFaceVerifySdk(context);
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                // The flow ends here: no verification and no result query follow a failed login.
                mSandFaceBodyCheckListener.onLoginError("30001", error);
            }
        });
    }

    private static void startWbFaceVerifySdk(Activity context) {
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context, new WbCloudFaceVerifyResultListener() {
            @Override
            public void onFinish(WbFaceVerifyResult result) {
                LogUtil.d(result != null ? "刷脸返回!" + result.toString() : "刷脸返回为空！");
                // The result is queried whatever verification returned, even null; the listener
                // gets the server's reply, not the SDK's result.
                queryFaceBodyResult(context);
                // Release comes after the query has started; the query reads only this class's
                // static fields.
                WbCloudFaceVerifySdk.getInstance().release();
            }
        });
    }

    private static void queryFaceBodyResult(Activity context) {
        post(context, URL_QUERY_FACE_WILL_RESULT, outTradeNo, new BodyCallback() {
            @Override
            public void onFinish(String result) {
                // Passed on raw with no code check, so a server's error reply also arrives here
                // and not in onError.
                mSandFaceBodyCheckListener.onFaceVerifyResult(result);
            }
        });
    }

    /**
     * Posts out_trade_no, app_id and their sign, as both server steps send them.
     */
    private static void post(Activity context, String url, String tradeNo, HttpCallback callback) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("out_trade_no", tradeNo);
            requestData.put("app_id", appId);
            // The MD5 of app_id and order number joined with no separator, for example
            // md5("app-2order-2") for app-2 and order-2.
            requestData.put("sign", MD5Util.md5(appId + tradeNo));
            // Exceptions thrown while building the body or by doPost itself end in 10002.
            HttpUtils.doPost(context, isProduction ? base_release_url : base_test_url, url, requestData.toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            mSandFaceBodyCheckListener.onError("10002", "数据处理异常");
        }
    }

    /**
     * Gives both queries the same network-failure handling, 10001, so each subclass handles only
     * the reply.
     */
    private abstract static class BodyCallback implements HttpCallback {
        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            mSandFaceBodyCheckListener.onError("10001", "网络请求失败");
        }
    }
}

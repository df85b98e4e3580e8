/*
 * Runs a face-verification-with-willingness flow as a chain of asynchronous steps over static
 * state. initSandFaceWillSdk checks the caller's Bundle and posts a signed request for
 * verification parameters. A code "1" reply is turned into SDK input and passed to
 * WbCloudFaceVerifySdk.initWillSdk, and a successful login starts face capture. When capture
 * finishes, a second signed request fetches the outcome, which reaches the listener as a raw
 * string. Later steps read the static fields that earlier steps wrote, so a second init call
 * overwrites them for any flow still in progress.
 */
package com.brivivan.facebodywill.api;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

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

import java.io.Serializable;

import org.json.JSONObject;

import static com.brivivan.facebodywill.faceconstant.FaceBodyWillConstant.FACE_CUSTOMER_LONG_TIP;
import static com.brivivan.facebodywill.faceconstant.FaceBodyWillConstant.FACE_CUSTOMER_TIPS_LIVE;
import static com.brivivan.facebodywill.faceconstant.FaceBodyWillConstant.FACE_CUSTOMER_TIPS_UPLOAD;
import static com.brivivan.facebodywill.faceconstant.FaceBodyWillConstant.FACE_INPUT_DATA;
import static com.brivivan.facebodywill.faceconstant.FaceBodyWillConstant.FACE_IS_PRODUCTION;
import static com.brivivan.facebodywill.faceconstant.FaceBodyWillConstant.FACE_PLAY_VOICE;

public class FaceWillVerifySdk {
    /**
     * Picks the base URL for both requests; each init call sets it again from the caller's Bundle
     * and uses true when the key is absent.
     */
    private static boolean isProduction = true;//是否是生产环境、true为生产环境、false为测试环境
    static String base_release_url = "https://prod.example/htjy/";//生产环境地址
    /**
     * The facebodywill.test_url system property can replace this value; without it the built-in
     * default is used.
     */
    static String base_test_url = System.getProperty("facebodywill.test_url", "https://test.example/validator/");//测试环境地址
    /**
     * Paths appended to the chosen base URL by HttpUtils.doPost: the result query here, the
     * parameter query below.
     */
    static final String URL_QUERY_FACE_WILL_RESULT = "queryTencentBody";
    static final String URL_QUERY_VALIDATOR_PARAMETER = "querySDKValidatorResult";
    /**
     * SDK option Bundle built in initSandFaceWillSdk; openCloudFaceService adds the inputData
     * entry before the Bundle goes to initWillSdk.
     */
    private static Bundle data;
    /**
     * Receives every outcome of the flow; init assigns it before checking input so that even the
     * validation failure can be reported.
     */
    private static SandFaceWillListener mSandFaceWillListener;
    /**
     * Caller-supplied licence, kept from init until the parameter reply arrives and then copied
     * into InputRequestData.
     */
    private static String keyLicence = "";
    /**
     * Set from the server's parameter reply, not from the caller's input; the final query posts it
     * and uses it in the sign.
     */
    private static String outTradeNo;
    private static String appId;


    /**
     * Entry point: resets the shared state, builds SDK options from the caller's Bundle, then
     * starts the parameter request. Nothing more happens unless FACE_INPUT_DATA holds non-empty
     * app_id, out_trade_no and keyLicence. Bundle.getString returns null for absent tip keys, so
     * those options are stored as null.
     */
    public static void initSandFaceWillSdk(Activity context, Bundle faceWillData, SandFaceWillListener listener) {
        mSandFaceWillListener = listener;
        isProduction = faceWillData.getBoolean(FACE_IS_PRODUCTION, true);
        data = new Bundle();
        // Video upload and will-video recording are always on and video checking is always off;
        // only the voice flag and the tips come from the caller.
        data.putBoolean("videoUpload", true);
        data.putBoolean("playVoice", faceWillData.getBoolean(FACE_PLAY_VOICE,false));
        data.putString("customerTipsInLive", faceWillData.getString(FACE_CUSTOMER_TIPS_LIVE));
        data.putString("customerTipsInUpload", faceWillData.getString(FACE_CUSTOMER_TIPS_UPLOAD));
        data.putString("customerLongTip", faceWillData.getString(FACE_CUSTOMER_LONG_TIP));
        data.putBoolean("recordWillVideo",true);
        data.putBoolean("checkWillVideo",false);
        data.putBoolean("isEnableLog",LogUtil.getDebug());
        InputData inputData = (InputData) faceWillData.getSerializable(FACE_INPUT_DATA);
        // Reports 20001 and returns before any network call; by this point isProduction, the
        // listener and data have already been replaced.
        if (null == inputData || TextUtils.isEmpty(inputData.app_id) || TextUtils.isEmpty(inputData.out_trade_no) || TextUtils.isEmpty(inputData.keyLicence)) {
            mSandFaceWillListener.onError("20001", "必传参数不能为空");
            return;
        }
        appId = inputData.app_id;
        keyLicence = inputData.keyLicence;
        // The caller's out_trade_no goes only into this first request; the result query later uses
        // the number the server returns.
        querySDKValidatorParameter(context, inputData.out_trade_no, appId);
    }

    /**
     * Wraps the server-supplied fields and the caller's licence into SDK input in GRADE mode and
     * logs in with the shared options. Login success moves on to capture; login failure reaches
     * the listener as 30001 with the SDK's error.
     */
    private static void openCloudFaceService(Activity context, InputRequestData mInputRequestData) {
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                mInputRequestData.faceId,
                mInputRequestData.orderNo,
                mInputRequestData.appId,
                mInputRequestData.version,
                mInputRequestData.nonce,
                mInputRequestData.userId,
                mInputRequestData.sign,
                FaceVerifyStatus.Mode.GRADE,
                mInputRequestData.licence);
        data.putSerializable("inputData", inputData);
        WbCloudFaceVerifySdk.getInstance().initWillSdk(context, data, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                LogUtil.d("onLoginSuccess");
                startWbFaceVerifySdk(context);
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                mSandFaceWillListener.onLoginError("30001", error);
            }
        });
    }

    /**
     * Final step, run after capture ends: posts the server's outTradeNo, appId, method "13" and
     * the sign, then forwards the response body unparsed. A transport failure reports 10001 and a
     * JSON build failure 10002.
     */
    private static void queryFaceWillResult(Activity context) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("out_trade_no", outTradeNo);
            requestData.put("method", "13");
            requestData.put("app_id", appId);
            // Same signing rule as the parameter request.
            requestData.put("sign", MD5Util.md5(appId + outTradeNo));
            HttpUtils.doPost(context, isProduction ? base_release_url : base_test_url, URL_QUERY_FACE_WILL_RESULT, requestData.toString(), new HttpCallback() {
                @Override
                public void onFinish(String result) {
                    mSandFaceWillListener.onFaceVerifyResult(result);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    mSandFaceWillListener.onError("10001", "网络请求失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mSandFaceWillListener.onError("10002", "数据处理异常");
        }
    }

    /**
     * First network step. Its reply decides whether capture starts; transport failure reports
     * 10001 and any parse failure 10002.
     */
    private static void querySDKValidatorParameter(Activity context, String outTradeNo, String appId) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("out_trade_no", outTradeNo);
            requestData.put("app_id", appId);
            // The sign is the MD5 of appId followed directly by outTradeNo, with no separator:
            // appId "A1" and outTradeNo "T9" give md5("A1T9").
            requestData.put("sign", MD5Util.md5(appId + outTradeNo));
            String json = requestData.toString();
            LogUtil.d("最终上传 " + json);
            HttpUtils.doPost(context, isProduction ? base_release_url : base_test_url, URL_QUERY_VALIDATOR_PARAMETER, json, new HttpCallback() {
                @Override
                public void onFinish(String result) {
                    LogUtil.d("请求成功   " + result);
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        // A missing code throws JSONException, and a non-string code (a number or
                        // JSON null) fails the cast; both end in the catch below and report 10002.
                        String code = (String) jsonResult.get("code");
                        // Only "1" continues the flow; any other code goes to onError together
                        // with the whole response text.
                        switch (code) {
                            case "1":
                                // The url field holds either a nested JSON object or a string of
                                // one, and either way it is parsed again; a missing key throws and
                                // ends in 10002.
                                JSONObject faceInfoJson = new JSONObject(jsonResult.get("url").toString());
                                FaceWillVerifySdk.outTradeNo = faceInfoJson.getString("outTradeNo");
                                // tradeNo becomes the SDK order number and openApiSign its sign,
                                // while the licence comes from the caller's init input.
                                InputRequestData inputRequestData = new InputRequestData(
                                        faceInfoJson.getString("faceId"),
                                        faceInfoJson.getString("tradeNo"),
                                        faceInfoJson.getString("appId"),
                                        faceInfoJson.getString("version"),
                                        faceInfoJson.getString("nonce"),
                                        faceInfoJson.getString("userId"),
                                        faceInfoJson.getString("openApiSign"), keyLicence);
                                openCloudFaceService(context, inputRequestData);
                                break;
                            default:
                                mSandFaceWillListener.onError(code, result);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mSandFaceWillListener.onError("10002", "数据处理异常");
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    mSandFaceWillListener.onError("10001", "网络请求失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mSandFaceWillListener.onError("10002", "数据处理异常");
        }
    }

    /**
     * 开始做人脸识别
     */
    private static void startWbFaceVerifySdk(Activity context) {
        // Whatever the capture result, even null, the final result query runs; it only queues the
        // request, so release follows right after the post is submitted.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context,
                new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        LogUtil.d(result != null ? "意愿性刷脸返回!" + result.toString() : "意愿性刷脸返回为空！");
                        queryFaceWillResult(context);
                        WbCloudFaceVerifySdk.getInstance().release();
                    }
                });
    }

    /**
     * Caller's required parameters, put in the init Bundle under FACE_INPUT_DATA; Serializable so
     * it can travel in a Bundle. The constructor order is outTradeNo, appId, keyLicence.
     */
    public static class InputData implements Serializable {
        public String app_id;
        public String out_trade_no;
        public String keyLicence;

        public InputData(String outTradeNo, String appId, String keyLicence) {
            this.out_trade_no = outTradeNo;
            this.app_id = appId;
            this.keyLicence = keyLicence;
        }

        @Override
        public String toString() {
            return "InputData{" + "out_trade_no='" + out_trade_no + '\'' + ", app_id='" + app_id + '\'' + ", keyLicence='" + keyLicence + '\'' + '}';
        }
    }

    /**
     * Server-supplied verification parameters plus the caller's licence, copied field by field
     * into WbCloudFaceVerifySdk.InputData.
     */
    public static class InputRequestData {
        public String faceId;
        public final String orderNo;
        public final String appId;
        public String version;
        public String nonce;
        public String userId;
        public String sign;
        public final String licence;

        public InputRequestData(String faceId, String orderNo, String appId, String version, String nonce, String userId, String sign, String licence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.licence = licence;
        }

        @Override
        public String toString() {
            return "InputRequestData{" + "faceId='" + faceId + '\'' + ", orderNo='" + orderNo + '\'' + ", appId='" + appId + '\'' + ", version='" + version + '\'' + ", nonce='" + nonce + '\'' + ", userId='" + userId + '\'' + ", sign='" + sign + '\'' + ", licence='" + licence + '\'' + '}';
        }
    }


}

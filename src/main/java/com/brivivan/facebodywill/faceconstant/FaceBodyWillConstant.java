/*
 * Keys that initSandFaceWillSdk reads from the caller's Bundle: the InputData entry, the
 * production flag (default true), the optional tip strings and the voice flag (default false).
 */
package com.brivivan.facebodywill.faceconstant;

public class FaceBodyWillConstant {
    /**
     * 必传参数
     */
    public static final String FACE_INPUT_DATA = "face_inputData";
    //是否是生产环境
    public static final String FACE_IS_PRODUCTION = "face_isProduction";
    /**
     * 非必传参数
     */
    public static final String FACE_CUSTOMER_TIPS_LIVE = "face_customerTipsInLive";
    public static final String FACE_CUSTOMER_TIPS_UPLOAD = "face_customerTipsInUpload";
    public static final String FACE_CUSTOMER_LONG_TIP = "face_customerLongTip";
    public static final String FACE_PLAY_VOICE = "face_playVoice";
}

/*
 * Bundle keys for a face-body check, all prefixed face_body_. There is a required input-data key
 * and a production flag, plus optional tip, voice and color-mode settings. FACE_BODY_BLACK and
 * FACE_BODY_WHITE are the values named for the color-mode key.
 */
package com.brivivan.facebodywill.faceconstant;

public class FaceBodyVerifyConstant {
    /**
     * 必传参数
     */
    public static final String FACE_BODY_INPUT_DATA = "face_body_inputData";
    //是否是生产环境
    public static final String FACE_BODY_IS_PRODUCTION = "face_body_isProduction";
    /**
     * 非必传参数
     */
    public static final String FACE_BODY_CUSTOMER_TIPS_LIVE = "face_body_customerTipsInLive";
    public static final String FACE_BODY_CUSTOMER_TIPS_UPLOAD = "face_body_customerTipsInUpload";
    public static final String FACE_BODY_CUSTOMER_LONG_TIP = "face_body_customerLongTip";
    public static final String FACE_BODY_PLAY_VOICE = "face_body_playVoice";
    public static final String FACE_BODY_COLOR_MODE = "face_body_color_mode";
    /**
     * 模式
     */
    //黑色
    public static final String FACE_BODY_BLACK = "black";
    //白色
    public static final String FACE_BODY_WHITE = "white";
}

/*
 * Holds app-wide constants: paging sizes, operation codes, Intent-extra and preference key
 * strings, and folder paths on external storage. The paths are built once, when the class is first
 * initialized, from the external storage root at that moment.
 */
package com.welnevio.yangchetang.global;

import android.os.Environment;

public class Constant {

    public static final int PAGE_MIN = 5;
    public static final boolean DEBUG = false;
    public static final int PAGE = 20;
    public static final int PAGE_MAX = 200;
    public static final int TEXT_MAX = 300;

    /**
     * Three distinct int codes (0, 1, 2). Code that compares against them relies on the values
     * staying distinct.
     */
    public static final int Operate_Current = 0;   //当前
    public static final int Operate_Before = 1;
    public static final int Operate_New = 2;

    public static final String CHECK_POINT_DETAIL_ACTIVITY = "check_point_detail_activity";
    public static final String CHECK_POINT_DETAIL_PHOTO = "check_point_detail_photo";
    public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_TITLE = "dialog_title";
    public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_CONTEXT = "dialog_context";
    public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_CANCLE = "dialog_cancle";
    public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_CONFIRM = "dialog_confirm";

    /**
     * Base folder under the external storage root. IMAGE_SD_PATH, APK_SD_PATH and VOIDEO_SD_PATH
     * are built on it and end in a slash, so a file name can be appended directly.
     */
    public static final String FILE_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/KeepCar";
    // 图片SD路径
    public static final String IMAGE_SD_PATH = Constant.FILE_DIR_PATH + "/Image/";
    // 保存图片SD路径
    public static final String IMAGE_SAVE_SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/养车堂/";


    // apk下载路径
    public static final String APK_SD_PATH = Constant.FILE_DIR_PATH + "/updateApk/";

    public static final String VOIDEO_SD_PATH = Constant.FILE_DIR_PATH + "/Voideo/";


    public static final String SHOPCAR_GROUP_CHECKBOX_CLICK = "shopcar_group_checkbox_click";
    public static final String SHOPCAR_CHILD_CHECKBOX_CLICK = "shopcar_child_checkbox_click";


    /**
     * An inner, non-static class, but it holds only compile-time String constants. They can be
     * read as Constant.PrefConst.NAME without any instance.
     */
    public class PrefConst {

        /**
         * 首选项文件名
         */
        public static final String PREFERENCE_FILENAME = "app_share";
        public static final String USER_ID = "app_user_id";
        public static final String USER_PHONE = "app_user_phone";
        public static final String NUM_FOLLOW = "num_follow";
        public static final String NUM_COUPON = "num_coupon";
    }


    public static final String USERINFO_CACHE = "userinfo_cache";
    public static final String IMAGE_POSITION_KEY = "image_position_key";
    public static final String IMAGE_URI_NAME = "image_uri_name";
    public static final String IMAGE_URI_PATH = "image_uri_path";
    public static final String IMAGE_URL_LIST_KEY = "image_url_list_key";



    /*--------------------------------------------------相册页面用到的参数------------------------------------------------------------*/
    public static final String EXTRA_IMAGE_LIST = "image_list";
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    public static final int MAX_IMAGE_SIZE = 9;
    public static final String EXTRA_BUCKET_NAME = "buck_name";
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
}

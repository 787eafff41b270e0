/*
 * Constants for lock-screen images. They cover data format codes, the text encoding, cache
 * directory names, image source tags, and flags for network, like, ad and subscription state. Two
 * lookup tables are built once when the class loads. They map each bundled default image file name
 * to a title key and to a detail key.
 */
package com.zalmevik.hiclass.constant;

import java.util.HashMap;

public class LockConstants {

    public static final int DATATYPE_XML = 0;
    public static final int DATATYPE_JSON = 1;
    public static final String ENCODE = "UTF-8";

    public static final String CACHE_DIR = "lockscreen";
    public static final String DEFAULT_CACHE_DIR = "default_screens";

    public static final String DEFAULT_CHANNEL_ICON = "offline_channel_icon_1.png";

    /**
     * Source tags are lower-case words except ALL_NET_EXCEPT_AD, which is in capitals. String
     * equality is case-sensitive, so a tag must be matched exactly as written.
     */
    public static class ImgFrom {
        public static final String YIKE = "yike";// 一刻
        public static final String AD = "ad";// 三方广告
        public static final String CUSTOM = "custom";// 班级培训
        public static final String TOUTIAO = "toutiao";// 今日头条
        public static final String DEFAULTIMG = "default";// 默认图片
        public static final String ALL_NET_EXCEPT_AD = "ALL_NET_EXCEPT_AD";// 除去三方广告的网络数据

    }

    /**
     * 网络状态
     */
    public static class NetStatus {
        /**
         * 只有WIFI才能下载数据的状态
         */
        public static final int ONLY_WIFI = 0x0;

        /**
         * WIFI和其他移动网络下可用数据
         */
        public static final int CAN_USE_DATA = 0x1;
    }

    /**
     * 1:喜欢，0：取消喜欢
     */
    public static class FavStatus {
        public static final int UNFAV = 0x0;
        public static final int FAVED = 0x1;
    }

    /**
     * 广告展现，点击
     */
    public static class AD {
        public static final int SHOW = 0x1;
        public static final int CLICK = 0x2;
    }

    /**
     * 订阅状态
     */
    public static class SubStatus {
        public static final int UNSUB = 0x0;
        public static final int SUBED = 0x1;
    }

    /**
     * 图片id，对应离线数据中的项
     */
    public static final HashMap<String, String> DEFAULT_IMGS_TITLE;
    static {
        // Filled in a static block, so the map is complete before any code can read the field. The
        // field is final, but the HashMap itself can still be changed.
        DEFAULT_IMGS_TITLE = new HashMap<String, String>();
        for (int i = 0; i < 10; i++) {
            // The key number is the file index plus one. For example, i = 0 maps default_img0.jpg
            // to lock_default1_title, and i = 9 maps default_img9.jpg to lock_default10_title.
            DEFAULT_IMGS_TITLE.put("default_img" + i + ".jpg", "lock_default" + (i + 1) + "_title");
        }
    }

    /***
     * 默认图形对应的内容
     */
    public static final HashMap<String, String> DEFAULT_IMGS_CONTENT;
    static {
        DEFAULT_IMGS_CONTENT = new HashMap<String, String>();
        for (int i = 0; i < 10; i++) {
            // Uses the same file names and the same index-plus-one numbering as
            // DEFAULT_IMGS_TITLE, so the two maps share all ten keys. For example,
            // default_img3.jpg maps to lock_default4_detail.
            DEFAULT_IMGS_CONTENT.put("default_img" + i + ".jpg", "lock_default" + (i + 1) + "_detail");
        }
    }

    public static final int SDK_VERSION = 50;
}

package com.zalmevik.hitv.hicloud.bean.sns;

/**
 * 分享内容的类型，以ordinal作为shareType参数
 */
public enum ShareType {
    /** 本地图片 */
    LOCAL_IMG,
    /** 视频链接 */
    VIDEO_LINK
}

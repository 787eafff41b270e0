package com.zalmevik.hiclass.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  分享文件的ContentType
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {

    /**
     * 图片文件类型
     */
    String IMAGE = "image/*";

    /**
     * 文本文件类型
     */
    String TEXT = "text/plain";

    /**
     * 音频类型
     */
    String AUDIO = "audio/*";

    /**
     * 视频类型
     */
    String VIDEO = "video/*";

    /**
     * 文件类型
     */
    String FILE = "*/*";
}

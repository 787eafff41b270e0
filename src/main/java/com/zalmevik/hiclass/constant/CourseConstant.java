/*
 * Integer codes for course and content types, and for video definition levels. Unrelated groups
 * reuse the same numbers. TYPE_POSITION and TYPE_IMAGE are both 0, TYPE_SCORM and
 * TYPE_COURSE_KNOWLEDGE are both 5, and TYPE_HTML and TYPE_COURSE_ONLINE are both 6. The homework,
 * question, certificate and exam codes 1 to 4 repeat the video, audio, document and zip codes. A
 * value therefore means something only together with the field it came from. TYPE_NONE is -1 and
 * TYPE_PRACTICAL is 17. The definition codes step by ten from 480p to 4K: 11, 21, 31 and 41.
 */
package com.zalmevik.hiclass.constant;

public class CourseConstant {

    /**
     * 职位类别
     */
    public static final int TYPE_POSITION = 0;

    /**
     * 类别
     */

    public static final int TYPE_NONE = -1;

    /**
     * 图文
     */
    public static final int TYPE_IMAGE = 0;

    /**
     * 视频
     */
    public static final int TYPE_VIDEO = 1;

    /**
     * 音频
     */
    public static final int TYPE_AUDIO = 2;

    /**
     * 文档
     */
    public static final int TYPE_DOC = 3;

    /**
     * 压缩包
     */
    public static final int TYPE_ZIP = 4;

    /**
     * SCORM
     */
    public static final int TYPE_SCORM = 5;

    /**
     * html
     */
    public static final int TYPE_HTML = 6;

    /**
     * 课程的类型-ONLINE
     */
    public static final int TYPE_COURSE_ONLINE = 6;

    /**
     * 课程的类型-KNOWLEDGE
     */
    public static final int TYPE_KNOWLEDGE = 7;

    /**
     * 课程的类型-签到
     */
    public static final int TYPE_CHECK_IN = 8;

    /**
     * 课程的类型-签到
     */
    public static final int TYPE_DUTY_ON = 12;

    /**
     * 课程的类型-签退
     */
    public static final int TYPE_DUTY_OFF = 13;

    /**
     * 课程的类型-离岗
     */
    public static final int TYPE_LEAVE = 9;

    /**
     * 课程的类型-测试
     */
    public static final int TYPE_TEST = 10;

    /**
     * 课程的类型-OFFLINE
     */
    public static final int TYPE_COURSE_OFFLINE = 11;

    /**
     * 课程的类型-COURSE_KNOWLEDGE
     */
    public static final int TYPE_COURSE_KNOWLEDGE = 5;

    /**
     * 课程的类型-作业
     */
    public static final int TYPE_HOMEWORK = 1;

    /**
     * 课程的类型-题目
     */
    public static final int TYPE_QUESTION = 2;


    /**
     * 课程的类型-证书
     */
    public static final int TYPE_CERTIFICATE = 3;

    /**
     * 课程的类型-考试
     */
    public static final int TYPE_EXAM = 4;

    /**
     * 课程的类型-实操
     */
    public static final int TYPE_PRACTICAL = 17;

    /**
     * 标清
     */
    public static final int DEFINITION_480P = 11;
    /**
     * 高清
     */
    public static final int DEFINITION_720P = 21;
    /**
     * 超清
     */
    public static final int DEFINITION_1080P = 31;

    /**
     * 超高清
     */
    public static final int DEFINITION_4K = 41;
}

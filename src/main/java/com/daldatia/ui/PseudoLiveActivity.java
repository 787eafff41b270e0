package com.daldatia.ui;

/**
 * 伪直播（直播类型 2）：服务器把录制好的课程当作直播流推送，客户端界面和直播相同
 * （老师视频、课件、聊天、公告、问答），所以直接使用直播界面。
 */
public class PseudoLiveActivity extends LiveActivity {
}

/*
 * Reads feature switches from the room's chairmancontrol string, where each constant below is a
 * character index and a switch is on only when that character is '1'. Every query reads the string
 * fresh from RoomInfo, so a changed string shows up on the next call.
 */
package com.ralvovo.manage;

import com.ralvovo.bean.RoomInfo;

/**
 * 房间功能开关,取自房间配置 chairmancontrol 字符串:每一位 '1' 为开
 */
public class RoomControler {
    public static final int AUTOMATIC_UP = 0;//学生进入自动上台
    public static final int MESSAGES = 1;//上课前可发消息
    public static final int PRIVATE_CONVERSATION = 2;//私聊
    public static final int MULTI_WHITEBOARD = 3;//多课件白板
    public static final int MULTICAMERAS = 4;//多摄像头
    public static final int PRE_CLASS_INTERACTION = 5;//课前互动
    public static final int STUDENT_CAN_TURN_PAGE = 6;//学生可翻页
    public static final int SHOW_WARM_VIDEO = 7;//暖场视频
    public static final int CUSTOMIZE_WHITEBOARD = 8;//自定义白板颜色
    public static final int FORCE_MIRROR = 9;//强制镜像
    public static final int SHOW_ART_SCENE = 10;//美术场景

    /**
     * A missing string or an index past its end counts as off: with "1011", index 3 is on, index 1
     * is off, and index 4 is off because the length is 4.
     */
    private static boolean isOn(int index) {
        String control = RoomInfo.getInstance().getChairmancontrol();
        return control != null && control.length() > index && control.charAt(index) == '1';
    }

    public static boolean isAutomaticUp() {
        return isOn(AUTOMATIC_UP);
    }

    public static boolean isMessages() {
        return isOn(MESSAGES);
    }

    public static boolean isPrivateConversation() {
        return isOn(PRIVATE_CONVERSATION);
    }

    public static boolean isMultiWhiteboard() {
        return isOn(MULTI_WHITEBOARD);
    }

    public static boolean isMulticameras() {
        return isOn(MULTICAMERAS);
    }

    public static boolean isPreClassInteraction() {
        return isOn(PRE_CLASS_INTERACTION);
    }

    public static boolean isStudentCanTurnPage() {
        return isOn(STUDENT_CAN_TURN_PAGE);
    }

    public static boolean isShowWarmVideo() {
        return isOn(SHOW_WARM_VIDEO);
    }

    public static boolean isCustomizeWhiteboard() {
        return isOn(CUSTOMIZE_WHITEBOARD);
    }

    public static boolean forceMirrorOrNot() {
        return isOn(FORCE_MIRROR);
    }

    public static boolean isShowArtScene() {
        return isOn(SHOW_ART_SCENE);
    }
}

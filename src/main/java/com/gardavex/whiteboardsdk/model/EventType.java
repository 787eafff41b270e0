/*
 * Fixed set of event kinds for reporting, referred to by constant.
 */
package com.gardavex.whiteboardsdk.model;

//上报的事件类型
public enum EventType {
    courseware_load, courseware_page, courseware_line
}

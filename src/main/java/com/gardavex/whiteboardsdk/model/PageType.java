/*
 * Fixed set of display size states for a courseware page.
 */
package com.gardavex.whiteboardsdk.model;

//课件页面尺寸变化类型
public enum PageType {
    normal, full, small
}

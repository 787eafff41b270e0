package com.gardavex.whiteboardsdk.room;

//是否拦截白板的绘制(白板保存的设置)
public interface InterceptDrawViewStatu {
}

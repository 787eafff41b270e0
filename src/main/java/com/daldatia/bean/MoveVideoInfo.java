/*
 * Holds one video move command as public fields (position, scale, drag flag and the ids of user,
 * video, source and stream), which default to 0, false and null until set.
 */
package com.daldatia.bean;

/**
 * 视频拖动信令信息（视频尚未显示时先存下，显示后再移动到位）。
 */
public class MoveVideoInfo {
    public float top;
    public float left;
    public double scale;
    public boolean isDrag;
    public String userId;
    public String videoId;
    public String sourceId;
    public String streamId;
}

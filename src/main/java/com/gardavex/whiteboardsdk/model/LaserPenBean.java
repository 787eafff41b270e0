/*
 * Data holder for one laser pointer position and its mapKey.
 */
package com.gardavex.whiteboardsdk.model;

//激光笔位置,按白板宽高归一化
public class LaserPenBean {
    public String mapKey;
    public double left;
    public double top;
}

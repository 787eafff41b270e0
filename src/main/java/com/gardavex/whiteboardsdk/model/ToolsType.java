/*
 * Drawing tools; AssembleBrush resolves names here, and unknown ones become defaule.
 */
package com.gardavex.whiteboardsdk.model;

//白板工具
public enum ToolsType {
    defaule, nitePen, markerPen, line, arrowLine, rectangle_hollow, rectangle_solid, circle_hollow, circle_solid, font, eraser
}

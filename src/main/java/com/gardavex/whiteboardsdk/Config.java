/*
 * Holds a fixed table of 24 colour strings in #RRGGBB form used for pen colours.
 */
package com.gardavex.whiteboardsdk;

//画笔颜色表(用户的 primaryColor 和调色板)
public class Config {
    /**
     * Index order is the palette order, 0 to 23; entries are strings, not int colours.
     */
    public static final String[] mColor = {
            "#FF0000", "#FF6600", "#FFCC00", "#FFFF00", "#CCFF00", "#66FF00",
            "#00FF00", "#00FF66", "#00FFCC", "#00FFFF", "#00CCFF", "#0066FF",
            "#0000FF", "#6600FF", "#CC00FF", "#FF00FF", "#FF00CC", "#FF0066",
            "#000000", "#444444", "#888888", "#BBBBBB", "#FFFFFF", "#8B4513"
    };
}

package org.chwebrtc;

/** Stand-in for the outside WebRTC fork's VideoFrame (the stand-in engine carries no media). */
public class VideoFrame {
    public int getRotatedWidth() {
        return 0;
    }

    public int getRotatedHeight() {
        return 0;
    }
}

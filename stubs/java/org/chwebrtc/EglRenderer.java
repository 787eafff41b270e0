package org.chwebrtc;

import android.graphics.Bitmap;

/** Stand-in for the outside WebRTC fork's EglRenderer: the frame listener that receives snapshots. */
public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap bitmap);
    }
}

package org.chwebrtc;

/** Stand-in for the outside WebRTC fork's RendererCommon: only the scaling types the app names. */
public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }
}

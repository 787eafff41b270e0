package gardavex.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.chwebrtc.EglRenderer;
import org.chwebrtc.RendererCommon;

/**
 * Stand-in for the outside RTC engine SDK's video view. The stand-in engine carries no media, so
 * the view stays blank; it keeps the settings the app gives it.
 */
public class RtcSurfaceViewRenderer extends SurfaceView {
    private RendererCommon.ScalingType mScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean mMirror;

    public RtcSurfaceViewRenderer(Context context) {
        super(context);
    }

    public RtcSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        mScalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return mScalingType;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
    }
}

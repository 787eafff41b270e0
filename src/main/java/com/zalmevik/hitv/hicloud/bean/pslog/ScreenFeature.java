/*
 * Serializable record of one screen entry, as held in ShotStrategy's screenFeatureList: a scale, a
 * status, a cut flag and a cut size, with setters only and no getters.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import java.io.Serializable;

public class ScreenFeature implements Serializable {

    private String screenScale;
    private int status;
    private String cutAreaFlag;
    /**
     * Unset floats read 0.0f; the unit is stored apart in cutUnit.
     */
    private float cutWidth;
    private float cutHeight;
    private String cutUnit;

    public void setScreenScale(String screenScale) {
        this.screenScale = screenScale;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCutAreaFlag(String cutAreaFlag) {
        this.cutAreaFlag = cutAreaFlag;
    }

    public void setCutWidth(float cutWidth) {
        this.cutWidth = cutWidth;
    }

    public void setCutHeight(float cutHeight) {
        this.cutHeight = cutHeight;
    }

    public void setCutUnit(String cutUnit) {
        this.cutUnit = cutUnit;
    }
}

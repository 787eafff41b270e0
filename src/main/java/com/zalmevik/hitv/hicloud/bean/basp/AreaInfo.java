/*
 * Describes one area of the kind held in AreaListByLevelReplay's list: id, code, initial, name and
 * level, all Strings set by setters.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import java.io.Serializable;

public class AreaInfo implements Serializable {

    private String areaId;
    private String areaCode;
    private String areaInitial;
    private String areaName;
    /**
     * areaLevel is a String, so levels compare as text under String.compareTo: "10" orders before
     * "2".
     */
    private String areaLevel;

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaInitial(String areaInitial) {
        this.areaInitial = areaInitial;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaLevel(String areaLevel) {
        this.areaLevel = areaLevel;
    }
}

/*
 * Wraps a reply code, an ErrorInfo and a list of WeatherWarningInfo entries, the same reply, error
 * and list shape as the other basp reply beans.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class WeatherWarningReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * This list stays null rather than empty until setWeatherWarningList runs.
     */
    private List<WeatherWarningInfo> weatherWarningList;

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setWeatherWarningList(List<WeatherWarningInfo> weatherWarningList) {
        this.weatherWarningList = weatherWarningList;
    }
}

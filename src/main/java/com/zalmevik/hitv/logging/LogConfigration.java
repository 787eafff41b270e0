/*
 * Holds the logging settings: the level, the logger class name and the call-stack depth, each with
 * a default value.
 */
package com.zalmevik.hitv.logging;

import com.zalmevik.hitv.util.CommonTools;

public class LogConfigration {
    private int logLevel=0;
    /**
     * The default is the fully qualified name of the DefaultLogger class.
     */
    private String  loggerName="com.zalmevik.hitv.logging.DefaultLogger";
    private int logInvokeDepth=2;

    public LogConfigration(){
    	this.logLevel=0;
    	this.loggerName="com.zalmevik.hitv.logging.DefaultLogger";
    	this.logInvokeDepth=2;
    }
    
    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String loggerName) {
        // A null or empty name is ignored, so the previous or default logger name stays in place.
        if (!CommonTools.isEmpty(loggerName)) {
            this.loggerName = loggerName;
        }
    }

    public int getLogInvokeDepth() {
        return logInvokeDepth;
    }

    public void setLogInvokeDepth(int logInvokeDepth) {
        this.logInvokeDepth = logInvokeDepth;
    }
}

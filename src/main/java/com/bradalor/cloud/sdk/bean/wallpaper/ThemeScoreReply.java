package com.bradalor.cloud.sdk.bean.wallpaper;

/**
 * Reply of a score or comment upload.
 */
public class ThemeScoreReply extends ThemeBaseReply {

    private static final long serialVersionUID = 509692215822608167L;
}

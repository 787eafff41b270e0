/*
 * Describes one video: a status and an ErrorInfo alongside an id, name, picture URL, description,
 * online URL, score and a signatureVerified String, all written through setters with no getters.
 */
package com.zalmevik.hitv.hicloud.bean.launcher;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class VideoInfo implements Serializable {

    private ErrorInfo errorInfo;
    private String status;
    /**
     * The id is a primitive long, so an unset id reads as 0 rather than null, unlike the String
     * fields.
     */
    private long videoId;
    private String videoName;
    private String videoPicUrl;
    private String videoDesc;
    private String onLineVideoUrl;
    /**
     * The score is a String, not a number, so any numeric meaning is left to whoever reads the
     * value.
     */
    private String videoScore;
    private String signatureVerified;

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPicUrl(String videoPicUrl) {
        this.videoPicUrl = videoPicUrl;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public void setOnLineVideoUrl(String onLineVideoUrl) {
        this.onLineVideoUrl = onLineVideoUrl;
    }

    public void setVideoScore(String videoScore) {
        this.videoScore = videoScore;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}

/*
 * Holds a user's score result: a reply code, an error, a level name and number, total, used and
 * remaining scores, and the next level's score and name. Only reply can be read back.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class UserScoreInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String levelName;
    private int level;
    private int totalScore;
    private int usedScore;
    /**
     * restScore is set on its own, not computed from the other scores, so nothing keeps it equal
     * to totalScore minus usedScore. For example, a totalScore of 100 and a usedScore of 30 can
     * sit beside any restScore.
     */
    private int restScore;
    /**
     * All scores are ints with no range checks, so negative values are stored as given.
     */
    private int nextLevelScore;
    private String nextLevelName;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setUsedScore(int usedScore) {
        this.usedScore = usedScore;
    }

    public void setRestScore(int restScore) {
        this.restScore = restScore;
    }

    public void setNextLevelScore(int nextLevelScore) {
        this.nextLevelScore = nextLevelScore;
    }

    public void setNextLevelName(String nextLevelName) {
        this.nextLevelName = nextLevelName;
    }
}

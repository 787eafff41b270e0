/*
 * Holds how many live lessons are ready, ongoing and finished, on top of the common result fields;
 * each count reads 0 until set.
 */
package com.zalmevik.hiclass.model;

/**
 * 直播课程的状态数量
 */
public class LiveCount extends CommonResult {
    private int readyCount = 0;
    private int ongoingCount = 0;
    private int finishedCount = 0;

    public int getReadyCount() {
        return readyCount;
    }

    public void setReadyCount(int readyCount) {
        this.readyCount = readyCount;
    }

    public int getOngoingCount() {
        return ongoingCount;
    }

    public void setOngoingCount(int ongoingCount) {
        this.ongoingCount = ongoingCount;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }
}

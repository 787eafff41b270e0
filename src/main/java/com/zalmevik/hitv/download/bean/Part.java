/*
 * Holds one byte range of a download task and how much of it has been written. begin, length,
 * taskId and threadId are fixed at construction; only currentLength changes.
 */
package com.zalmevik.hitv.download.bean;

import java.io.Serializable;

/**
 * 下载任务的一段：从 begin 开始长 length 字节，已下载 currentLength 字节，由第 threadId 个线程下载
 */
public class Part implements Serializable {

    private final long begin;
    private final long length;
    private long currentLength;
    private final long taskId;
    private final int threadId;

    public Part(long begin, long length, long currentLength, long taskId, int threadId) {
        this.begin = begin;
        this.length = length;
        this.currentLength = currentLength;
        this.taskId = taskId;
        this.threadId = threadId;
    }

    public long getBegin() {
        return begin;
    }

    public long getLength() {
        return length;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getThreadId() {
        return threadId;
    }

    public boolean isFinished() {
        // A part counts as finished once the written bytes reach its length, so a part of length 0
        // is finished from the start.
        return currentLength >= length;
    }

    /** 分段单独保存时的文件名 */
    public String getPartName() {
        // For example, task 42 and thread 3 give "42_3.part".
        return taskId + "_" + threadId + ".part";
    }
}

/*
 * Holds the two snapshot values. Each one is read and written while holding the lock on the owning
 * SystemTime, so these accessors share that monitor with any other code that locks the owner.
 */
package com.zalmevik.hitv.hicloud.clock;

/**
 * 同步时刻的快照：baseTime 为服务器时间（毫秒），baseElapsed 为当时的开机时长（毫秒）。
 * 未同步时两者为0。
 */
class TimeSnapshot {

    private final SystemTime owner;
    private long baseTime;
    private long baseElapsed;

    TimeSnapshot(SystemTime owner) {
        this.owner = owner;
    }

    long getBaseTime() {
        // Each accessor takes the lock separately. Reading baseTime and then baseElapsed is atomic
        // only if the caller holds the owner lock around both reads.
        synchronized (owner) {
            return baseTime;
        }
    }

    void setBaseTime(long baseTime) {
        synchronized (owner) {
            this.baseTime = baseTime;
        }
    }

    long getBaseElapsed() {
        synchronized (owner) {
            return baseElapsed;
        }
    }

    void setBaseElapsed(long baseElapsed) {
        synchronized (owner) {
            this.baseElapsed = baseElapsed;
        }
    }
}

/*
 * Stand-in for the job library's JobRequest (the library is served only as an AAR, which Maven puts
 * on no class path): a periodic request under a tag, built with JobRequest.Builder and scheduled by
 * schedule().
 */
package com.evernote.android.job;

public class JobRequest {
    final String tag;
    final long interval;
    final boolean updateCurrent;

    JobRequest(String tag, long interval, boolean updateCurrent) {
        this.tag = tag;
        this.interval = interval;
        this.updateCurrent = updateCurrent;
    }

    public long getIntervalMs() {
        return interval;
    }

    /**
     * Schedules the request with the manager; returns its id.
     */
    public int schedule() {
        return JobManager.instance().schedule(this);
    }

    public static class Builder {
        private final String tag;
        private boolean updateCurrent;
        private long interval;

        public Builder(String tag) {
            this.tag = tag;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setPeriodic(long interval) {
            this.interval = interval;
            return this;
        }

        public JobRequest build() {
            return new JobRequest(tag, interval, updateCurrent);
        }
    }
}

/*
 * Stand-in for the job library's JobRequest (named arv in this code; the library is not served): a
 * periodic request under a tag, built with arv.b and scheduled by c_4().
 */
package unnamed;

public class arv {
    final String tag;
    final long interval;
    final boolean updateCurrent;

    arv(String tag, long interval, boolean updateCurrent) {
        this.tag = tag;
        this.interval = interval;
        this.updateCurrent = updateCurrent;
    }

    /**
     * Schedules the request with the manager; returns its id.
     */
    public int c_4() {
        return arr.a().schedule(this);
    }

    public static class b {
        private final String tag;
        private boolean updateCurrent;
        private long interval;

        public b(String tag) {
            this.tag = tag;
        }

        public b a(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public b a(long interval) {
            this.interval = interval;
            return this;
        }

        public arv a() {
            return new arv(tag, interval, updateCurrent);
        }
    }
}

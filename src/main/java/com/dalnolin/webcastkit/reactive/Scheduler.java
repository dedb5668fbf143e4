/*
 * Reads a drift tolerance once, at class load, and declares a Worker base that is also a Handle.
 */
package com.dalnolin.webcastkit.reactive;

import com.dalnolin.webcastkit.handles.Handle;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {

    public static final long DRIFT_TOLERANCE_NANOS;

    static {
        // The system property is in minutes and defaults to 15, so the default is 15 × 60 × 10⁹ =
        // 900,000,000,000 nanoseconds.
        DRIFT_TOLERANCE_NANOS = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15));
    }

    public static abstract class Worker implements Handle {

    }

}

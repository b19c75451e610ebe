// Stand-in for the outside gears library: measures elapsed time in a chosen unit.
package com.e1c.chassis.gears.time;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

public final class StopWatch {

    private final ChronoUnit unit;
    private final long start = System.nanoTime();
    private long end;

    private StopWatch(ChronoUnit unit) {
        this.unit = unit;
    }

    public static StopWatch newStartedInstance(ChronoUnit unit) {
        return new StopWatch(unit);
    }

    public void stop() {
        end = System.nanoTime();
    }

    public long getElapsed() {
        return Duration.ofNanos(end - start).dividedBy(unit.getDuration());
    }
}

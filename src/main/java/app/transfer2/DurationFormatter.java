/*
 * Turns a count of seconds into a short label: negative input gives an error text, under 60 gives
 * "<1min", otherwise whole hours or minutes.
 */
package app.transfer2;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class DurationFormatter {
    public static String formatDuration(long j) {
        if (j < 0) {
            return "Invalid input";
        }
        if (j < 60) {
            return "<1min";
        }
        // Hours win once reached and the remainder is dropped: 7500 gives 2h, while 3599 falls
        // through to 59min.
        long inWholeHours_impl = j / 3600;
        if (inWholeHours_impl >= 1) {
            return inWholeHours_impl + "h";
        }
        return (j / 60) + "min";
    }

    public static String format(long j) {
        return formatDuration(j);
    }
}

/*
 * Splits a date into its clock fields.
 */
package app.common;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/** Time helpers. */
public final class Times {
    private Times() {}

    /** Puts the hour, minute and second of the time into the outputs that are not null. */
    public static final void splitTime(final Date time, final AtomicInteger hour, final AtomicInteger minute, final AtomicInteger second) {
        // Uses the default time zone, so the fields are local time on a 24-hour clock; for example
        // 14:05:09 local gives 14, 5 and 9.
        final Calendar c = Calendar.getInstance();
        c.setTime(time);
        if (hour != null) hour.set(c.get(Calendar.HOUR_OF_DAY));
        if (minute != null) minute.set(c.get(Calendar.MINUTE));
        if (second != null) second.set(c.get(Calendar.SECOND));
    }
}

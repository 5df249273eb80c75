/*
 * Builds up to three wheels from a date (30 days, 24 hours, and minutes at the set interval) and
 * turns their selections back into a Date. Setters take effect at build, which clears and refills
 * the wheels. Only the wheels are parceled, so getTime tells which wheels exist by their count
 * alone: 1 is the day, 2 is hour and minute, 3 is all three.
 */
package app.wheel;

import android.os.Parcel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Wheel data for a date (30 days from the set one) and a time of day; the time is read back from the wheels.
 */
public final class TimeWheelData extends ResultData {
    public static final Creator<TimeWheelData> CREATOR = new Creator<TimeWheelData>() {
        @Override
        public TimeWheelData createFromParcel(final Parcel in) {
            final TimeWheelData data = new TimeWheelData();
            in.readTypedList(data.options, OptionItem.CREATOR);
            return data;
        }

        @Override
        public TimeWheelData[] newArray(final int size) {
            return new TimeWheelData[size];
        }
    };
    /**
     * The same pattern and Locale.US serve both formatting and parsing, so the day labels parse
     * back in getTime.
     */
    private static final String DAY = "yyyy-MM-dd";

    private boolean dateVisible = true, timeVisible = true, use24Hours = false;
    private int minuteInterval = 1;
    private Date date = new Date();

    public final TimeWheelData setDateVisible(final boolean visible) { this.dateVisible = visible; return this; }
    public final TimeWheelData setTimeVisible(final boolean visible) { this.timeVisible = visible; return this; }
    /**
     * Kept at least 1, so the minute wheel's division is never by zero.
     */
    public final TimeWheelData setMinuteInterval(final int minutes) { this.minuteInterval = Math.max(1, minutes); return this; }
    public final TimeWheelData setDate(final Date date) { this.date = date; return this; }
    public final TimeWheelData setUse24Hours(final boolean use) { this.use24Hours = use; return this; }

    /** Makes the wheels: day, hour, minute (the minute rounded down to the interval). */
    public final TimeWheelData build() {
        this.options.clear();
        final Calendar c = Calendar.getInstance();
        c.setTime(this.date);
        if (this.dateVisible) {
            final String[] days = new String[30];
            // A clone is stepped forward so that c keeps the set time for the hour and minute
            // wheels.
            final Calendar d = (Calendar) c.clone();
            for (int i = 0; i < days.length; i++, d.add(Calendar.DAY_OF_MONTH, 1))
                days[i] = new SimpleDateFormat(DAY, Locale.US).format(d.getTime());
            add(new OptionItem().setItems(days));
            getWheel(0).select(0);
        }
        if (this.timeVisible) {
            final String[] hours = new String[24], minutes = new String[60 / this.minuteInterval];
            for (int h = 0; h < 24; h++)
                hours[h] = this.use24Hours ? String.format(Locale.US, "%02d", h) : ((h + 11) % 12 + 1) + (h < 12 ? " AM" : " PM");
            for (int m = 0; m < minutes.length; m++) minutes[m] = String.format(Locale.US, "%02d", m * this.minuteInterval);
            final OptionItem hour = new OptionItem().setItems(hours), minute = new OptionItem().setItems(minutes);
            hour.select(c.get(Calendar.HOUR_OF_DAY));
            // The set minute is rounded down to its step: interval 15 and minute 52 give index 3,
            // labeled "45".
            minute.select(c.get(Calendar.MINUTE) / this.minuteInterval);
            add(hour);
            add(minute);
        }
        return this;
    }

    /** Sets the title above the first wheel. */
    public final TimeWheelData setTitle(final int title) {
        // Needs a built wheel, since the title lives in the first one.
        getTitle().setTextId(title);
        return this;
    }

    /** The date and time turned to on the wheels. */
    public final Date getTime() {
        final Calendar c = Calendar.getInstance();
        int next = 0;
        // Parsing a day label also sets the time to midnight; with no day wheel, the current date
        // is kept.
        if (size() == 1 || size() == 3) {
            try {
                c.setTime(new SimpleDateFormat(DAY, Locale.US).parse(get(next++)));
            } catch (final ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        if (size() >= 2) {
            // An unselected hour counts as 0.
            c.set(Calendar.HOUR_OF_DAY, Math.max(0, getValue(next++)));
            // The minute is read from the label, not the index, so the interval is already
            // applied: index 3 with interval 15 gives "45".
            c.set(Calendar.MINUTE, Integer.parseInt(get(next)));
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}

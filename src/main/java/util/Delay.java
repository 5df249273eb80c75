/*
 * Counts down on the main thread with a Handler. Start posts waits of at most one second, and each
 * wait subtracts from the remaining time. Listeners get onTick while time is left and onElapsed
 * once it reaches zero. Options carries the length and configure copies it in; without configure,
 * start reports elapsed at once.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A countdown on the main thread: ticks each second, then tells its listeners it has elapsed.
 */
public final class Delay {
    private Delay() {}

    public static final class Options {
        private final long millis;

        public Options(final long millis) {
            this.millis = millis;
        }

        public final Options build() {
            // Negative lengths become zero, which makes the countdown elapse as soon as it starts.
            return new Options(Math.max(0L, this.millis));
        }
    }

    public static final class Countdown {
        public interface Listener {
            void onTick(Object group);

            void onElapsed(Object group);
        }

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Listener> listeners = new ArrayList<>();
        private long remaining = 0L;
        private boolean running = false;

        public final Countdown configure(final Options options) {
            // Takes the length as given, so only options passed through build are clamped.
            this.remaining = options.millis;
            return this;
        }

        public final void addListener(final Listener listener) {
            if (!this.listeners.contains(listener)) this.listeners.add(listener);
        }

        /** Runs the rest of the countdown; a second start while running does nothing. */
        public final void start() {
            if (this.running) return;
            this.running = true;
            step();
        }

        private void step() {
            if (this.remaining <= 0L) {
                this.running = false;
                for (final Listener l : new ArrayList<>(this.listeners)) l.onElapsed(this);
                return;
            }
            // The last wait may be shorter. Example: 2500 ms gives waits of 1000, 1000 and 500,
            // two ticks, and then onElapsed, with no tick for the final step.
            final long wait = Math.min(1000L, this.remaining);
            this.handler.postDelayed(() -> {
                this.remaining -= wait;
                if (this.remaining > 0L) for (final Listener l : new ArrayList<>(this.listeners)) l.onTick(this);
                step();
            }, wait);
        }
    }
}

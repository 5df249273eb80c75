/*
 * Lets an object hand out the Android Context that values are read from.
 */
package q7;

import android.content.Context;

/**
 * Something that gives the context values are read from.
 */
public interface ValueSource {
    Context getContext();
}

/*
 * Checks that an anonymous CsSubpageType run directly, with no listener set, still calls
 * doInBackground exactly once and records the data it receives.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public final class CsSubpageTypeTest {
    @Test
    public void taskWithoutAListenerRunsToItsEnd() {
        final List<Object> done = new ArrayList<>();
        new CsSubpageType() {
            @Override
            protected void doInBackground(final Object data) { done.add(data); }
        }.run();
        assertEquals(1, done.size());
    }
}

package com.belrelix.common.impl.application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The application as the manifest names it, started the way Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsWithItsComponentBuilt() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.get());
        assertNotNull(app.getComponent().getParser());
        assertSame(app.getComponent().getParser(), app.getComponent().getParser());
        // The rate-review counters are reset for the day at start.
        long today = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
        assertEquals(today, app.getComponent().getDefaultPreferences().getInt("todayDayNumber", 0));
        assertTrue(app.getComponent().getDefaultPreferences().getBoolean("exitActionFirstTimeForToday", false));
    }
}

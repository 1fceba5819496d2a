/*
 * Tests ExceptionCache's list of JSON exception strings, its retry time and its active state.
 * Entries keep insertion order and are removed by value. At ten entries, a new fatal entry
 * displaces the oldest non-fatal entry, or the oldest fatal entry when none is non-fatal.
 * saveRetryAfter stores an epoch-millisecond time under the retry preference, and canRetry is
 * false while that time lies ahead.
 */
package com.appodeal.ads.utils.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.ExceptionTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExceptionCacheTest {
    private ExceptionCache cache;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Appodeal.context is static, so each test points it at the current Robolectric
        // application before building the cache.
        Appodeal.context = app;
        cache = new ExceptionCache();
    }

    /**
     * Builds an entry such as {"n":2,"fatal":false}; n keeps every string distinct, so equality
     * checks and removal can tell entries apart.
     */
    private static String entry(int n, boolean fatal) {
        return "{\"n\":" + n + ",\"fatal\":" + fatal + "}";
    }

    @Test
    public void addReadAndRemoveExceptions() {
        assertTrue(cache.isEmpty());
        cache.addException(entry(1, false));
        cache.addException(entry(2, false));
        cache.addException(entry(3, false));

        assertEquals(3, cache.getExceptions(true).size());
        // With false the newest entry, 3, is left out; true returns all three in the order they
        // were added.
        assertEquals(Arrays.asList(entry(1, false), entry(2, false)), cache.getExceptions(false));

        // Removal matches whole strings, taking out 1 and 3 and leaving only 2.
        cache.removeExceptions(Arrays.asList(entry(1, false), entry(3, false)));
        assertEquals(Arrays.asList(entry(2, false)), cache.getExceptions(true));
    }

    @Test
    public void aFullCacheDropsTheOldestNonFatalOrTheOldestFatal() {
        // These ten entries fill the cache: 0 is fatal, 1 is non-fatal, and 2 to 9 are fatal.
        cache.addException(entry(0, true));
        cache.addException(entry(1, false));
        for (int n = 2; n < 10; n++) {
            cache.addException(entry(n, true));
        }
        // The fatal eleventh entry displaces entry 1, the only non-fatal one, so 0 stays first and
        // the size stays ten.
        cache.addException(entry(10, true));
        List<String> stored = cache.getExceptions(true);
        assertEquals(10, stored.size());
        assertFalse(stored.contains(entry(1, false)));
        assertEquals(entry(0, true), stored.get(0));

        // All fatal now: a fatal newcomer drops the oldest, a non-fatal one drops nothing.
        cache.addException(entry(11, true));
        stored = cache.getExceptions(true);
        assertEquals(10, stored.size());
        // Entry 0, the oldest fatal entry, was dropped, so 2 is now first.
        assertEquals(entry(2, true), stored.get(0));
        cache.addException(entry(12, false));
        // The count becomes eleven.
        assertEquals(11, cache.getExceptions(true).size());
    }

    @Test
    public void retryAfterTakesAnHttpDateOrSeconds() {
        cache.saveRetryAfter("Tue, 15 Dec 2099 12:30:00 GMT");
        // The HTTP date is stored as its epoch milliseconds, and it lies ahead of now.
        assertEquals(4101021000000L, cache.getPrefs().getLong("retry", 0));
        assertFalse(cache.canRetry());

        long before = System.currentTimeMillis();
        // A bare number counts seconds from now, so 120 becomes now plus 120000 ms, bounded by the
        // clock read before and after the call.
        cache.saveRetryAfter("120");
        long retry = cache.getPrefs().getLong("retry", 0);
        assertTrue(retry >= before + 120000 && retry <= System.currentTimeMillis() + 120000);

        // A date in the past lets canRetry answer true again.
        cache.saveRetryAfter("Sat, 01 Jan 2000 00:00:00 GMT");
        assertTrue(cache.canRetry());
    }

    @Test
    public void activeStateAndClear() {
        assertFalse(cache.isActive());
        // STATE_DISABLED still counts as active, and isDisabled reports it.
        cache.setActive(ExceptionTracker.STATE_DISABLED);
        assertTrue(cache.isActive());
        assertTrue(cache.isDisabled());
        cache.addException(entry(1, false));

        // clear empties the entries and resets both the active and the disabled flag.
        cache.clear();
        assertTrue(cache.isEmpty());
        assertFalse(cache.isActive());
        assertFalse(cache.isDisabled());
    }
}

/*
 * Pins the fallback and formatting rules of ValueUtils with plain JUnit and no Android runtime.
 * Null, empty and unparsable input fall back to a default, decimals round half up and keep their
 * places, and distances change unit above one thousand metres.
 */
package com.elroro.ads_plugin.flutter_ads_plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValueUtilsTest {
    @Test
    public void defaultsForNullEmptyAndParseFailures() {
        assertEquals("d", ValueUtils.getValue(null, "d"));
        // Empty counts as missing, like null; only a non-empty string is returned as given.
        assertEquals("d", ValueUtils.getValue("", "d"));
        assertEquals("x", ValueUtils.getValue("x", "d"));
        assertEquals(Integer.valueOf(0), ValueUtils.getInt(null));
        // A decimal string fails integer parsing, so 1.5 yields the default 7 instead of a
        // truncated 1.
        assertEquals(Integer.valueOf(7), ValueUtils.getInt("1.5", 7));
        assertEquals(Integer.valueOf(12), ValueUtils.getInt("12", 7));
        assertEquals(3L, ValueUtils.getLong("x", 3));
        assertEquals(2.5f, ValueUtils.getFloat("2.5"), 0f);
        assertEquals(0d, ValueUtils.getDouble("abc"), 0d);
        assertTrue(ValueUtils.getBoolean("TRUE"));
        // TRUE passes regardless of case, but yes is not a true value.
        assertFalse(ValueUtils.getBoolean("yes"));
        assertFalse(ValueUtils.getBoolean(null));
    }

    @Test
    public void decimalsRoundHalfUpAndPad() {
        // 2.345 at two places rounds half up to 2.35; blank or non-numeric input gives zero with
        // the same number of places.
        assertEquals("2.35", ValueUtils.toDecimal("2.345", 2));
        assertEquals("0.00", ValueUtils.toDecimal(" ", 2));
        assertEquals("0.0", ValueUtils.toDecimal("n/a", 1));
        assertEquals("00042", ValueUtils.getStatInt(42, 5));
        // The width is only a minimum: 123456 is longer than 3 digits and is kept whole.
        assertEquals("123456", ValueUtils.getStatInt(123456, 3));
        assertEquals("3.46x", ValueUtils.getPrice("3.456", "x"));
        assertEquals("0.00", ValueUtils.getPrice("bad", ""));
    }

    @Test
    public void distanceInMetresUpToOneThousandThenKilometres() {
        // 999.9 drops to 999 instead of rounding up into kilometres; exactly 1000 stays in metres,
        // and 1500 becomes 1.5.
        assertEquals("999 米", ValueUtils.getDistance("999.9"));
        assertEquals("1000 米", ValueUtils.getDistance(1000));
        assertEquals("1.5 千米", ValueUtils.getDistance("1500"));
        assertEquals("", ValueUtils.getDistance(null));
    }
}

/*
 * Checks milliSecondsToTimer: 3725000 ms shows hours as "1:2:05", while 245999 ms drops its
 * leftover milliseconds and reads "4:05".
 */
package com.velbezo.kunjbihariaarti;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
    private final Utilities util = new Utilities();

    @Test
    public void timesShowHoursOnlyAboveZeroAndPadSeconds() {
        assertEquals("1:2:05", util.milliSecondsToTimer(3725000));
        assertEquals("4:05", util.milliSecondsToTimer(245999));
    }
}

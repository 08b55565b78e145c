/*
 * Checks both of TimeUtils' day counters with fixed strings, so no result depends on today's date.
 */
package com.gp.jupai;

import com.gp.jupai.common.util.TimeUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The countdown a party shows (TimeUtils): days and hours, or days and minutes; nothing left or unreadable is 0天0小时. */
public class TimeUtilsTest {

    @Test
    public void surplusDaysCountsDownInDaysWithHoursOrMinutes() {
        // Two days and three and a half hours gives 2天3小时: once there are whole hours the minutes
        // are dropped. One day and 30 minutes, two cases below, switches to minutes instead.
        assertEquals("2天3小时", TimeUtils.surplusDays("2030-01-01 10:00:00", "2030-01-03 13:30:00"));
        assertEquals("2天0小时", TimeUtils.surplusDays("2030-01-01 10:00:00", "2030-01-03 10:00:00"));
        assertEquals("1天30分钟", TimeUtils.surplusDays("2030-01-01 10:00:00", "2030-01-02 10:30:00"));
        assertEquals("0天0小时", TimeUtils.surplusDays("2030-01-01 10:00:00", "2030-01-01 10:00:00"));
        // An end before the start gives the same 0天0小时 as an equal pair, whether the gap is days
        // or half an hour.
        assertEquals("0天0小时", TimeUtils.surplusDays("2030-01-03 13:30:00", "2030-01-01 10:00:00"));
        assertEquals("0天0小时", TimeUtils.surplusDays("2030-01-01 10:00:00", "2030-01-01 09:30:00"));
        assertEquals("0天0小时", TimeUtils.surplusDays("soon", "2030-01-01 10:00:00"));
    }

    @Test
    public void splusDaysCountsWholeDaysUpToItsFixedDate() {
        // The expected values show the result counts days from the argument up to splusDays' own
        // fixed date, which the second case hits exactly. An unreadable string gives 0.
        assertEquals(2, TimeUtils.splusDays("2015-10-5"));
        assertEquals(0, TimeUtils.splusDays("2015-10-7"));
        assertEquals(-3, TimeUtils.splusDays("2015-10-10"));
        assertEquals(0, TimeUtils.splusDays("National Day"));
    }
}

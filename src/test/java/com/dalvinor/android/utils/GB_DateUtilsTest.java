/*
 * Checks that GB_DateUtils describes a time far in the past as a full date with hours and minutes.
 * The JVM default time zone is switched to GMT for the check and restored afterwards.
 */
package com.dalvinor.android.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GB_DateUtilsTest {

    /**
     * The default time zone is JVM-wide, so it is saved here and restored in tearDown to avoid
     * affecting other tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void yearsAgoShowsThatDate() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        // 1000000000000 ms is 2001-09-09 01:46:40 GMT; the seconds are dropped in the description.
        assertEquals("2001年09月09日 01:46", GB_DateUtils.getTimeDifferenceDescription(1000000000000L));
    }
}

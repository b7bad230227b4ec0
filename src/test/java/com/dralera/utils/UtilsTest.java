package com.dralera.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** Post times read in India's zone, and today / yesterday counted by India's days, whatever the device's zone. */
    @Test
    public void dateTextByDaysAgoInIndia() {
        Context app = RuntimeEnvironment.getApplication();
        Calendar midnight = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long m = midnight.getTimeInMillis();
        assertEquals("12:01 AM", Utils.getDateDaysDifference(app, new Date(m + 60000)));
        assertEquals("Yesterday 11:59 PM", Utils.getDateDaysDifference(app, new Date(m - 60000)));
        assertEquals("01 Jun 2025 05:30 AM", Utils.getDateDaysDifference(app, "2025-06-01T00:00:00")); // date_gmt
    }
}

/*
 * Two Robolectric tests on a bare Activity. The SMS share must launch an intent whose data is an
 * smsto: URI for the given number, and cancelling the progress dialog must run the cancel callback
 * given to showProgressDialog exactly once.
 */
package com.dalvinor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Framework calls that no screen of the app makes yet: SMS share, progress dialog cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GB_ShareAndProgressTest {

    @Test
    public void smsShareFillsInTheRecipient() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GB_ShareUtils.systemSMSShareText("10086", "你好", activity);
        // Robolectric records started activities instead of launching them, and this reads back
        // the one the share started.
        assertEquals("smsto:10086", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancellingTheProgressDialogTellsTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> cancels = new ArrayList<>();
        GB_ProgressUtils.getIntance().showProgressDialog(null, "正在加载", () -> cancels.add("cancel"), activity, true);
        ((ProgressDialog) ShadowDialog.getLatestDialog()).cancel();
        // Dialog.cancel() sends its cancel message through the main looper, so the callback runs
        // only once the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), cancels);
    }
}

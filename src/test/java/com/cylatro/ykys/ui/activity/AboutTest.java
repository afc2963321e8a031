/*
 * A signed-in user goes from settings to the about page. The test checks the first contact line,
 * then taps the phone entry and expects a dial intent for exactly the number shown.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 设置 → 关于我们 shows the contact entries; the phone entry dials its number. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void phoneEntryDialsTheShownNumber() {
        Backend.signedIn("13800156201");
        // The permission is granted up front, so any permission check on the tap passes without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // `tapOpen` returns the AboutActivity started by tapping the about entry in settings.
        AboutActivity about = Profiles.tapOpen(setting.findViewById(R.id.bt_about), AboutActivity.class);
        assertEquals("@中戏北电的帅哥们", ((TextView) about.findViewById(R.id.tv_1)).getText().toString());
        String number = ((TextView) about.findViewById(R.id.tv_call)).getText().toString();

        about.findViewById(R.id.tv_call).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected number is read from the page itself, so the check follows whatever number
        // the layout shows.
        assertEquals("tel:" + number, dial.getData().toString());
    }
}

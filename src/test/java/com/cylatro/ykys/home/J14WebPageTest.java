package com.cylatro.ykys.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.ui.activity.HtmlActivity;
import com.cylatro.ykys.ui.activity.RegisteredActivity_one;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J14: HtmlActivity shows its title and loads its address; from a banner it shares through the share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class J14WebPageTest {

    @Test
    public void agreementAndPrivacyOpenTheirPages() {
        RegisteredActivity_one register = Robolectric.buildActivity(RegisteredActivity_one.class).setup().get();
        register.findViewById(R.id.bt_tv1).performClick();
        HtmlActivity agreement = open(HomeViews.nextStarted(), "用户协议");
        // no address to share: no share button
        assertEquals(View.GONE, agreement.findViewById(R.id.title_right_share).getVisibility());
        register.findViewById(R.id.bt_tv2).performClick();
        open(HomeViews.nextStarted(), "隐私政策");
    }

    private static HtmlActivity open(Intent intent, String title) {
        assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(intent.getStringExtra("WebUrl"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        return page;
    }
}

/*
 * Checks the nearby-people screen end to end against the test backend. Three users are seeded at
 * fixed positions: two have the nearby switch on and one has it off. A fourth user is then signed
 * in, and the device gets a granted, enabled network location. A Geocoder shadow resolves every
 * position to one Beijing district. With that setup the screen is opened from the message tab, and
 * the test checks the order of names, the edit button on the own row, the user row's intent and a
 * male-only filter. The order matters: users are seeded before signing in, and the location and
 * MapUtil reset come before the screen opens.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.utils.MapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * From the 消息 tab: 附近的人 lists me first (my own switch off), then who let themselves be
 * found near the device, nearest first, filtered by sex; → the user, → edit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearbyTest.CityGeocoder.class)
public class NearbyTest {

    /** The device's address lookup answers 北京市 东城区 for any position. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Reporting the geocoder as present lets callers that check Geocoder.isPresent() go on to
         * ask for an address.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Builds one Address that carries back the queried coordinates, so the place the app
            // reads always matches the position it asked about. The max argument is ignored.
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("北京市");
            a.setSubLocality("东城区");
            a.setLatitude(lat);
            a.setLongitude(lng);
            return Collections.singletonList(a);
        }
    }

    /** A user found at the given place, with sex, birthday and the nearby switch as given. */
    private static UserBean user(String phone, int sex, String birthday, boolean nearby, double lat, double lng) {
        // Each backend call is awaited before the next, so the sex, birthday and switch are stored
        // before the user's own nearby query sends the given position. The password is the same
        // for every seeded user, and setUserInfo leaves every other field null.
        UserBean u = Backend.register(phone, "secret1");
        String token = u.getToken().getToken();
        Backend.await(DataManager.getInstance().setUserInfo(token, null, null, sex, birthday, null, null, null, null, null, null, null));
        Backend.await(DataManager.getInstance().setNearby(token, nearby));
        Backend.await(DataManager.getInstance().nearby(token, lat, lng, null, null, null, 1, 20));
        return u;
    }

    @Test
    public void nearbyListsMeThenVisibleUsersNearestFirstAndFiltersBySex() {
        // Distances from the device at 39.9087, 116.3975: near differs by 0.0044° latitude and
        // 0.01° longitude, roughly 1 km. Far differs by 0.0413° latitude, about 4.6 km. Hidden
        // sits on near's spot but has its switch off. Far and hidden are sex 1, near is sex 2.
        UserBean far = user("13800206901", 1, "2004年05月01日", true, 39.95, 116.40);
        UserBean near = user("13800206902", 2, "2005年01月01日", true, 39.9043, 116.4075);
        UserBean hidden = user("13800206903", 1, "2005年01月01日", false, 39.9043, 116.4075);
        // Signing in last makes this fourth user the app's session when the screen opens.
        UserBean me = Backend.signedIn("13800206904");

        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so either permission check passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        // The fix is stamped with the current time and stored below as the network provider's last
        // known location.
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        // MapUtil keeps the first application it was given; an earlier test's is not this one's
        ReflectionHelpers.setStaticField(MapUtil.class, "instance", null);
        // Opened through the message tab's bt_near button, so the test follows the real entry
        // path.
        NearPeopleActivity screen = Profiles.tapOpen(Profiles.msgTab().findViewById(R.id.bt_near), NearPeopleActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Far is the farthest visible user and so comes last in a nearest-first list, which makes
        // its name the sign that the whole list has loaded.
        Backend.idleUntil(() -> ShowsAndQuestions.shown(list, R.id.item_name).contains(far.getUsername()));
        List<String> names = ShowsAndQuestions.shown(list, R.id.item_name);
        // The own entry comes first and near, about 1 km away, comes second. Hidden never appears
        // even though it shares near's position.
        assertEquals(0, names.indexOf(me.getUsername()));
        assertEquals(1, names.indexOf(near.getUsername()));
        assertFalse(names.contains(hidden.getUsername()));

        // my own row offers 编辑资料; the nearest person's row opens that user
        assertEquals(View.VISIBLE, Circles.row(list, 1).findViewById(R.id.item_bt).getVisibility());
        Profiles.tapOpen(Circles.row(list, 1).findViewById(R.id.item_bt), EditUserInfoActivity.class);
        Profiles.drain();
        Circles.row(list, 2).performClick();
        Intent opened = Screens.started(UserInfoActivity.class);
        // The user screen receives the nearest person's id as the "id" extra; 0 is the fallback if
        // the extra is absent.
        assertEquals(near.getId(), opened.getIntExtra("id", 0));

        // 筛选: 男 only
        screen.findViewById(R.id.bt_filter).performClick();
        // The filter options appear in a popup window, reached here as the application's latest
        // popup.
        View filter = shadowOf(app).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.tv_man).performClick();
        filter.findViewById(R.id.bt_right).performClick();
        // Choosing 男 removes near (sex 2) and keeps far (sex 1), so the wait ends once near's name
        // drops out.
        Backend.idleUntil(() -> !ShowsAndQuestions.shown(list, R.id.item_name).contains(near.getUsername()));
        assertTrue(ShowsAndQuestions.shown(list, R.id.item_name).contains(far.getUsername()));
    }
}

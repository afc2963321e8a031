/*
 * Two users post shows at different coordinates and area codes, and the signed-in user follows the
 * first. A third user requests the show list at the first show's location and code. The device is
 * then placed at the same coordinates and MainActivity's four show tabs are checked: following,
 * newest, nearby with its address and 人来过 text, and hot with a topic tile. The class-level
 * CityGeocoder shadow is applied for all of them. list waits until a tab's adapter has at least
 * two rows.
 */
package com.cylatro.ykys.ui.fragment;

import static com.cylatro.ykys.ShowsAndQuestions.page;
import static com.cylatro.ykys.Circles.row;
import static com.cylatro.ykys.ShowsAndQuestions.shown;
import static com.cylatro.ykys.Circles.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ui.activity.HuaTiDetailActivity;
import com.cylatro.ykys.ui.activity.MainActivity;
import com.cylatro.ykys.ui.activity.NearbyTest;
import com.cylatro.ykys.ui.activity.ShowDetailsActivity;
import com.cylatro.ykys.utils.MapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** 首页 → 艺生show's four tabs, each with its own shows; following lists only followed users' shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearbyTest.CityGeocoder.class)
public class ShowFeedTest {

    /** The device is at (lat, lng) by the network provider, with the location permission granted. */
    private static void placeDevice(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted and the network provider enabled, so reading the last known
        // location is allowed and returns this fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The fix is stamped with the current time.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // MapUtil keeps the first application it was given; an earlier test's is not this one's
        ReflectionHelpers.setStaticField(MapUtil.class, "instance", null);
    }

    private static RecyclerView list(FragmentManager fm, Class<? extends android.support.v4.app.Fragment> tab) {
        RecyclerView list = page(fm, tab).getView().findViewById(R.id.recyclerview);
        // The adapter is null-checked first because the fragment may not have set it yet. The
        // condition needs at least two rows.
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return list;
    }

    @Test
    public void fourTabsShowTheirOwnShows() {
        UserBean followed = Backend.register("13800120161", "secret1");
        UserBean stranger = Backend.register("13800120162", "secret1");
        UserBean me = Backend.signedIn("13800120163");
        // The follow goes straight through DataManager, so the 关注 tab starts with one followed
        // user.
        Backend.await(DataManager.getInstance().UserFollow(token(me), followed.getId()));
        ShowsAndQuestions.show(followed, "J16 静物写生 #J16静物#", 39.93, 116.42, "110101", "J16静物");
        ShowsAndQuestions.show(stranger, "J16 外滩速写", 31.24, 121.49, "310101");
        UserBean visitor = Backend.register("13800120164", "secret1");
        // Page 1 of the show list is requested at the followed show's coordinates and area code.
        Backend.await(DataManager.getInstance().getShowList(token(visitor), 4, "110101", 39.93, 116.42, 1));
        placeDevice(39.93, 116.42);

        MainActivity main = ShowsAndQuestions.start();
        FragmentManager fm = main.getSupportFragmentManager();

        // 关注: only the followed user's shows
        List<String> following = shown(list(fm, ShowFragment_2.class), R.id.tv_recyclerview);
        assertTrue(following.contains("J16 静物写生 #J16静物#"));
        assertFalse(following.contains("J16 外滩速写"));

        // 新鲜: newest first
        List<String> newest = shown(list(fm, ShowFragment_3.class), R.id.tv_recyclerview);
        // 外滩速写 was posted after 静物写生, so newest-first places it at a lower index.
        assertTrue(newest.indexOf("J16 外滩速写") < newest.indexOf("J16 静物写生 #J16静物#"));

        // 附近: the shows posted near here, and who came by
        RecyclerView nearby = list(fm, ShowFragment_4.class);
        List<String> near = shown(nearby, R.id.tv_recyclerview);
        assertTrue(near.contains("J16 静物写生 #J16静物#"));
        assertFalse(near.contains("J16 外滩速写"));
        // Row 0's address text must be "北京市, 东城区" for the device's coordinates.
        assertEquals("北京市, 东城区", ((TextView) row(nearby, 0).findViewById(R.id.tv_address)).getText().toString());
        assertTrue(((TextView) row(nearby, 0).findViewById(R.id.tv_come)).getText().toString().endsWith("人来过"));

        // 热门: the shows and a tile of their #topic; tapping each opens its screen
        RecyclerView hot = list(fm, ShowFragment_1.class);
        List<String> shows = shown(hot, R.id.tv_recyclerview);
        List<String> tiles = shown(hot, R.id.item_tv_huati);
        // A tile shows the topic wrapped in #, while the intent extra carries it bare: #J16静物#
        // becomes J16静物.
        int tile = tiles.indexOf("#J16静物#");
        assertTrue(tiles.toString(), tile >= 0);
        row(hot, tile).performClick();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(HuaTiDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("J16静物", topic.getStringExtra("huati"));
        // shows.indexOf gives the position of the show's own row, separate from the tile's
        // position.
        row(hot, shows.indexOf("J16 外滩速写")).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowDetailsActivity.class.getName(), detail.getComponent().getClassName());

        // a row that held a show and is reused for a #topic tile (as after a refresh) keeps no caption
        RecyclerView.ViewHolder reused = hot.getChildViewHolder(row(hot, shows.indexOf("J16 外滩速写")));
        ((RecyclerView.Adapter) hot.getAdapter()).bindViewHolder(reused, tile);
        // A holder that showed 外滩速写 is rebound at the tile's position. Its caption must be reset
        // to the empty string, or the old show text would remain on the tile.
        assertEquals("", ((TextView) reused.itemView.findViewById(R.id.tv_recyclerview)).getText().toString());
    }
}

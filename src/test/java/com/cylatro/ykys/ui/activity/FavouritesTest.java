/*
 * Favourites one item of each of five kinds through the API, then checks the 我的 counter, the five
 * tab labels, each tab's list and the screen its row opens. The expected texts come from the
 * server's seed items or from the question posted at the start. A table ties each fragment class
 * to the view id holding the text, the expected text and the activity its row must start, and one
 * loop checks every row of that table.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ui.fragment.CollectFragment_1;
import com.cylatro.ykys.ui.fragment.CollectFragment_2;
import com.cylatro.ykys.ui.fragment.CollectFragment_3;
import com.cylatro.ykys.ui.fragment.CollectFragment_4;
import com.cylatro.ykys.ui.fragment.CollectFragment_5;
import com.cylatro.ykys.ui.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** 我的 → 收藏: five tabs with their counts, each listing what the user favourited and opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Reads one field of a seeded item straight from the server store, so the expectations follow
     * the seed data instead of copied titles.
     */
    private static String seedName(String list, int id, String field) {
        return Backend.server().store().seedItem(list, id).get(field).getAsString();
    }

    @Test
    public void eachTabListsItsFavouriteAndOpensIt() {
        UserBean author = Backend.register("13800155601", "secret1");
        // Another user posts the question so the 帖子 tab has known text. Circles.last(question)
        // then supplies the post id for the topic favourite.
        String question = Profiles.post(author, 2, null, "J56 收藏的问答").content;
        UserBean me = Backend.signedIn("13800155602");
        String token = me.getToken().getToken();
        // News 2, manuscript "2", college "3" and institution 2 match the seedName lookups in the
        // table below. Some calls take the id as a String, others as an int.
        Backend.await(DataManager.getInstance().addNewsCollect(token, 2));
        Backend.await(DataManager.getInstance().addTaiciCollect(token, "2"));
        Backend.await(DataManager.getInstance().topiccollect(token, String.valueOf(Circles.last(question).id)));
        Backend.await(DataManager.getInstance().addCollegeCollect(token, "3"));
        Backend.await(DataManager.getInstance().addInstitutionCollect(token, 2));

        MineFragment mine = Profiles.mineTab();
        TextView count = mine.getView().findViewById(R.id.tv_collect);
        // The counter reads 5 only once every favourite has reached the 我的 tab.
        Backend.idleUntil(() -> count.getText().toString().equals("5"));
        MyCollectActivtiy screen = Profiles.tapOpen(mine.getView().findViewById(R.id.ll_collection), MyCollectActivtiy.class);
        // Each tab title carries its own count, one favourite per kind, for example 新闻 1.
        for (String tab : Arrays.asList("新闻 1", "台词 1", "帖子 1", "院校 1", "机构 1")) {
            Backend.idleUntil(() -> hasText(screen, tab));
        }

        // Columns: fragment class, id of the view showing the text, the expected text, and the
        // activity the row must start.
        Object[][] tabs = {
                {CollectFragment_1.class, R.id.item_content, seedName("news", 2, "title"), HtmlNewsActivity.class},
                {CollectFragment_2.class, R.id.item_text, seedName("manuscripts", 2, "title"), HtmlTaiciActivity.class},
                {CollectFragment_3.class, R.id.item_content, question, ProblemDetailsActivity.class},
                {CollectFragment_4.class, R.id.item_name, seedName("colleges", 3, "name"), SchoolDetailsActivity.class},
                {CollectFragment_5.class, R.id.item_name, seedName("institutions", 2, "name"), InstitutionDetailsActivity.class},
        };
        for (Object[] tab : tabs) {
            // The table holds plain Objects, so the fragment class needs an unchecked cast.
            @SuppressWarnings("unchecked")
            RecyclerView list = Screens.page(screen, (Class<? extends Fragment>) tab[0]).findViewById(R.id.recyclerview);
            // Each tab loads its list on its own, so every tab waits for its single row.
            Backend.idleUntil(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(Arrays.asList(tab[2]), ShowsAndQuestions.shown(list, (Integer) tab[1]));
            Profiles.drain();
            Circles.row(list, 0).performClick();
            Intent opened = Screens.started(((Class<?>) tab[3]).asSubclass(Activity.class));
            // Only some detail screens get a share_title extra. Where it is present, it must equal
            // the text the row showed.
            if (opened.hasExtra("share_title")) assertEquals(tab[2], opened.getStringExtra("share_title"));
        }
    }

    /**
     * Searches the whole window for any view whose text contains `text`, because the tab labels
     * are not reached by id. An empty result means the label has not appeared yet.
     */
    private static boolean hasText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}

/*
 * Checks that a CommonAdapter wrapped in HeaderAndFooterWrapper lists the header, then the data
 * rows, then the footer, that append adds rows after the earlier ones, and that setNewDatas
 * replaces them all. Rows are read back through a real RecyclerView with a LinearLayoutManager
 * inside a bare activity.
 */
package com.cylatro.ykys.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The list kit every paged list rests on: pages append behind a header, a refresh replaces them. */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    private static String textAt(RecyclerView list, int position) {
        // Measuring and laying out creates and binds the view holders; without this,
        // findViewHolderForAdapterPosition would find nothing. The cast assumes each row's root is
        // a TextView: the header and footer are, and item_text rows are read the same way.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void pagesAppendBehindTheHeaderAndARefreshReplacesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, R.layout.item_text) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                ((TextView) holder.getView(R.id.item_text)).setText(s);
            }
        };
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);
        TextView header = new TextView(activity);
        header.setText("header");
        TextView footer = new TextView(activity);
        footer.setText("footer");
        wrapper.addHeaderView(header);
        wrapper.addFootView(footer);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(wrapper);

        // The wrapper is notified rather than the inner adapter, because the list observes the
        // wrapper.
        adapter.setNewDatas(Arrays.asList("a", "b"));
        adapter.append(Arrays.asList("c"));
        wrapper.notifyDataSetChanged();
        // One header, a, b, c and one footer make 5, so c sits at position 3 and the footer at 4.
        assertEquals(5, wrapper.getItemCount());
        assertEquals("header", textAt(list, 0));
        assertEquals("a", textAt(list, 1));
        assertEquals("c", textAt(list, 3));
        assertEquals("footer", textAt(list, 4));

        // After replacing the data with d, the count drops to 3 and the footer moves up to
        // position 2.
        adapter.setNewDatas(Arrays.asList("d"));
        wrapper.notifyDataSetChanged();
        assertEquals(Arrays.asList("d"), adapter.getDatas());
        assertEquals("d", textAt(list, 1));
        assertEquals("footer", textAt(list, 2));
    }
}

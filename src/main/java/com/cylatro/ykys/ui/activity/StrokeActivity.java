/*
 * Shows the user's schedule entries in a paged list with pull-to-refresh, and keeps matching
 * events in the system calendar in step when entries are edited or deleted. initAdapter builds an
 * item adapter wrapped with a footer; the footer opens AddStrokeActivity and holds the empty-list
 * placeholder. initData picks the calendar provider URIs and loads page 1 through initList.
 * Deleting goes from an item's delete icon through a confirmation dialog to deleteStroke, which
 * removes the server record, the calendar event and the list row. Adding and editing return
 * through onActivityResult: request code 0 reloads the list, and request code 1 patches the edited
 * row and its calendar event title.
 */
package com.cylatro.ykys.ui.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.StrokeBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.dialog.BaseDialog;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

public class StrokeActivity extends BaseSwipebackActivity {
    private TitleView titleView;
    private SpringView springView;
    private RecyclerView recyclerView;
    /**
     * Holds the list rows. recyclerView is given headAdapter, so row changes are announced through
     * headAdapter.notifyDataSetChanged.
     */
    private CommonAdapter<StrokeBean.ListBean> mAdapter;
    /**
     * Footer view shown after the last row. It carries view_null, the placeholder shown when there
     * are no entries.
     */
    private View footview;
    private HeaderAndFooterWrapper headAdapter;
    private BaseDialog baseDialog;
    private RelativeLayout view_null;
    /**
     * Content URIs of the calendar provider, chosen in initData. Only calanderEventURL is read, by
     * the delete and update helpers.
     */
    private String calanderURL;
    private String calanderEventURL;
    private String calanderRemiderURL;

    @Override
    protected int getLayout() {
        return R.layout.activity_stroke;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        springView = findViewById(R.id.springView);
        recyclerView = findViewById(R.id.recyclerview);
        baseDialog = new BaseDialog(mContext);
        footview = View.inflate(mContext, R.layout.footview_stroke, null);
        view_null = footview.findViewById(R.id.view_null);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<StrokeBean.ListBean>(mContext, R.layout.item_stroke) {
            @Override
            protected void convert(ViewHolder holder, final StrokeBean.ListBean listBean, final int position) {
                TextView item_time = holder.getView(R.id.item_time);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_school = holder.getView(R.id.item_school);
                ImageView item_delete = holder.getView(R.id.item_delete);

                item_time.setText(listBean.getDate());
                item_content.setText(listBean.getContent());
                // College and major are joined with a single space into one line.
                item_school.setText(listBean.getCollege() + " " + listBean.getMajor());

                item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers which row the dialog is about: its index for removal, its
                        // server id for the delete request and its calendar event id for removing
                        // the event. deleteStroke reads these fields later.
                        mPosition = position;
                        id = listBean.getId();
                        baseDialog.showPop(v);
                        // Dims the screen while the dialog is up; the dismiss listener set in
                        // initListener undoes it with lightOn.
                        lightOff();
                        event_id = listBean.getEvent_id();
                    }
                });
            }
        };
        headAdapter = new HeaderAndFooterWrapper<>(mAdapter);
        headAdapter.addFootView(footview);
    }

    private String event_id;

    @Override
    protected void initData() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // API level 8 and above use the com.android.calendar authority; lower levels use the plain
        // calendar authority.
        if (currentapiVersion >= 8) {
            calanderURL = "content://com.android.calendar/calendars";
            calanderEventURL = "content://com.android.calendar/events";
            calanderRemiderURL = "content://com.android.calendar/reminders";
        } else {
            calanderURL = "content://calendar/calendars";
            calanderEventURL = "content://calendar/events";
            calanderRemiderURL = "content://calendar/reminders";
        }
        baseDialog.setTitle("是否删除行程?");
        titleView.setTitleTv("行程安排");
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(headAdapter);

        initList();
    }

    @Override
    protected void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh restarts from page 1, which makes initList replace the rows;
                // pulling up asks for the next page, which initList appends.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                page++;
                initList();
            }
        });
        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0; a RESULT_OK reply reloads the whole list from page 1 in
                // onActivityResult.
                startActivityForResult(new Intent(mContext, AddStrokeActivity.class), 0);
            }
        });
        baseDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                baseDialog.dismiss();
            }

            @Override
            public void right() {
                deleteStroke();
            }
        });
        baseDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // editPosition is kept so that onActivityResult can patch the same row when
                // EditStrokeActivity replies under request code 1.
                editPosition = position;
                startActivityForResult(new Intent(mContext, EditStrokeActivity.class)
                        .putExtra("id", mAdapter.getDatas().get(editPosition).getId()), 1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                finish();
            }

            @Override
            public void rightImg() {

            }

            @Override
            public void rightText() {

            }
        });
    }

    /**
     * Page number starting at 1, sent to getStrokeList with a page size of 20.
     */
    private int page = 1;

    private void initList() {
        DataManager.getInstance()
                .getStrokeList(App.getInstance().getUser_2().getToken().getToken(), page, 20)
                .subscribe(new Consumer<StrokeBean>() {
                    @Override
                    public void accept(StrokeBean strokeBean) throws Exception {
                        // Page 1 replaces all rows and later pages are appended, so a refresh
                        // drops rows from earlier loads.
                        if (page == 1) {
                            mAdapter.setNewDatas(strokeBean.getList());
                        } else {
                            mAdapter.append(strokeBean.getList());
                        }
                        headAdapter.notifyDataSetChanged();
                        springView.onFinishFreshAndLoad();
                        // The placeholder is shown only when the adapter holds no rows after this
                        // load.
                        view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        springView.onFinishFreshAndLoad();
                        // A failed load-more steps the counter back, so the next pull requests the
                        // same page again. If page 3 fails, page returns to 2 and the next
                        // load-more asks for 3 once more; page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    private int mPosition;
    private int id;
    private void deleteStroke() {
        DataManager.getInstance()
                .deleteStroke(App.getInstance().getUser_2().getToken().getToken(), id)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        // On a server reply the calendar event is removed first, then the row at
                        // mPosition, and the placeholder is checked again in case that was the
                        // last row.
                        deleteCalendarEvent(event_id);
                        mAdapter.getDatas().remove(mPosition);
                        headAdapter.notifyDataSetChanged();
                        baseDialog.dismiss();
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        baseDialog.dismiss();
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void deleteCalendarEvent(String event_id) {
        if (event_id != null && !event_id.equals("")) {
            Uri uri = Uri.parse(calanderEventURL);
            Uri deleteUri = ContentUris.withAppendedId(uri, Long.parseLong(event_id));
            getContentResolver().delete(deleteUri, null, null);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    page = 1;
                    initList();
                    break;
                case 1:
                    // The edit screen returns the new text under the extra "content". The row at
                    // editPosition takes it locally instead of reloading the list, and its
                    // calendar event title is set to the same text.
                    String content = data.getStringExtra("content");
                    mAdapter.getDatas().get(editPosition).setContent(content);
                    headAdapter.notifyDataSetChanged();

                    upCalendarEvent(content, mAdapter.getDatas().get(editPosition).getEvent_id());
                    break;
            }
        }
    }

    private int editPosition;

    public void upCalendarEvent(String title, String event_id) {
        // Same guard as in deleteCalendarEvent: only a non-empty event id leads to an update, and
        // only the event's title column is changed.
        if (event_id != null && !event_id.equals("")) {

            ContentValues values = new ContentValues();
            values.put("title", title);
            Uri uri = Uri.parse(calanderEventURL);
            Uri updateUri = ContentUris.withAppendedId(uri, Long.parseLong(event_id));
            getContentResolver().update(updateUri, values, null, null);

        }
    }


}

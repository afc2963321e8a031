/*
 * Shows exams as a tag cloud filtered by age range, school and sex, and lets the user switch
 * whether others can find them. The four Integer filters start null and are passed to getExamList
 * as they stand. The YuekaoDialog callbacks and the EventYuekaoBean event set or clear these
 * filters, and confirming the dialog runs initData, which reloads both the visibility state and
 * the cloud. The visibility toggle asks for confirmation through baseDialog only when visibility
 * is being turned off, and the server's answer becomes the new state. Each popup calls lightOff
 * when shown, and its dismiss listener calls lightOn.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewTagsAdapter;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.EventYuekaoBean;
import com.cylatro.ykys.bean.ExamBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.SchoolActivity;
import com.cylatro.ykys.ui.dialog.BaseDialog;
import com.cylatro.ykys.ui.dialog.YuekaoDialog;
import com.cylatro.ykys.ui.widget.tagcloudlib.TagCloudView;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagCloudFragment extends BaseFragment implements View.OnClickListener {

    private TextView set_isVisibility, tv_bt_right,bt_replay;
    private YuekaoDialog dialog;
    private BaseDialog baseDialog;

    /**
     * A null value leaves that filter unset, and each filter goes to getExamList unchanged.
     */
    private Integer int_minAge, int_maxAge, int_academy, int_sex;

    /**
     * This stays true until isvisual answers, and it decides whether the toggle asks for
     * confirmation first.
     */
    private boolean isVisibility = true;

    private TagCloudView tagCloudView;
    private ViewTagsAdapter viewTagsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tagcloud;
    }

    @Override
    protected void initView() {
        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        dialog = new YuekaoDialog(mContext);

        tv_bt_right = mView.findViewById(R.id.tv_bt_right);
        set_isVisibility = mView.findViewById(R.id.set_isVisibility);
        bt_replay = mView.findViewById(R.id.bt_replay);

        baseDialog = new BaseDialog(getActivity());

        tagCloudView = mView.findViewById(R.id.tag_cloud);
        tagCloudView.setBackgroundColor(Color.parseColor("#494a5f"));

        // Every filter starts null, so the first exam request passes null for all four.
        int_minAge = null;
        int_maxAge = null;
        int_academy = null;
        int_sex = null;

        baseDialog.setTitle("设为不可见时，其他人将无法从约考星球中找到你，你确定吗？");
        baseDialog.setTV("我再想想", "我想好了");
    }

    @Override
    protected void initListener() {
        tv_bt_right.setOnClickListener(this);
        set_isVisibility.setOnClickListener(this);
        bt_replay.setOnClickListener(this);

        dialog.setListener(new YuekaoDialog.MyClick() {
            @Override
            public void seekbar(int left, int right) {
                // The seekbar's two ends become the minimum and maximum age filters.
                int_minAge = left;
                int_maxAge = right;
            }

            @Override
            public void toSchool() {
                //跳转高校选择
                startActivity(new Intent(mContext, SchoolActivity.class).putExtra("school_type", 3));
            }

            @Override
            public void sex(int sex) {
                // Sex value 3 clears the filter, and any other value is stored as given.
                if (sex == 3) {
                    int_sex = null;
                } else {
                    int_sex = sex;
                }

            }

            @Override
            public void exam() {
                // Applies the current filters by running initData, which also refreshes the
                // visibility label, and then closes the dialog.
                initData();
                dialog.dismiss();
            }

            @Override
            public void delete_school() {
                int_academy = null;
            }

            @Override
            public void clear() {
                // Clearing resets all four filters and reloads only the cloud, leaving the
                // visibility state as it is.
                int_minAge = null;
                int_maxAge = null;
                int_academy = null;
                int_sex = null;
                dialog.dismiss();
                initList();
            }
        });

        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This undoes the lightOff made when the popup was shown, however the popup ends
                // up dismissed.
                lightOn();
            }
        });

        baseDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });

        baseDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                baseDialog.dismiss();
            }

            @Override
            public void right() {
                // Confirming sends the visibility change, and the dialog is closed only after the
                // server answers.
                setVisibility();
            }
        });
    }

    @Override
    protected void initData() {
        initVisibility();
        initList();
    }

    private void initList() {
        // The loading indicator is hidden on both the success path and the error path.
        showLoading();
        DataManager.getInstance().getExamList(App.getInstance().getUser_2().getToken().getToken(),
                int_minAge, int_maxAge, int_academy, int_sex)
                .subscribe(new Consumer<List<ExamBean>>() {
                    @Override
                    public void accept(List<ExamBean> examBeen) throws Exception {
                        hideLoading();
                        // Each response builds a new adapter, which replaces everything the cloud
                        // showed before.
                        viewTagsAdapter = new ViewTagsAdapter(examBeen, mContext);
                        tagCloudView.setAdapter(viewTagsAdapter);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_replay:
                initList();
                break;
            case R.id.set_isVisibility:
                // Turning visibility off needs confirmation through baseDialog, while turning it
                // back on sends the request at once.
                if (isVisibility) {
                    baseDialog.showPop(v);
                    lightOff();
                } else {
                    setVisibility();
                }
                break;
            case R.id.tv_bt_right:
                dialog.showPop(v);
                lightOff();
                break;
        }
    }

    private void setVisibility() {
        // Sends the opposite of the current state and then adopts the Boolean the server returns,
        // so the label follows the server's answer. On error, both the state and the label stay as
        // they were.
        DataManager.getInstance().setVisual(App.getInstance().getUser_2().getToken().getToken(), !isVisibility).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                isVisibility = aBoolean;
                set_isVisibility.setText(isVisibility ? "设为不可见" : "设置可见");
                if (baseDialog.isShowing()){
                    baseDialog.dismiss();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    private void initVisibility() {
        DataManager.getInstance().isvisual(App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                isVisibility = aBoolean;
                set_isVisibility.setText(isVisibility ? "设为不可见" : "设置可见");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventYuekaoBean messageEvent) {
        // The chosen school becomes the academy filter and is shown in the dialog, and it takes
        // effect on the next exam request.
        int_academy = messageEvent.getSchool_id();
        dialog.setText(messageEvent.getSchool_name());
        dialog.setDelete(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running when this instance is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}

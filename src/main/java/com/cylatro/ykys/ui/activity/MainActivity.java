/*
 * Launch screen that either redirects or hosts five tab pages. onCreate decides isMain, and
 * initView and initListener skip all setup when it is false. showTab keeps exactly one page
 * visible: it hides the others, creates each page lazily under the tag "tab"+index, and posts a
 * type 3 MessageEvent on every switch after the first. fragments, current and tabs are the shared
 * state, and all three are indexed in the same tab order. The middle publish button opens a
 * PublishDialog that is built once and reused.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseActivity;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.dialog.PublishDialog;
import com.cylatro.ykys.ui.fragment.ExamFragment;
import com.cylatro.ykys.ui.fragment.HomeFragment;
import com.cylatro.ykys.ui.fragment.MineFragment;
import com.cylatro.ykys.ui.fragment.MsgFragment;
import com.cylatro.ykys.ui.fragment.YKGroupFragment;
import com.cylatro.ykys.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页（启动页）：首次打开去引导页，没有登录用户去登录页；否则底部六项导航，
 * 五个页面用 add/hide/show 切换（MineFragment、MsgFragment 靠 onHiddenChanged 刷新），中间"+"弹出发布框
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /*首页、艺考、圈子、消息、我的*/
    private View[] tabs;
    /**
     * Index i matches tabs[i] and the tag "tab"+i. A null entry means that page has not been
     * created yet.
     */
    private Fragment[] fragments = new Fragment[5];
    /**
     * -1 means no page is shown yet. This lets the first showTab(0) run and skip the event post.
     */
    private int current = -1;
    private View tab_publish;
    private PublishDialog publishDialog;
    /*false 时已转去引导页或登录页，不建页面*/
    private boolean isMain;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so it is ready whenever initView and initListener read it. It
        // uses the same two conditions as the branches below, so the two must change together.
        isMain = SPUtils.getInt(this, "isFrist") == 1 && App.getInstance().getUser_2() != null;
        super.onCreate(savedInstanceState);
        if (SPUtils.getInt(this, "isFrist") != 1) {
            // finish follows each redirect, so back does not land on this empty screen.
            startActivity(new Intent(this, WelcomeActivity.class).putExtra("type", 0));
            finish();
        } else if (App.getInstance().getUser_2() == null) {
            startActivity(new Intent(this, LoginActivity_one.class));
            finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // When returning here, tabs stays null, which is why initListener must also return early.
        if (!isMain) return;
        tabs = new View[]{findViewById(R.id.tab_home), findViewById(R.id.tab_exam), findViewById(R.id.tab_group), findViewById(R.id.tab_msg), findViewById(R.id.tab_mine)};
        tab_publish = findViewById(R.id.tab_publish);
        // 界面重建时沿用系统恢复的页面，免得重复添加
        for (int i = 0; i < fragments.length; i++) {
            // current is -1 again after recreation, so the showTab(0) below still runs and hides
            // any restored page other than the first.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        showTab(0);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        if (!isMain) return;
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        tab_publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                showTab(0);
                break;
            case R.id.tab_exam:
                showTab(1);
                break;
            case R.id.tab_group:
                showTab(2);
                break;
            case R.id.tab_msg:
                showTab(3);
                break;
            case R.id.tab_mine:
                showTab(4);
                break;
            case R.id.tab_publish:
                showPublish();
                break;
            default:
                break;
        }
    }

    private void showTab(int index) {
        // Tapping the tab already shown does nothing: no transaction and no event.
        if (index == current) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Hides every other created page, not only the previous one, so any restored pages
            // that were visible are covered too.
            if (i != index && fragments[i] != null) ft.hide(fragments[i]);
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            // The tag is what the lookup in initView finds after recreation.
            ft.add(R.id.fl_content, fragments[index], "tab" + index);
        } else {
            ft.show(fragments[index]);
        }
        // commit schedules the transaction rather than running it at once, so a newly added page
        // attaches a little later.
        ft.commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        // Posted on every real switch but not on the first display, where current is still -1.
        if (current != -1) {
            //切换页面，通知列表暂停视频
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setType(3);
            EventBus.getDefault().post(messageEvent);
        }
        current = index;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ExamFragment();
            case 2:
                return new YKGroupFragment();
            case 3:
                return new MsgFragment();
            default:
                // The default covers index 4 and any other value.
                return new MineFragment();
        }
    }

    //发布：发帖、提问、艺生show
    private void showPublish() {
        // The listener is set only once. Each choice dismisses the dialog before starting its
        // screen.
        if (publishDialog == null) {
            publishDialog = new PublishDialog(this, mContext);
            publishDialog.setOnDialogClick(new PublishDialog.OnDialogClick() {
                @Override
                public void left() {
                    publishDialog.dismiss();
                    startActivity(new Intent(mContext, PostActivity.class));
                }

                @Override
                public void mid() {
                    publishDialog.dismiss();
                    startActivity(new Intent(mContext, PostProblemActivity.class));
                }

                @Override
                public void right() {
                    publishDialog.dismiss();
                    startActivity(new Intent(mContext, PostShowAcivity.class));
                }
            });
        }
        publishDialog.show();
    }
}

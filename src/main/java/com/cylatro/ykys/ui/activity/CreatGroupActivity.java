/*
 * Builds a chat group from a chosen avatar, a name, a public or private choice and a list of
 * invited users, then opens the new group's chat. The invited users appear in a six-column grid
 * that always ends with an "add" placeholder; tapping the placeholder opens SelectedUserActivity
 * under request code 111, and its result replaces the list and appends the placeholder again.
 * Saving checks the inputs and then runs a chain of asynchronous steps, each started only from the
 * previous step's success callback: creatGroup makes the group through the EMClient group manager,
 * creatGroup2 registers the group id with the app server, upData uploads the avatar through
 * OssManager, and inviteUser invites the members on the server before opening ChatActivity. The
 * fields group_name, img_path and str_group_id are shared across these steps, and any failure
 * hides the loading indicator and shows a toast.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.SelectUser;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.config.OssManager;
import com.cylatro.ykys.ease.ui.activity.ChatActivity;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CreatGroupActivity extends BaseSwipebackActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView img_group_avatar, img_public, img_private, img_back;
    private TextView tv_save;
    private EditText edit_name;
    /**
     * Holds the picker's latest result. Only its first entry is read, because the picker is set to
     * single selection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * img_path is the compressed local file of the chosen avatar, and saving needs it. group_path
     * receives the remote path from a successful upload, or an empty string when the upload fails.
     */
    private String img_path, group_path;
    /**
     * Invited users followed by the add_user placeholder as the last element. The save loop relies
     * on that order when it leaves out the final entry.
     */
    private ArrayList<SelectUser> selectedUserList = new ArrayList<>();
    private CommonAdapter<SelectUser> mAdapter;
    /**
     * The single placeholder instance. It is re-added after every selection result so the grid
     * keeps one "add" cell at the end.
     */
    private SelectUser add_user;
    /**
     * group_name is read when saving and stored in preferences after the invite. str_group_id is
     * set once the server accepts the group and becomes ChatActivity's userId.
     */
    private String group_name, str_group_id;
    //群组是公开还是私有
    private int group_type = 1;


    @Override
    protected int getLayout() {
        return R.layout.activity_ctreat_group;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        // Six cells per row. For example, five users plus the placeholder fill exactly one row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 6));
        img_group_avatar = findViewById(R.id.img_group_avatar);
        img_public = findViewById(R.id.img_public);
        img_private = findViewById(R.id.img_private);
        tv_save = findViewById(R.id.tv_save);
        edit_name = findViewById(R.id.edit_name);
        img_back = findViewById(R.id.img_back);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<SelectUser>(mContext, R.layout.item_creat_group_user) {

            @Override
            protected void convert(ViewHolder holder, SelectUser selectUser, final int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                ImageView item_delete = holder.getView(R.id.item_delete);
                if (selectUser.isLast) {
                    item_avatar.setImageResource(R.mipmap.img_select_user_add);
                    item_delete.setVisibility(View.GONE);
                } else {
                    ImageUtils.setCirclecrop(mContext, item_avatar, selectUser.getIcon());
                    item_delete.setVisibility(View.VISIBLE);
                }
                // The delete button is hidden on the placeholder, so the trailing "add" cell
                // cannot be removed through this listener.
                item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDatas().remove(position);
                        notifyDataSetChanged();
                        selectedUserList.remove(position);
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Placeholder with empty fields and isLast set, so the list starts as [add] and the grid
        // shows only the add cell.
        add_user = new SelectUser("", "", "", true);
        selectedUserList.add(add_user);
        mAdapter.setNewDatas(selectedUserList);
    }

    @Override
    protected void initListener() {
        img_private.setOnClickListener(this);
        img_public.setOnClickListener(this);
        img_group_avatar.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        img_back.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Only the placeholder cell reacts to taps. The current list, placeholder
                // included, is passed as "oldusers", and the reply returns under request code 111.
                if (mAdapter.getDatas().get(position).isLast) {
                    startActivityForResult(
                            new Intent(CreatGroupActivity.this, SelectedUserActivity.class)
                                    .putParcelableArrayListExtra("oldusers", selectedUserList),
                            111);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the avatar and member list keep their
        // previous values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //相册选择
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList
                    ) {
                        Log.i("图片-----》", media.getPath());
                    }
                    // Only a compressed selection updates img_path and the preview. An
                    // uncompressed pick leaves both as they were, and the picker skips compression
                    // for images under 100 KB.
                    if (selectList.get(0).isCompressed()) {
                        img_path = selectList.get(0).getCompressPath();
                        ImageUtils.setCirclecrop(
                                mContext,
                                img_group_avatar, selectList.get(0).getCompressPath());
                    }
                    break;
                case 111:
                    // Rebuilds the list from the returned users and then appends the placeholder.
                    // For example, a reply of [A, B] gives [A, B, add], which is 3 entries, so
                    // saving is allowed.
                    ArrayList<SelectUser> users = data.getParcelableArrayListExtra("users");
                    selectedUserList.clear();
                    selectedUserList.addAll(users);
                    selectedUserList.add(add_user);
                    mAdapter.setNewDatas(selectedUserList);
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_save:
                group_name = edit_name.getText().toString().trim();
                // Checks run in order (avatar, then name, then members), and only the first
                // failing check shows a toast.
                if (TextUtils.isEmpty(img_path) || img_path.equals("")) {
                    Toast.makeText(mContext, "请选择群头像", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(group_name) || group_name.equals("")) {
                    Toast.makeText(mContext, "请输入群名", Toast.LENGTH_SHORT).show();
                } else {
                    // The placeholder is always present, so a size of at least 2 means at least
                    // one real user. [add] alone has size 1 and is rejected.
                    if (selectedUserList.size() >= 2) {
                        // Skips the placeholder when collecting ids. For example, [A, B, add]
                        // gives members [A, B]. The list keeps its placeholder for another save.
                        List<String> user_id = new ArrayList<>();
                        for (int i = 0; i < selectedUserList.size() - 1; i++) {
                            user_id.add(selectedUserList.get(i).getId());
                        }
                        String[] members = user_id.toArray(new String[user_id.size()]);
                        creatGroup(members);
                    } else {
                        Toast.makeText(mContext, "请邀请成员", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.img_group_avatar:
                toPhoto();
                break;
            case R.id.img_public:
                img_public.setImageResource(R.mipmap.img_creat_group_in);
                img_private.setImageResource(R.mipmap.img_creat_group_no);
                // group_type 1 later selects the public open-join style in creatGroup, and
                // group_type 2 selects the private style.
                group_type = 1;
                break;
            case R.id.img_private:
                img_public.setImageResource(R.mipmap.img_creat_group_no);
                img_private.setImageResource(R.mipmap.img_creat_group_in);
                group_type = 2;
                break;
        }
    }

    private void toPhoto() {
        // Opens a single-image picker with a camera option and compression enabled. The result
        // arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// 显示大小 px
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到下一张)
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 创建群
     */
    private void creatGroup(final String[] members) {
        // The loading indicator shown here is hidden by a failure in any step, or by the final
        // invite succeeding.
        EMGroupOptions option = new EMGroupOptions();
        // Caps the group at 200 members. Setting inviteNeedConfirm to false makes invitees join
        // without confirming.
        option.maxUsers = 200;
        option.inviteNeedConfirm = false;// 邀请是否要验证
        // Any value other than 1 (in practice 2) creates a private group in which members may
        // invite others.
        if (group_type == 1) {
            //公开
            option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
        } else {
            option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
        }
        showLoading();
        EMClient.getInstance().groupManager().asyncCreateGroup
                (group_name, "",
                        members,// members Array，群成员
                        "邀请你加入",//reason
                        option,//群属性
                        new EMValueCallBack<EMGroup>() {
                            @Override
                            public void onSuccess(EMGroup value) {
                                // Passes the same member array and the group id assigned by the
                                // SDK to the server registration step.
                                creatGroup2(members, value.getGroupId());
                            }

                            @Override
                            public void onError(int error, String errorMsg) {
                                hideLoading();
                                Toast.makeText(CreatGroupActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        });
    }

    private void creatGroup2(final String[] members, final String groupId) {
        // Registers the SDK's group id with the app server. Only after that succeeds is the id
        // kept in str_group_id and the avatar upload started.
        DataManager.getInstance().createChatGroup(groupId)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        Log.i("TAG", "创建成功,群id：" + groupId);
                        str_group_id = groupId;
                        upData(img_path, groupId, members);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Toast.makeText(mContext, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void upData(String path, final String group_id, final String[] members) {
        // Uploads the avatar under the group id. Success moves on to the invite, and failure stops
        // the chain.
        OssManager.getInstance().upload(path, group_id, new OssManager.OnUpListener() {
            @Override
            public void onSuccess(String filePath) {
                group_path = filePath;
                Log.i("TAG", "图片地址:" + group_path);
                inviteUser(group_id, members);
            }

            @Override
            public void onError() {
                group_path = "";
                hideLoading();
                Toast.makeText(mContext, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void inviteUser(String group_id, String[] members) {
        // Uses the logged-in user's token. On success the group name is saved under "group_name",
        // and the chat opens as a group chat (chatType 2) for str_group_id with the isCreatGroup
        // flag before this screen closes.
        DataManager.getInstance()
                .inviteUser(App.getInstance().getUser_2().getToken().getToken(), group_id, members)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        hideLoading();
                        SPUtils.saveString(mContext, "group_name", group_name);
                        Intent intent = new Intent(CreatGroupActivity.this, ChatActivity.class);
                        intent.putExtra("chatType", 2);
                        intent.putExtra("userId", str_group_id);
                        intent.putExtra("isCreatGroup", true);
                        startActivityForResult(intent, 0);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Toast.makeText(mContext, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }


}

/*
 * Lets the user pick several followed accounts from a letter-indexed list and hands the picks back
 * to the caller as "users". initView seeds selectedUserList from the "oldusers" extra minus its
 * last entry. initData fetches the followed users and keeps the subscription in mDisposable, and
 * initList tags and sorts them before building the ListAdapter. The adapter keeps list, data and
 * checkedMap aligned by row, row taps change checkedMap and selectedUserList together, and the
 * side bar scrolls to a letter's first row.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.FansBean;
import com.cylatro.ykys.bean.SelectUser;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.SideBarView;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ChineseToEnglish;
import com.cylatro.ykys.utils.CompareSort;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the side bar's listener, so letter touches scroll listView and show mTip.
 */
public class SelectedUserActivity extends BaseSwipebackActivity implements SideBarView.LetterSelectListener {

    private ListView listView;
    private ListAdapter mAdapter;
    private List<SelectUser> allUserList = new ArrayList<>();
    /**
     * Picks in pick order. They are seeded in initView, appended or removed on row taps, read by
     * the adapter only once in setData, and returned by rightText.
     */
    private ArrayList<SelectUser> selectedUserList=new ArrayList<>();
    private ArrayList<SelectUser> oldUserList=new ArrayList<>();
    private SideBarView sideBarView;
    private TextView mTip;
    private TitleView titleView;
    /**
     * Held so onDestroy can cancel the fetch; it is null until initData runs.
     */
    private Disposable mDisposable;

    @Override
    protected int getLayout() {
        return R.layout.activity_select_user;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        listView = findViewById(R.id.list);
        sideBarView = findViewById(R.id.sidebarview);
        mTip = findViewById(R.id.tip);
        titleView.setTitleTv("选择好友");
        titleView.setRightImgVisibility(View.VISIBLE);
        titleView.setRightTv("完成");
        // Requires a non-empty "oldusers" list. A null extra fails on remove, and an empty one
        // makes size()-1 equal -1, which remove rejects.
        ArrayList<SelectUser> oldUserList = getIntent().getParcelableArrayListExtra("oldusers");
        // The last entry is dropped before seeding. It starts unchecked if it appears in the list
        // and is left out of the result unless the user taps it.
        oldUserList.remove(oldUserList.size()-1);

        selectedUserList.addAll(oldUserList);
    }

    @Override
    protected void initData() {
        // Fetches followed users with the signed-in user's token and id and passes them to
        // initList. Failures are ignored, which leaves the list empty and mAdapter null.
        mDisposable = DataManager.getInstance()
                .getmyAttention(App.getInstance().getUser_2().getToken().getToken(),
                        App.getInstance().getUser_2().getId(),1,1,999)
                .subscribe(new Consumer<FansBean>() {
                    @Override
                    public void accept(FansBean fansBeen) throws Exception {
                        initList(fansBeen);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps initList from running after the activity is torn down. The null check
        // covers a destroy that comes before initData.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        sideBarView.setOnLetterSelectListen(this);
        // Flips the tapped row based on its check box, which getView last bound from checkedMap.
        // Changing checkedMap alone would change the display but not the returned picks, so
        // selectedUserList changes in the same step.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox=view.findViewById(R.id.checkbox);
                ArrayList<HashMap<String, Object>> list=mAdapter.getData();
                Map<Integer, Boolean> checkedMap=mAdapter.getCheckedMap();
                HashMap<String, Object> map = list.get(position);
                // Integer.parseInt needs the id to be a decimal int string; otherwise the tap
                // throws.
                String _id="" + map.get("id");
                String _name = "" + map.get("name");
                String _touxiang = "" + map.get("touxiang");
                if (checkBox.isChecked()) {
                    checkedMap.put(Integer.parseInt(_id), false);
                    removeById(_id);
                } else {
                    checkedMap.put(Integer.parseInt(_id), true);
                    addToCheckedList(_name,_id,_touxiang);
                }
                // Rebinds the visible rows so their check boxes match checkedMap.
                mAdapter.notifyDataSetChanged();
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
                // Sends selectedUserList in pick order, with seeded users ahead of users tapped
                // here.
                setResult(RESULT_OK,
                        new Intent().putExtra("users",selectedUserList));
                finish();
            }
        });

    }

    /**
     * Passes an int, so ArrayList.remove(int) removes by index. It relies on the id being present,
     * since a -1 index makes remove throw.
     */
    private void removeById(String _id) {
        selectedUserList.remove(findCheckedPositionByName(_id));
    }

    /**
     * Adding at size() appends, so new picks go to the end.
     */
    private void addToCheckedList(String _name,String _id,String _touxiang) {
        SelectUser selectUser=new SelectUser(_id,_name,_touxiang,false);
        selectedUserList.add(selectedUserList.size(),selectUser);
    }

    /**
     * Matches on ids. The counter starts at -1 and is incremented before each check, so a match on
     * the first user returns 0.
     */
    private int findCheckedPositionByName(String name) {
        int index = -1;
        for (SelectUser m : selectedUserList) {
            index ++;
            if (name.equals(m.id)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Creates one SelectUser per fetched entry and tags it with the upper-cased first character of
     * its name's first spell, or "#" when that is not A-Z. For example, a first spell "li..."
     * gives "L".
     */
    private void initList(FansBean fansBeen){
        for (int i=0;i<fansBeen.getList().size();i++){
            SelectUser user = new SelectUser(
                    String.valueOf(fansBeen.getList().get(i).getId()),
                    fansBeen.getList().get(i).getUsername(),
                    fansBeen.getList().get(i).getPortrait(),
                    false);
            // An empty first spell makes substring throw.
            String s = ChineseToEnglish.getFirstSpell(user.getName()).substring(0, 1).toUpperCase();
            // 判断是否为大写字母
            if (s.matches("[A-Z]")) {
                user.setLetter(s);
            } else {
                user.setLetter("#");
            }
            allUserList.add(user);
        }
        // Sorting must come before the adapter is built, because the header display assumes rows
        // with the same letter are adjacent.
        Collections.sort(allUserList, new CompareSort());  // 将list按名字首字母排序
        // mAdapter exists only after a successful fetch.
        mAdapter = new ListAdapter(this, allUserList);
        listView.setAdapter(mAdapter);
    }


    /**
     * 设置选中字母在list中对应的位置
     *
     * @param letter
     */
    private void setListviewPosition(String letter) {
        // Ignores side bar touches that arrive before the fetch completes.
        if (mAdapter == null) {
            return;
        }
        int position = mAdapter.getFirstLetterPosition(letter);
        // No row has that letter, so the list is not moved.
        if (position != -1) {
            listView.setSelection(position);
        }
    }


    @Override
    public void onLetterSelected(String letter) {
        // Scrolls, then shows the touched letter in mTip until onLetterReleased hides it.
        setListviewPosition(letter);
        mTip.setText(letter);
        mTip.setVisibility(View.VISIBLE);
    }


    @Override
    public void onLetterChanged(String letter) {
        setListviewPosition(letter);
        mTip.setText(letter);
    }


    @Override
    public void onLetterReleased(String letter) {
        mTip.setVisibility(View.GONE);
    }


    /**
     * Shares allUserList as list. data holds one map per row, built from list in order, and
     * checkedMap holds one check flag per parsed id.
     */
    private class ListAdapter extends BaseAdapter {
        private List<SelectUser> list=new ArrayList<>();
        /**
         * Keyed by id, so a reused row view still shows its own user's state.
         */
        public Map<Integer, Boolean> checkedMap=new HashMap<Integer,Boolean>();
        private ArrayList<HashMap<String, Object>> data;
        private Context context;

        public ListAdapter(Context context, List<SelectUser> mList) {
            this.context=context;
            list=mList;
            // Fills data and checkedMap before the adapter is attached, so getView can read both.
            setData();
        }

        public Map<Integer, Boolean> getCheckedMap() {
            return checkedMap;
        }

        public ArrayList<HashMap<String, Object>> getData() {
            return data;
        }

        /**
         * Marks each row checked when isContains finds its id among the picks. For example, picks
         * ["3", "9"] set ids 3 and 9 to true and every other row to false.
         */
        public void setData() {
            data= queryContact();
            for(HashMap<String,Object> m:data){
                if(isContains(m)) {
                    checkedMap.put(Integer.parseInt("" + m.get("id")),true);
                    continue;
                }
                checkedMap.put(Integer.parseInt(""+m.get("id")),false);
            }
        }

        /**
         * Linear scan of selectedUserList by id string; setData calls it once per row.
         */
        public boolean isContains(HashMap<String, Object> user){
            for(SelectUser u:selectedUserList){
                if(u.getId().equals(user.get("id").toString())){
                    return true;
                }
            }
            return false;
        }

        /**
         * Builds maps keyed "id", "name" and "touxiang" from list. This copy is not refreshed
         * later, so changing list alone would misalign it.
         */
        public ArrayList<HashMap<String, Object>> queryContact() {
            ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
            for(int i=0;i<list.size();i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("id", list.get(i).getId());
                map.put("name", list.get(i).getName());
                map.put("touxiang", list.get(i).getIcon());
                data.add(map);
            }
            return data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public SelectUser getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads data and list at the same position; queryContact built them in the same order.
            HashMap<String, Object> map = data.get(position);
            SelectUser user=getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Only new rows are inflated; reused rows get their holder back from the tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem, null);
                viewHolder.imageView = convertView.findViewById(R.id.imageview);
                viewHolder.textView = convertView.findViewById(R.id.textview);
                viewHolder.tvTitle = convertView.findViewById(R.id.title);
                viewHolder.checkBox=convertView.findViewById(R.id.checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            //设置控件
            ImageUtils.setCirclecrop(context, viewHolder.imageView, user.getIcon());
            viewHolder.textView.setText(user.getName());


            // 根据position获取该首字母首次出现的位置
            int posi=getFirstLetterPosition(position);
            // Shows the letter header only on a letter's first row. For example, letters [B, B, #]
            // show "B" on row 0 and "#" on row 2. Reused views can carry an old header, so each
            // branch sets visibility.
            if (position == posi) {
                if(!list.get(position).getLetter().equals("@")){
                    viewHolder.tvTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvTitle.setText(list.get(position).getLetter().toUpperCase());
                }else{
                    viewHolder.tvTitle.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tvTitle.setVisibility(View.GONE);

            }
            // Unboxing checkedMap.get throws if the id has no entry; setData fills one entry per
            // row.
            viewHolder.checkBox.setChecked(checkedMap.get(Integer.parseInt("" +map.get("id"))));

            return convertView;
        }

        /**
         * 获得该字母首次出现的位置
         *
         * @return 字母首次出现的位置
         */
        private int getFirstLetterPosition(int position) {
            String before = "";
            String str = "";// 记录首字母

            before =list.get(position).getLetter();// 当前用户名的首字母

            // Compares getCnAscii of the current row's upper-cased letter with the plain char
            // value of each row's letter. Returns the first equal index, or -1.
            int ascii1 = ChineseToEnglish
                    .getCnAscii(before.toUpperCase().charAt(0));
            int count = list.size();
            for (int i = 0; i < count; i++) {
                str = list.get(i).getLetter();
                // 获得str的首字母的ascii码
                int ascii2 = str.charAt(0);
                if (ascii1 == ascii2) {
                    return i;
                }
            }
            return -1;
        }
            /**
             * Side bar lookup: returns the first row whose letter's first char equals str's, else
             * -1. str must be non-empty, and the match is case-sensitive.
             */
            public int getFirstLetterPosition(String str) {
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    if (str.charAt(0) == list.get(i).getLetter()
                            .charAt(0)) {
                        return i;
                    }
                }
                return -1;
            }



        /***
         * 缓存布局
         *
         *
         */
        class ViewHolder {
            /**
             * Row views are found once at inflation and kept in the view's tag.
             */
            ImageView imageView;
            TextView textView;
            TextView tvTitle;
            CheckBox checkBox;
        }

    }
}

/*
 * Form for adding a trip: school and major come back from SchoolActivity, the date from a picker,
 * the time from a TimePickerDialog and the reminder from an options picker, all kept in the str_*
 * fields and remind. Saving checks the fields, then asks for calendar permissions. If they are
 * granted it creates a local calendar event, and it posts the trip with that event id, or an empty
 * one. When the server rejects the trip or the request fails, the event just created is deleted
 * again.
 */
package com.cylatro.ykys.ui.activity;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.luck.picture.lib.permissions.RxPermissions;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.postbean.PostStrokeBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import io.reactivex.functions.Consumer;

/**
 * @Description:添加行程（布局同 EditStrokeActivity）。院校和专业在 SchoolActivity（school_type 2）里选，
 * 日期、时间、提醒用选择器。保存时先在本机日历建事件（有日历权限时），事件 id 随行程一起提交，
 * 行程列表删改时据此同步日历。
 */
public class AddStrokeActivity extends BaseSwipebackActivity implements View.OnClickListener {

    /**
     * 下标即提醒代码 "0".."4"，与 EditStrokeActivity.getRemind 一致
     */
    private static final String[] REMINDS = new String[]{"不提醒", "提前1小时", "提前2小时", "提前1天", "提前2天"};
    /**
     * Parallel to REMINDS by index, in minutes before the start. Index 3, for example, gives 24 *
     * 60 = 1440. Both arrays must keep the same length and order.
     */
    private static final int[] REMIND_MINUTES = new int[]{0, 60, 120, 24 * 60, 48 * 60};

    private TitleView titleView;
    private EditText editText;
    private TextView tv_school, tv_date, tv_time, tv_prompt;
    private TimePickerView pvDate;
    private OptionsPickerView pickerView_remind;
    private String str_college, str_major, str_date, str_time, str_content;
    /**
     * Index 0 to 4 into both arrays. It is sent to the server as a string, and 0 means no reminder
     * row is written.
     */
    private int remind = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_add_stroke;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        editText = findViewById(R.id.ed_text);
        tv_school = findViewById(R.id.tv_school);
        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        tv_prompt = findViewById(R.id.tv_prompt);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("添加行程");
        titleView.setRightTvVisibility(View.VISIBLE);
        titleView.setRightTv("保存");
        // Shows the label for the default code 0.
        tv_prompt.setText(REMINDS[remind]);

        pvDate = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stored as yyyy-MM-dd because addCalendarEvent joins it with the time and parses
                // "yyyy-MM-dd HH:mm". Changing either format breaks that parse.
                str_date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
                tv_date.setText(str_date);
            }
        }).setTitleText("选择日期").build();

        pickerView_remind = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the picked row, and since the list comes from REMINDS in order, the
                // row index is the reminder code.
                remind = options1;
                tv_prompt.setText(REMINDS[remind]);
            }
        })
                .setTitleText("提醒")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pickerView_remind.setPicker(Arrays.asList(REMINDS));
    }

    @Override
    protected void initListener() {
        tv_school.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_prompt.setOnClickListener(this);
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
                addStroke();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_school:
                // 选学校后进 MajorActivity 选专业，结果经 SchoolActivity 转回
                startActivityForResult(new Intent(mContext, SchoolActivity.class).putExtra("school_type", 2), 0);
                break;
            case R.id.tv_date:
                pvDate.show();
                break;
            case R.id.tv_time:
                new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Zero-padded 24-hour text, so 9:05 becomes "09:05", which matches the
                        // HH:mm pattern used when parsing.
                        str_time = String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute);
                        tv_time.setText(str_time);
                    }
                }, 9, 0, true).show();
                break;
            case R.id.tv_prompt:
                // Preselects the current code so the picker opens on it.
                pickerView_remind.setSelectOptions(remind);
                pickerView_remind.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SchoolActivity 转回专业时用的结果码是 0（即 RESULT_CANCELED），所以这里只看有没有数据
        if (requestCode == 0 && data != null && data.getStringExtra("major") != null) {
            str_major = data.getStringExtra("major");
            str_college = data.getStringExtra("college");
            tv_school.setText(str_college + " " + str_major);
        }
    }

    private void addStroke() {
        str_content = editText.getText().toString().trim();
        // Checks run in form order, and only the first missing field is reported. Content is
        // trimmed first, so whitespace alone counts as empty.
        if (str_college == null) {
            Toast.makeText(mContext, "请选择院校和专业", Toast.LENGTH_SHORT).show();
        } else if (str_date == null) {
            Toast.makeText(mContext, "请选择日期", Toast.LENGTH_SHORT).show();
        } else if (str_time == null) {
            Toast.makeText(mContext, "请选择时间", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(str_content)) {
            Toast.makeText(mContext, "请输入行程内容", Toast.LENGTH_SHORT).show();
        } else {
            // RxPermissions emits a single true only when both permissions are granted. On refusal
            // the trip is still posted, just with no calendar link.
            new RxPermissions(mContext).request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            // addCalendarEvent returns "" on any failure, so the post always goes
                            // ahead, with or without an event id.
                            post(granted ? addCalendarEvent() : "");
                        }
                    });
        }
    }

    /**
     * final so the server callbacks can roll back this same event.
     */
    private void post(final String event_id) {
        PostStrokeBean bean = new PostStrokeBean();
        bean.setCollege(str_college);
        bean.setMajor(str_major);
        bean.setDate(str_date);
        bean.setTime(str_time);
        bean.setRemind(String.valueOf(remind));
        bean.setContent(str_content);
        bean.setEvent_id(event_id);
        // A status of 0 is the only outcome treated as success.
        DataManager.getInstance().addStroke(bean, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        if (apiBean.getStatus() == 0) {
                            Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Removes the calendar event so the phone keeps no entry for a trip
                            // the server did not save. It does nothing when the id is "".
                            deleteCalendarEvent(event_id);
                            showError(apiBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        deleteCalendarEvent(event_id);
                        showError("网络异常,请稍后重试");
                    }
                });
    }

    /**
     * 在本机第一个日历里建事件（标题为行程内容），按提醒加提醒；返回事件 id，建不成时返回 ""
     */
    private String addCalendarEvent() {
        try {
            // Takes the _ID of the first calendar row returned, with no filter on account or
            // access level.
            Cursor cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor == null) {
                return "";
            }
            long calendarId;
            try {
                if (!cursor.moveToFirst()) {
                    return "";
                }
                calendarId = cursor.getLong(0);
            } finally {
                // Closed in finally, so the cursor is released even on the early return when there
                // are no rows.
                cursor.close();
            }
            // SimpleDateFormat parses in the default time zone, and EVENT_TIMEZONE is given that
            // same zone's id, so the stored start matches the time the user picked.
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(str_date + " " + str_time).getTime();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, str_content);
            event.put(CalendarContract.Events.DESCRIPTION, str_college + " " + str_major);
            event.put(CalendarContract.Events.DTSTART, start);
            // Every event lasts one hour: 60 * 60 * 1000 = 3,600,000 ms after the start.
            event.put(CalendarContract.Events.DTEND, start + 60 * 60 * 1000);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                return "";
            }
            // parseId reads the numeric id from the last path segment of the returned URI.
            long eventId = ContentUris.parseId(uri);
            // Code 2, for example, adds an alert 120 minutes before the start. The reminder
            // insert's result is ignored, so the event id is returned even if no reminder was
            // stored.
            if (remind > 0) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                reminder.put(CalendarContract.Reminders.MINUTES, REMIND_MINUTES[remind]);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
            return String.valueOf(eventId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 行程没存上时，删掉刚建的日历事件
     */
    private void deleteCalendarEvent(String event_id) {
        // The empty id posted after a refused permission or a failed insert skips the delete.
        if (!TextUtils.isEmpty(event_id)) {
            try {
                getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                        Long.parseLong(event_id)), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

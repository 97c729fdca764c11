/*
 * Lets the user pick when a goal starts (today or tomorrow), how many days it lasts and how many
 * of those days may be skipped. It shows the resulting end date and hands every choice on to
 * SetGoalPayActivity. onCreate binds the views and calls initview, which sets the defaults and
 * then builds one picker that serves both the duration list and the off-day list. onOptionsSelect
 * tells the two lists apart by the view the picker was shown for. Each end date is computed as the
 * current time plus totalDays + addDay - 1 days.
 */
package com.melsania.mofun.activity.setgoal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.melsania.mofun.R;
import com.melsania.mofun.widget.pickerview.builder.OptionsPickerBuilder;
import com.melsania.mofun.widget.pickerview.listener.OnOptionsSelectListener;
import com.melsania.mofun.widget.pickerview.view.OptionsPickerView;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.UIUitls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SetGoalTimeActivity extends SetGoalBaseActivity implements View.OnClickListener, OnOptionsSelectListener {

    /**
     * Intent extra keys under which nextClick passes the start day, start date, duration and off
     * days to SetGoalPayActivity.
     */
    public static final String DAY_TYPE = "dayType";
    public static final String TOTAL_DAYS = "totalDays";
    public static final String OFF_DAYS = "offDays";
    public static final String DAY_STRING = "dayString";

    private LinearLayout todayLl;
    private TextView todayDateTv;
    private LinearLayout tomorrowLl;
    private TextView tomorrowDateTv;
    private TextView totaltimeTv;
    private TextView endtimeTv;
    private TextView offdayTv;
    private int dayType; //10：今天；20：明天
    private final int TODAY = 10;
    private final int TOMORROW = 20;
    private String todayString;//今天，格式：yyyy-MM-dd
    private String tomorrowString;//明天，格式：yyyy-MM-dd

    private int totalDays;
    /**
     * Skippable days. Each change of duration resets this to floor(totalDays * 0.2), and after
     * that it can only be lowered, because the off-day list runs from 0 up to that value.
     */
    private int offDays;

    /**
     * Start offset in days: 0 for today, 1 for tomorrow. Its Java default of 0 matches the TODAY
     * default that initview sets.
     */
    private int addDay;

    private ArrayList<String> totalItems = new ArrayList<>();
    private ArrayList<String> offdayItems = new ArrayList<>();

    /**
     * Built once in initPicker and reused for both lists, so setPicker must be called with the
     * right list before each show.
     */
    private OptionsPickerView optionsPickerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        todayLl = findViewById(R.id.today_ll);
        todayDateTv = findViewById(R.id.today_date_tv);
        tomorrowLl = findViewById(R.id.tomorrow_ll);
        tomorrowDateTv = findViewById(R.id.tomorrow_date_tv);
        totaltimeTv = findViewById(R.id.totaltime_tv);
        endtimeTv = findViewById(R.id.endtime_tv);
        offdayTv = findViewById(R.id.offday_tv);
        todayLl.setOnClickListener(this);
        tomorrowLl.setOnClickListener(this);
        totaltimeTv.setOnClickListener(this);
        endtimeTv.setOnClickListener(this);
        offdayTv.setOnClickListener(this);
        // API 21 itself falls into the else branch. Above it, the title bar gets a 0.5 dp
        // elevation; otherwise a separate shadow view is made visible.
        if (Build.VERSION.SDK_INT > 21) {
            ViewCompat.setElevation(findViewById(R.id.title_layout), UIUitls.dp2px(getActivity(), 0.5f));
        } else {
            findViewById(R.id.tab_shadow).setVisibility(View.VISIBLE);
        }
        // Must run after the views above are bound, because it writes their texts and builds the
        // picker.
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // nextClick disables the button before starting the next screen, so a second tap cannot
        // start it again; coming back to this screen re-enables it.
        nextBtn.setEnabled(true);
    }

    /**
     * picker初始化。
     */
    private void initPicker() {
        optionsPickerView = new OptionsPickerBuilder(this, this)
                .setDividerColor(getResources().getColor(R.color.color_eeeeee))
                .setDividerWidth(UIUitls.dp2px(this, 0.5f))
                .setTextColorCenter(getResources().getColor(R.color.color_333333))
                .setContentTextSize(21)
                .setCancelColor(getResources().getColor(R.color.empty_tip))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setLineSpacingMultiplier(2)
                .setSubmitColor(getResources().getColor(R.color.color_3D80FF))
                .setSubCalSize(15)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .build();
        // Duration options are the strings "1" to "100", so a value v sits at index v - 1.
        totalItems = initPickerItems(1, 100);
        // Uses the offDays that initview set just before, giving "0" to "6" for the default of 6.
        offdayItems = initPickerItems(0, offDays);
    }

    /**
     * 初始化picker数据。
     */
    private ArrayList<String> initPickerItems(int min, int max) {
        ArrayList<String> list = new ArrayList<>();
        // Builds the inclusive range min..max as strings. When max is 0 the list is just "0"
        // whatever min is: (0, 0) gives ["0"], while (0, 6) gives seven entries.
        if (max == 0) {
            list.add(String.valueOf(0));
        } else {
            for (int i = min; i < max + 1; i++) {
                String str = String.valueOf(i);
                list.add(str);
            }
        }
        return list;
    }

    @SuppressLint("StringFormatMatches")
    private void initview() {
        dayType = TODAY;
        todayLl.setSelected(true);
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        SimpleDateFormat todayLabelFormat = new SimpleDateFormat("yy.MM.dd");
        todayDateTv.setText(todayLabelFormat.format(today));
        todayString = new SimpleDateFormat("yyyy-MM-dd").format(today);
        SimpleDateFormat tomorrowLabelFormat = new SimpleDateFormat("yy.MM.dd");
        // The same calendar is moved forward one day, so tomorrow is exactly one calendar day
        // after today.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = calendar.getTime();
        tomorrowDateTv.setText(tomorrowLabelFormat.format(tomorrow));
        tomorrowString = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow);
        totalDays = 30;
        totaltimeTv.setText(String.format(getResources().getString(R.string.goal_time_total), totalDays));
        calendar = Calendar.getInstance();
        // The start day counts as day one: with 30 days and addDay 0, the end date is today + 29
        // days.
        calendar.add(Calendar.DAY_OF_YEAR, totalDays + addDay - 1);
        Date endDate = calendar.getTime();
        SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        endtimeTv.setText(String.format(getResources().getString(R.string.goal_end_time), endDateFormat.format(endDate)));
        // 6 equals floor(30 * 0.2), the same rule onOptionsSelect applies to later durations.
        offDays = 6;
        offdayTv.setText(String.format(getResources().getString(R.string.offday), offDays));
        // Called last because initPicker builds the off-day list from offDays.
        initPicker();
    }

    @Override
    public void backClick() {
        finish();
    }

    @Override
    public void nextClick() {
        nextBtn.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        ThaAnalytics.onControlEvent(getPageName(), "finish", params);

        Intent intent = new Intent(this, SetGoalPayActivity.class);
        // Values received from the previous screen are copied through unchanged; targetType falls
        // back to 0 when it is absent.
        intent.putExtra("picUrl", getIntent().getStringExtra("picUrl"));
        intent.putExtra("targetType", getIntent().getIntExtra("targetType", 0));
        intent.putExtra("targetName", getIntent().getStringExtra("targetName"));
        intent.putExtra("TargetDesc", getIntent().getStringExtra("TargetDesc"));
        intent.putExtra(DAY_TYPE, dayType);
        // Only the date string of the selected start day is sent, in yyyy-MM-dd form.
        if (dayType == TODAY) {
            intent.putExtra(DAY_STRING, todayString);
        } else if (dayType == TOMORROW) {
            intent.putExtra(DAY_STRING, tomorrowString);
        }
        intent.putExtra(TOTAL_DAYS, totalDays);
        intent.putExtra(OFF_DAYS, offDays);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.today_ll:
                // The other option is deselected before the early return, so only one of the two
                // is ever selected. Tapping the day that is already selected changes nothing.
                if (dayType == TOMORROW) {
                    tomorrowLl.setSelected(false);
                }
                if (dayType == TODAY) {
                    return;
                }
                addDay = 0;
                dayType = TODAY;
                todayLl.setSelected(true);

                Calendar calendar = Calendar.getInstance();
                // Recomputes the end date with the new offset. A 30-day goal starting today ends
                // 29 days after now; starting tomorrow, it ends 30 days after now.
                calendar.add(Calendar.DAY_OF_YEAR, totalDays + addDay - 1);
                Date todayEndDate = calendar.getTime();
                SimpleDateFormat todayEndDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                endtimeTv.setText(String.format(getResources().getString(R.string.goal_end_time), todayEndDateFormat.format(todayEndDate)));
                break;
            case R.id.tomorrow_ll:
                if (dayType == TODAY) {
                    todayLl.setSelected(false);
                }
                if (dayType == TOMORROW) {
                    return;
                }
                addDay = 1;
                dayType = TOMORROW;
                tomorrowLl.setSelected(true);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.add(Calendar.DAY_OF_YEAR, totalDays + addDay - 1);
                Date tomorrowEndDate = endCalendar.getTime();
                SimpleDateFormat tomorrowEndDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                endtimeTv.setText(String.format(getResources().getString(R.string.goal_end_time), tomorrowEndDateFormat.format(tomorrowEndDate)));
                break;
            case R.id.totaltime_tv:
            // Both the duration and the end date open the duration list. Both anchor the picker on
            // totaltimeTv, so the confirmation lands in the duration branch of onOptionsSelect.
            case R.id.endtime_tv:
                optionsPickerView.setPicker(totalItems);
                optionsPickerView.setSelectOptions(totalDays - 1);
                optionsPickerView.show(totaltimeTv);
                break;
            case R.id.offday_tv:
                optionsPickerView.setPicker(offdayItems);
                // The off-day list starts at 0, so the index equals offDays itself.
                optionsPickerView.setSelectOptions(offDays);
                optionsPickerView.show(offdayTv);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v) {
        // v is the view passed to show, which identifies the list that options1 indexes.
        if (v.getId() == R.id.totaltime_tv) {
            totalDays = Integer.valueOf(totalItems.get(options1));
            // Changing the duration discards any earlier off-day choice: 30 gives 6, 7 gives 1,
            // and 4 gives 0 because 0.8 floors down.
            offDays = (int) Math.floor(totalDays * 0.2);
            totaltimeTv.setText(String.format(getResources().getString(R.string.goal_time_total), totalDays));

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, totalDays + addDay - 1);
            Date endDate = calendar.getTime();
            SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            endtimeTv.setText(String.format(getResources().getString(R.string.goal_end_time), endDateFormat.format(endDate)));

            offdayTv.setText(String.format(getResources().getString(R.string.offday), offDays));
            // Rebuilt so the off-day list's maximum is the new default; for a default of 0 it
            // holds only "0".
            offdayItems = initPickerItems(0, offDays);
        } else if (v.getId() == R.id.offday_tv) {
            offDays = Integer.valueOf(offdayItems.get(options1));
            offdayTv.setText(String.format(getResources().getString(R.string.offday), offDays));
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_goal_time;
    }

    @Override
    protected String getPageName() {
        return "target_setting_date";
    }
}

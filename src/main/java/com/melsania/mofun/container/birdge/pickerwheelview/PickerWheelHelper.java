/*
 * Process-wide singleton that builds and shows the styled pickers used by PickerHelper: a date
 * picker, a single-column option wheel, and a two-level region picker. Region data comes from the
 * province.json asset and is parsed once on a background thread. Level "1" entries go into
 * options1Items, and the level "2" children of each go into options2Items at the same index.
 * mHandler then marks the data loaded and shows the picker, and later calls reuse the loaded lists
 * and show at once. The default code and the current picker live in fields, so each
 * showMofunCityPicker call replaces those of the call before.
 */
package com.melsania.mofun.container.birdge.pickerwheelview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.melsania.mofun.R;
import com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean;
import com.melsania.mofun.widget.pickerview.builder.OptionsPickerBuilder;
import com.melsania.mofun.widget.pickerview.builder.TimePickerBuilder;
import com.melsania.mofun.widget.pickerview.listener.OnOptionsSelectListener;
import com.melsania.mofun.widget.pickerview.listener.OnTimeSelectListener;
import com.melsania.mofun.widget.pickerview.view.OptionsPickerView;
import com.melsania.mofun.widget.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class PickerWheelHelper {
    /**
     * Message codes sent from the loader thread to mHandler.
     */
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * Set only in mHandler once the lists are filled. Until then showMofunCityPicker starts the
     * loader instead of showing the picker.
     */
    private boolean isLoaded = false;
    /**
     * Code to preselect. It is read by showCityDialog, which may run later from mHandler.
     */
    private String mDefalutCityCode = "";
    /**
     * Created only while null, so at most one load starts even if the picker is requested
     * repeatedly before loading ends.
     */
    private Thread thread;
    /**
     * Picker built by the latest showMofunCityPicker call. showCityDialog shows this one, so a
     * call made during loading replaces the earlier picker.
     */
    private OptionsPickerView pvOptionsCity;

    /**
     * Kept index-aligned: options2Items.get(i) holds the children of options1Items.get(i),
     * possibly an empty list.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<JsonBean>> options2Items = new ArrayList<>();

    public static final PickerWheelHelper getInstance(){
        return PickerWheelHelper.LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class LazyHolder{
        private static final PickerWheelHelper INSTANCE = new PickerWheelHelper();
    }

    private PickerWheelHelper() {

    }



    /**
     * 显示 时间选择器 DEFAULT
     *
     */
    public void showMofunTimePicker(Context c, Date date, OnTimeSelectListener onTimeSelectListener) {
        // The time-change listener does nothing; the result is reported only through
        // onTimeSelectListener.
        TimePickerBuilder timePicker = new TimePickerBuilder(c, onTimeSelectListener)
                .setTimeSelectChangeListener(date1 -> {

                });
        //选中时间
        if(date != null){
            // A null date leaves the builder's default selection.
            Calendar selectCalendar = Calendar.getInstance();
            selectCalendar.setTime(date);
            timePicker.setDate(selectCalendar);
        }

        //主要是自定义对话框页面，样式和动画只替换dialog的布局和动画
        TimePickerView timePickerView = timePicker
                .setCancelText(c.getResources().getString(R.string.common_str_dialog_cancel))
                .setSubmitText(c.getResources().getString(R.string.common_str_dialog_confirm))
                .setTitleText("")
                .setSubCalSize(15)
                .isCyclic(true)


                .setTitleBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#A7ABB1"))
                .setSubmitColor(Color.parseColor("#3D80FF"))
                .setDividerColor(Color.parseColor("#EEEEEE"))
                .setTextColorCenter(Color.parseColor("#333333"))
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .build();
        // With isDialog(true) the picker sits in a Dialog. Its content is stretched to full width
        // at the bottom with no side margins, and the window uses the slide animation and bottom
        // gravity.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        timePickerView.show();
    }


    /**
     * checkItem is the zero-based row to preselect; for example, 1 selects the second entry.
     */
    public <T> void showMofunWheelPicker(Context c, int checkItem, ArrayList<T> options1Items, OnOptionsSelectListener onOptionsSelectListener){
        OptionsPickerView pvOptions = new OptionsPickerBuilder(c, onOptionsSelectListener)
                .setCancelText(c.getResources().getString(R.string.common_str_dialog_cancel))
                .setSubmitText(c.getResources().getString(R.string.common_str_dialog_confirm))
                .setTitleText("")
                .setSubCalSize(15)

                .setTitleBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#A7ABB1"))
                .setSubmitColor(Color.parseColor("#3D80FF"))
                .setDividerColor(Color.parseColor("#EEEEEE"))
                .setTextColorCenter(Color.parseColor("#333333"))
                .setContentTextSize(18)
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.setSelectOptions(checkItem);
        pvOptions.show();
    }


    /**
     * Formats in the default time zone as yyyy-MM-dd. A null date throws NullPointerException at
     * the log line.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Returns null when dateStr does not start with a date in yyyy-MM-dd form. SimpleDateFormat is
     * lenient by default, so a month of 13 rolls into the next year instead of failing.
     */
    public Date getFormatDate(String dateStr){
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = f.parse(dateStr);
            System.out.println(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }



    /**
     * Stores the code to preselect and builds a new picker. It then shows the picker at once if
     * the data is loaded; otherwise it starts the one-time loader, and mHandler shows the picker
     * when the success message arrives.
     */
    public <T> void showMofunCityPicker(Context c,String defalutCityCode, OnOptionsSelectListener onOptionsSelectListener){
        mDefalutCityCode = defalutCityCode;
        //条件选择器初始化
        pvOptionsCity = new OptionsPickerBuilder(c, onOptionsSelectListener)

                .setCancelText(c.getResources().getString(R.string.common_str_dialog_cancel))
                .setSubmitText(c.getResources().getString(R.string.common_str_dialog_confirm))
                .setTitleText("")
                .setSubCalSize(15)

                .setTitleBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#A7ABB1"))
                .setSubmitColor(Color.parseColor("#3D80FF"))
                .setDividerColor(Color.parseColor("#EEEEEE"))
                .setTextColorCenter(Color.parseColor("#333333"))
                .setContentTextSize(18)

                .build();

        //选线默认城市
        if (isLoaded){
            showCityDialog();
        }else {
            // While a load is running, a second call only replaces the picker and the code, and
            // the pending success message then shows the newest picker.
            if (thread == null){
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //解析并加载地址数据
                        initJsonData(c);
                    }
                });
                thread.start();
            }
        }


    }



    /**
     * A level-1 code match stops the scan. Otherwise a level-2 match records its parent and child
     * indexes. Example: if the code equals the second child of the third entry, findParent is 2
     * and findChildCode is 1. If nothing matches, both stay 0, and an empty code skips
     * preselection entirely.
     */
    private void showCityDialog() {
        if (!TextUtils.isEmpty(mDefalutCityCode)){
            int findParent = 0;
            int findChildCode = 0;
            for (int i = 0; i < options1Items.size(); i++) {
                if (options1Items.get(i).getCode().equals(mDefalutCityCode)){
                    findParent = i;
                    break;
                }else {
                    for (int j = 0; j < options2Items.get(i).size(); j++) {
                        if (options2Items.get(i).get(j).getCode().equals(mDefalutCityCode)){
                            findParent = i;
                            findChildCode = j;
                        }
                    }
                }
            }
            pvOptionsCity.setSelectOptions(findParent,findChildCode);

        }
        //两级联动效果
        pvOptionsCity.setPicker(options1Items, options2Items);
        pvOptionsCity.show();
    }

    /**
     * Runs on the loader thread. For each level "1" entry it scans the whole list for level "2"
     * entries whose parent equals that entry's code, so the work grows with the square of the
     * entry count. Entries of other levels are left out. If parsing failed, parseData has already
     * posted MSG_LOAD_FAILED, but the success message is still sent with whatever lists resulted.
     */
    private void initJsonData(Context c) {

        String JsonData = new GetJsonDataUtil().getJson(c, "province.json");//获取assets目录下的json文件数据

        ArrayList<com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        //添加省份数据
        for (JsonBean bean : jsonBean) {
            if (bean.getLevel().equals("1")) {
                options1Items.add(bean);

                ArrayList<JsonBean> cityList = new ArrayList<>();
                for (JsonBean b : jsonBean) {
                    if(b.getLevel().equals("2") && b.getParent().equals(bean.getCode())){
                        cityList.add(b);
                    }
                }
                options2Items.add(cityList);
            }

        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Converts each element of a JSON array into a JsonBean with Gson. Any failure, such as text
     * that is not an array or an element that is not an object, stops the loop, posts
     * MSG_LOAD_FAILED, and returns the entries parsed so far.
     */
    public ArrayList<com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean> parseData(String result) {//Gson 解析
        ArrayList<com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }



    /**
     * Created as a field, so it binds to the Looper of the thread that constructs the singleton;
     * showCityDialog runs on that thread when loading succeeds.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    showCityDialog();
                    break;

                // On failure isLoaded stays false and nothing is shown.
                case MSG_LOAD_FAILED:

                    break;
            }
        }
    };

    /**
     * Returns the live list, which PickerHelper's city listener reads to turn wheel indexes into
     * names and codes.
     */
    public ArrayList<com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean> getOptions1Items() {
        return options1Items;
    }

    /**
     * Replacing the lists bypasses loading, and the two lists must stay index-aligned for
     * showCityDialog and PickerHelper.
     */
    public void setOptions1Items(ArrayList<com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean> options1Items) {
        this.options1Items = options1Items;
    }

    public ArrayList<ArrayList<com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean>> getOptions2Items() {
        return options2Items;
    }

    public void setOptions2Items(ArrayList<ArrayList<com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean>> options2Items) {
        this.options2Items = options2Items;
    }
}

/*
 * Decodes a picker request from script code and opens one of three pickers through the
 * PickerWheelHelper singleton: a date picker, a two-choice gender wheel, or a two-level region
 * wheel. The chosen value is written into the WXWVResult and sent with sampleSuccess from the
 * picker's select listener. The reply therefore comes only once a selection is reported, not when
 * the picker opens. Unknown types and malformed JSON reply with sampleFailure and an error text. A
 * request with no "type" key gets no reply.
 */
package com.melsania.mofun.container.birdge.pickerwheelview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean;
import com.melsania.mofun.widget.pickerview.listener.OnOptionsSelectListener;
import com.melsania.mofun.widget.pickerview.listener.OnTimeSelectListener;
import com.melsania.thanos.container.WXWVResult;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PickerHelper {

    public static void showWheelPanel(Context context, String params, WXWVResult wxwvResult){
        try {
            JSONObject sourceObject = new JSONObject(params);
            if (sourceObject.has("type")){
                String type = sourceObject.getString("type");
                // The birthday must be in yyyy-MM-dd form. An absent or empty birthday leaves date
                // null, so the picker keeps its own default.
                if (type.equals("date")){
                    Date date = null;
                    if (sourceObject.has("birthday") && !TextUtils.isEmpty(sourceObject.getString("birthday"))) {
                        // Text that does not parse makes getFormatDate return null, which is
                        // treated like no birthday.
                        date = PickerWheelHelper.getInstance().getFormatDate(sourceObject.getString("birthday"));
                    }
                    PickerWheelHelper.getInstance().showMofunTimePicker(context, date, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Replies with the picked day formatted as yyyy-MM-dd under
                            // "birthday".
                            wxwvResult.addData("birthday", PickerWheelHelper.getInstance().getTime(date));
                            wxwvResult.sampleSuccess();
                        }
                    });

                }else if (type.equals("gender")){
                    // Wheel index 0 stands for gender code "2" and index 1 for code "1". A "2"
                    // preselects index 0; any other value, or none, preselects index 1.
                    int option = 1;
                    if (sourceObject.has("gender") && sourceObject.getString("gender").equals("2")){
                        option = 0;
                    }
                    ArrayList<String> options1Items = new ArrayList<>();
                    options1Items.add("女性");
                    options1Items.add("男性");
                    PickerWheelHelper.getInstance().showMofunWheelPicker(context, option, options1Items, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // Maps back so the codes round-trip: index 0 gives "2" and index 1
                            // gives "1".
                            wxwvResult.addData("gender", options1 == 0? "2":String.valueOf(options1));
                            wxwvResult.sampleSuccess();
                        }
                    });

                }else if (type.equals("city")){
                    // The city value is a code. showCityDialog matches it against the level-1 and
                    // level-2 codes to preselect the wheels.
                    String city = "";
                    if (sourceObject.has("city")){
                        city = sourceObject.getString("city");
                    }
                    PickerWheelHelper.getInstance().showMofunCityPicker(context, city, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            ArrayList<com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean> option1Items = PickerWheelHelper.getInstance().getOptions1Items();
                            // Both lists are read from the singleton when the selection is
                            // reported. They were filled by the background load that has to finish
                            // before the region picker is shown.
                            ArrayList<ArrayList<com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean>> option2Items = PickerWheelHelper.getInstance().getOptions2Items();
                            // Empty lists mean the region data failed to load or held no entries,
                            // which is reported as "data error".
                            if (option1Items.size() > 0 && option2Items.size() > 0){
                                String city = option1Items.get(options1).getName();
                                String cityCode = option1Items.get(options1).getCode();
                                ArrayList<com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean> jsonBeans = option2Items.get(options1);
                                // When the selected first-level entry has children, the reply uses
                                // the child's code and a combined text. Example: entry "A" with
                                // child "B" gives cityText "A,B" and city set to B's code. With no
                                // children, it uses the first-level code and name.
                                if (jsonBeans != null && jsonBeans.size() > 0){
                                    city = city + "," + jsonBeans.get(options2).getName();
                                    cityCode = jsonBeans.get(options2).getCode();
                                }

                                wxwvResult.addData("city", cityCode);
                                wxwvResult.addData("cityText", city);
                                wxwvResult.sampleSuccess();
                            }else {
                                wxwvResult.addData("error", "data error");
                                wxwvResult.sampleFailure();
                            }
                        }
                    });
                }else {
                    // Reached for any type other than date, gender or city.
                    wxwvResult.addData("error", "type params error");
                    wxwvResult.sampleFailure();
                }
            }
        } catch (JSONException e) {
            // Any JSONException while reading the request is reported as "analysis error".
            e.printStackTrace();
            wxwvResult.addData("error", "analysis error");
            wxwvResult.sampleFailure();
        }
    }


}

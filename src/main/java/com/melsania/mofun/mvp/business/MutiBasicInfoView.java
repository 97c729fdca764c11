/*
 * Fills a read-only info panel for an objective with two amounts, player and living counts,
 * holidays left, and days passed against duration. The objective is given to the constructor.
 * createView inflates the layout, looks up the labels and immediately calls setData with that
 * objective, so the panel is filled as soon as it is built. setData can be called again later with
 * new data, but it does not replace the stored objective.
 */
package com.melsania.mofun.mvp.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.utils.MoneyUtil;

public class MutiBasicInfoView implements IDynamicView<ObjectiveInfo> {

    private Context context;

    private TextView tvTiaoZhanJin;
    private TextView tvJiangChi;
    private TextView tvCanYu;
    private TextView tvCunHuo;
    private TextView tvXiuJiaShengYu;
    private TextView tvJinDu;

    private ObjectiveInfo objectiveInfo;

    public MutiBasicInfoView(Context context, ObjectiveInfo objectiveInfo) {
        this.context = context;
        this.objectiveInfo = objectiveInfo;
    }

    @Override
    public View createView(ViewGroup container) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.goal_multi_basicinfo_4_visitor, container, false);
        initView(parentView);
        setData(objectiveInfo);
        return parentView;
    }

    private void initView(View parentView) {
        //get view
        tvTiaoZhanJin = (TextView) parentView.findViewById(R.id.tvTiaoZhanJin);
        tvJiangChi = (TextView) parentView.findViewById(R.id.tvJiangChi);
        tvCanYu = (TextView) parentView.findViewById(R.id.tvCanYu);
        tvCunHuo = (TextView) parentView.findViewById(R.id.tvCunHuo);
        tvXiuJiaShengYu = (TextView) parentView.findViewById(R.id.tvXiuJiaShengYu);
        tvJinDu = (TextView) parentView.findViewById(R.id.tvJinDu);

    }

    @Override
    public void setData(ObjectiveInfo objectiveInfo) {
        //set data
        ObjectiveInfo.ObjectiveBean objectiveBean = null;
        // The user part supplies only the holidays-left figure; every other value comes from the
        // objective part.
        ObjectiveInfo.UserObjectiveBean userObjectiveBean = null;
        // Every label is written even when there is no data: a missing part gives an empty string
        // for amounts and 0 for counts. The betting amount goes through MoneyUtil.changeF2Y and
        // the pool amount through changeF2YRule2 before both fill the same currency format.
        if (objectiveInfo != null) {
            objectiveBean = objectiveInfo.getObjective();
            userObjectiveBean = objectiveInfo.getUserObjective();
        }
        //$100
        tvTiaoZhanJin.setText(String.format(context.getString(R.string.str_format_yuan), objectiveBean != null ? MoneyUtil.changeF2Y(objectiveBean.getBettingAmount()):""));
        //$100
        tvJiangChi.setText(String.format(context.getString(R.string.str_format_yuan), objectiveBean != null ? MoneyUtil.changeF2YRule2(objectiveBean.getPoolAmount()):""));
        //10人
        tvCanYu.setText(String.format(context.getString(R.string.str_format_ren), objectiveBean != null ? objectiveBean.getPlayerCount():0));
        //10人
        tvCunHuo.setText(String.format(context.getString(R.string.str_format_ren), objectiveBean != null ? objectiveBean.getLivingCount():0));
        //10天
        tvXiuJiaShengYu.setText(String.format(context.getString(R.string.str_format_tian), userObjectiveBean != null ? userObjectiveBean.getHolidaysLeft():0));
        //进度 10/20天
        tvJinDu.setText(String.format(context.getString(R.string.str_format_jindu_tian), objectiveBean != null ? objectiveBean.getDaysPassed():0, objectiveBean != null ? objectiveBean.getDuration():0));
    }
}

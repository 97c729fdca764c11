/*
 * Shows a visitor's summary of a goal: betting amount, spectator count and day progress. The
 * ObjectiveInfo arrives through the constructor, and createView fills the views with it right
 * after finding them, so the view comes back already populated.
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

public class SingleBasicInfoView implements IDynamicView<ObjectiveInfo> {

    private Context context;

    private TextView tvTiaoZhanJin;

    private TextView tvWeiGuan;

    private TextView tvJinDu;

    /**
     * Only the constructor sets this field; setData formats its argument without storing it.
     */
    private ObjectiveInfo objectiveInfo;

    public SingleBasicInfoView(Context context, ObjectiveInfo objectiveInfo) {
        this.context = context;
        this.objectiveInfo = objectiveInfo;
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.goal_single_basicinfo_4_visitor, viewGroup, false);
        initView(view);
        setData(objectiveInfo);
        return view;
    }

    private void initView(View view) {
        tvTiaoZhanJin = (TextView) view.findViewById(R.id.tvTiaoZhanJin);
        tvWeiGuan = (TextView) view.findViewById(R.id.tvWeiGuan);
        tvJinDu = (TextView) view.findViewById(R.id.tvJinDu);
    }

    @Override
    public void setData(ObjectiveInfo aObjectiveInfo) {
        // Null info or a null objective formats as an empty amount and zero counts, so
        // str_format_yuan receives "" and the other formats receive 0.
        ObjectiveInfo.ObjectiveBean objective = null;
        if (aObjectiveInfo != null) {
            objective = aObjectiveInfo.getObjective();
            aObjectiveInfo.getUserObjective();
        }
        tvTiaoZhanJin.setText(String.format(context.getString(R.string.str_format_yuan), objective == null ? "" : MoneyUtil.changeF2Y(objective.getBettingAmount())));
        tvWeiGuan.setText(String.format(context.getString(R.string.str_format_ren), objective == null ? 0 : objective.getSpectatorCount()));
        // Days passed fills the first slot and duration the second; for example, 5 and 21 fill
        // str_format_jindu_tian as 5 then 21.
        tvJinDu.setText(String.format(context.getString(R.string.str_format_jindu_tian)
                , objective == null ? 0 : objective.getDaysPassed()
                , objective == null ? 0 : objective.getDuration()));
    }
}

/*
 * Builds the footer for a goal page: a single button whose label, background and enabled state
 * follow the given ObjectiveInfo. createView inflates the layout, wires the button and applies the
 * constructor's ObjectiveInfo at once; setData can refresh it later. A click sends a spectate
 * request through MofunNet with whatever callback setSpectateCallback last stored, and logs an
 * analytics event when the host is a GoalDetailActivity.
 */
package com.melsania.mofun.mvp.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.entity.goal.SpectateObjectiveModel;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SingleFooterView implements IDynamicView<ObjectiveInfo>, View.OnClickListener {

    private Context context;
    private ObjectiveInfo objectiveInfo;
    private TextView btnWeiGuan;
    /**
     * Handed to every spectate request; it stays null until setSpectateCallback is called, so it
     * should be set before the button can be clicked.
     */
    private MoFunHttpCallback<SpectateObjectiveModel> spectateCallback;

    public SingleFooterView(Context context, ObjectiveInfo objectiveInfo) {
        this.context = context;
        this.objectiveInfo = objectiveInfo;
    }

    public void setSpectateCallback(MoFunHttpCallback<SpectateObjectiveModel> spectateCallback) {
        this.spectateCallback = spectateCallback;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.goal_single_footer_4_visitor, parent, false);
        initView(view);
        // setData writes to btnWeiGuan, so it must run after initView; calling setData before
        // createView would throw a NullPointerException.
        setData(objectiveInfo);
        return view;
    }

    private void initView(View view) {
        btnWeiGuan = view.findViewById(R.id.btnWeiGuan);
        btnWeiGuan.setOnClickListener(this);

    }

    @Override
    public void setData(ObjectiveInfo data) {
        objectiveInfo = data;
        // A null info or a null objective picks the same label as a past goal.
        btnWeiGuan.setText(objectiveInfo != null && objectiveInfo.getObjective() != null && !objectiveInfo.getObjective().isPast() ? context.getString(R.string.footer_weiguan) : context.getString(R.string.str_jieshu));
        // Starts disabled and switches only for a running goal whose user objective allows
        // spectating. For example, a running goal with isCanSpectate() false shows footer_weiguan
        // but keeps the unable background and a disabled button.
        int background = R.drawable.goal_footer_unable_bg;
        boolean canEnable = false;
        if (objectiveInfo != null && objectiveInfo.getObjective() != null && !objectiveInfo.getObjective().isPast()) {
            if (objectiveInfo != null && objectiveInfo.getUserObjective() != null && objectiveInfo.getUserObjective().isCanSpectate()) {
                background = R.drawable.goal_footer_enable_bg_selector;
                canEnable = true;
            }
        }

        btnWeiGuan.setBackgroundResource(background);
        btnWeiGuan.setEnabled(canEnable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWeiGuan) {
            // With no objective, -1 is both sent as the goal id and logged.
            long goalId = (objectiveInfo != null && objectiveInfo.getObjective() != null) ? objectiveInfo.getObjective().getId() : -1;
            MofunNet.getInstance().spectateObjective(goalId, spectateCallback);
            // The analytics page name comes from the host activity, so other hosts skip the event;
            // the request above is sent either way.
            if (context instanceof GoalDetailActivity) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("id", String.valueOf(goalId));
                ThaAnalytics.onControlEvent(((GoalDetailActivity) context).getAnalyticsPageName(), "target_onlook", paramsMap);
            }
        }
    }
}

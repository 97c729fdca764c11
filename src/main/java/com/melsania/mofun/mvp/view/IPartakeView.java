/*
 * View contract with a refresh layout, an IDynamicView header, and a method that redraws the
 * screen from an ObjectiveInfo.
 */
package com.melsania.mofun.mvp.view;

import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.mvp.business.IDynamicView;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;

public interface IPartakeView {

    void updateObjectiveInfoView(ObjectiveInfo objectiveInfo);

    RefreshLayout getRefreshLayout();

    IDynamicView getHeaderView();
}

/*
 * Fills a read-only objective summary view from the ObjectiveInfo given at construction, with no
 * network request. loadData calls setData, which loads the picture with rounded corners, picks a
 * tag icon by goal type, and sets the title and summary text.
 */
package com.melsania.mofun.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.entity.goal.GoalType;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.mvp.view.IVisitorView;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.thanos.utils.UrlUtils;

public class VisitorPresenter extends BasePresenter<IVisitorView> {
    private ObjectiveInfo objectiveInfo;

    public VisitorPresenter(Activity context, ObjectiveInfo objectiveInfo) {
        super(context);
        this.objectiveInfo = objectiveInfo;
    }

    public void loadData(){
        setData();
    }

    private void setData(){
        // With no info, or no view attached, nothing in the view is changed.
        if(objectiveInfo == null){
            return;
        }
        ObjectiveInfo.ObjectiveBean objectiveBean = objectiveInfo.getObjective();
        if (getView() != null){
            if(objectiveBean != null) {
                // The picture URL is wrapped for 690 by 388 through UrlUtils.ossUrlWraper, then
                // loaded with corner radius 9 and the default rectangle as placeholder and error
                // image.
                String photoUrl = UrlUtils.ossUrlWraper(mContext, objectiveBean.getPicture(), 690, 388);
                new GlideUtil().showImageForRadius(mContext, photoUrl, R.mipmap.ic_default_rectangle, R.mipmap.ic_default_rectangle, getView().getIvPic(), 9);
            }

            // Only MULTIPLE and SINGLES set a tag icon; any other type leaves the current icon as
            // it was.
            if(objectiveBean != null && GoalType.MULTIPLE.getValue() == objectiveBean.getType()){
                getView().getIvTag().setImageResource(R.mipmap.ic_group);
            } else if(objectiveBean != null && GoalType.SINGLES.getValue() == objectiveBean.getType()){
                getView().getIvTag().setImageResource(R.mipmap.ic_personal);
            }

            // A missing objective, name or summary shows an empty string rather than leaving old
            // text.
            getView().getTvObjTitle().setText(objectiveBean!= null && !TextUtils.isEmpty(objectiveBean.getName()) ? objectiveBean.getName() : "");
            getView().getTvDesc().setText(objectiveBean!= null && !TextUtils.isEmpty(objectiveBean.getSummary()) ? objectiveBean.getSummary() : "");
        }
    }
}

/*
 * Shows a participant's check-in card stats for a goal: check-in progress, remaining holidays, and
 * progress on the comment and like tasks. createView inflates the layout and finds the views.
 * setData, which must come after it, formats the counts into those views and shows the progress
 * and holiday rows only to a player or creator.
 */
package com.melsania.mofun.mvp.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.goal.GoalRole;
import com.melsania.mofun.entity.goal.ObjectiveInfo;

public class SingleBasicInfo4SingCardView implements IDynamicView<ObjectiveInfo> {

    private Context context;
    private RelativeLayout rlJinDu;
    private TextView tvJinDu;
    private RelativeLayout rlXiuJia;
    private TextView tvXiuJia;

    private TextView tvGuLiZhiTask4Comment;
    private TextView tvGuLiZhiTask4Like;

    private ObjectiveInfo objectiveInfo;

    public SingleBasicInfo4SingCardView(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.goal_single_basicinfo_4_signcard, viewGroup, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rlJinDu = (RelativeLayout) view.findViewById(R.id.rlJinDu);
        tvJinDu = (TextView) view.findViewById(R.id.tvJinDu);
        rlXiuJia = (RelativeLayout) view.findViewById(R.id.rlXiuJia);
        tvXiuJia = (TextView) view.findViewById(R.id.tvXiuJia);
        tvGuLiZhiTask4Comment = (TextView) view.findViewById(R.id.tvGuLiZhiTask4Comment);
        tvGuLiZhiTask4Like = (TextView) view.findViewById(R.id.tvGuLiZhiTask4Like);
    }

    @Override
    public void setData(ObjectiveInfo objectiveInfo) {
        this.objectiveInfo = objectiveInfo;
        if (objectiveInfo != null) {
            // Every count defaults to 0, so a missing objective or user objective still formats as
            // 0 instead of leaving old text in place.
            int signNumber = 0;
            int signCount = 0;
            int holidaysLeft = 0;
            int commentedCount = 0;
            int commentNumber = 0;
            int likedCount = 0;
            int likeNumber = 0;
            // The target check-in count comes from the objective, while all the per-user counts
            // come from the user objective.
            if (objectiveInfo.getObjective() != null) {
                signNumber = objectiveInfo.getObjective().getSignNumber();
            }
            if (objectiveInfo.getUserObjective() != null) {
                signCount = objectiveInfo.getUserObjective().getSignCount();
                holidaysLeft = objectiveInfo.getUserObjective().getHolidaysLeft();
                commentedCount = objectiveInfo.getUserObjective().getCommentedCount();
                commentNumber = objectiveInfo.getUserObjective().getCommentNumber();
                likedCount = objectiveInfo.getUserObjective().getLikedCount();
                likeNumber = objectiveInfo.getUserObjective().getLikeNumber();
            }
            // Each format takes the done count before the target: signCount 3 and signNumber 10
            // fill str_format_jindu_tian as 3 then 10, and the comment and like tasks follow the
            // same order.
            tvJinDu.setText(String.format(context.getString(R.string.str_format_jindu_tian), signCount, signNumber));
            tvXiuJia.setText(String.format(context.getString(R.string.str_format_tian), holidaysLeft));
            tvGuLiZhiTask4Comment.setText(String.format(context.getString(R.string.str_format_gulizhi_task_comment), commentedCount, commentNumber));
            tvGuLiZhiTask4Like.setText(String.format(context.getString(R.string.str_format_gulizhi_task_like), likedCount, likeNumber));
        }

        // Visibility is decided even when objectiveInfo is null, and then both rows hide; the two
        // task texts are not hidden here for any role.
        boolean isPlayerOrCreator = true;
        if (objectiveInfo == null || objectiveInfo.getUserObjective() == null
                || (GoalRole.PLAYER.getValue() != objectiveInfo.getUserObjective().getRole()
                && GoalRole.CREATOR.getValue() != objectiveInfo.getUserObjective().getRole())) {
            isPlayerOrCreator = false;
        }
        rlJinDu.setVisibility(isPlayerOrCreator ? View.VISIBLE : View.GONE);
        rlXiuJia.setVisibility(isPlayerOrCreator ? View.VISIBLE : View.GONE);
    }
}

/*
 * Fills a card of counters for one objective, using the layout's format strings. createView
 * inflates the layout without attaching it to the container and looks up the rows and labels.
 * setData must come after createView, since it writes those labels directly. Objective-wide totals
 * come from getObjective and the user's own counts from getUserObjective, each defaulting to 0
 * when that part is null. The JinDu and XiuJia rows are then shown only when the user's role is
 * PLAYER or CREATOR.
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

public class MutiBasicInfo4SingCardView implements IDynamicView<ObjectiveInfo> {

    private Context context;

    private RelativeLayout rlJinDu;
    private TextView tvJinDu;
    private RelativeLayout rlXiuJia;
    private TextView tvXiuJia;
    private TextView tvPersonCount;
    private TextView tvGuLiZhiTask4Comment;
    private TextView tvGuLiZhiTask4Like;

    private ObjectiveInfo objectiveInfo;

    public MutiBasicInfo4SingCardView(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup container) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.goal_multi_basicinfo_4_signcard, container, false);
        initView(parentView);
        return parentView;
    }

    private void initView(View parentView) {
        //get view
        rlJinDu = (RelativeLayout) parentView.findViewById(R.id.rlJinDu);
        tvJinDu = (TextView) parentView.findViewById(R.id.tvJinDu);
        rlXiuJia = (RelativeLayout) parentView.findViewById(R.id.rlXiuJia);
        tvXiuJia = (TextView) parentView.findViewById(R.id.tvXiuJia);
        tvPersonCount = (TextView) parentView.findViewById(R.id.tvPersonCount);
        tvGuLiZhiTask4Comment = (TextView) parentView.findViewById(R.id.tvGuLiZhiTask4Comment);
        tvGuLiZhiTask4Like = (TextView) parentView.findViewById(R.id.tvGuLiZhiTask4Like);
    }

    @Override
    public void setData(ObjectiveInfo objectiveInfo) {
        this.objectiveInfo = objectiveInfo;

        //set data
        int totalSign = 0;
        int livingCount = 0;
        // Totals default to 0 so the format calls below still get numbers when the objective part
        // is missing.
        if (objectiveInfo != null) {
            if (objectiveInfo.getObjective() != null) {
                totalSign = objectiveInfo.getObjective().getSignNumber();
                livingCount = objectiveInfo.getObjective().getLivingCount();
            }
        }
        int signCount = 0;
        int holidaysLeft = 0;
        int commentCount = 0;
        int commentNumber = 0;
        int likeCount = 0;
        int likeNumber = 0;
        // Each user figure pairs a done count with its target. For example, commentCount 1 and
        // commentNumber 3 are passed to the comment-task format as 1 and 3.
        if (objectiveInfo != null) {
            if (objectiveInfo.getUserObjective() != null) {
                signCount = objectiveInfo.getUserObjective().getSignCount();
                holidaysLeft = objectiveInfo.getUserObjective().getHolidaysLeft();
                commentCount = objectiveInfo.getUserObjective().getCommentedCount();
                commentNumber = objectiveInfo.getUserObjective().getCommentNumber();
                likeCount = objectiveInfo.getUserObjective().getLikedCount();
                likeNumber = objectiveInfo.getUserObjective().getLikeNumber();
            }
        }
        // With a null objectiveInfo the labels keep whatever text they had before. The zero
        // defaults are used only when just one inner part is missing.
        if (objectiveInfo != null) {
            //进度
            tvJinDu.setText(String.format(context.getString(R.string.str_format_jindu_tian), signCount, totalSign));
            //修假
            tvXiuJia.setText(String.format(context.getString(R.string.str_format_tian), holidaysLeft));
            //10人
            tvPersonCount.setText(String.format(context.getString(R.string.str_format_ren), livingCount));
            //给鼓励值评论3神任务
            tvGuLiZhiTask4Comment.setText(String.format(context.getString(R.string.str_format_gulizhi_task_comment), commentCount, commentNumber));
            //给鼓励值点赞3神任务
            tvGuLiZhiTask4Like.setText(String.format(context.getString(R.string.str_format_gulizhi_task_like), likeCount, likeNumber));
        }

        //onlook用户隐藏"进度"和"修假"部分
        boolean isMember = true;
        // A user counts as a member only with a user part whose role equals the PLAYER or CREATOR
        // value. A null info, a missing user part or any other role hides both rows with GONE, so
        // they take no space.
        if (objectiveInfo == null || objectiveInfo.getUserObjective() == null ||
                ((GoalRole.PLAYER.getValue() != objectiveInfo.getUserObjective().getRole()) &&
                        (GoalRole.CREATOR.getValue() != objectiveInfo.getUserObjective().getRole()))) {
            isMember = false;
        }
        rlJinDu.setVisibility(isMember ? View.VISIBLE : View.GONE);
        rlXiuJia.setVisibility(isMember ? View.VISIBLE : View.GONE);
    }
}

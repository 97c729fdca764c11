/*
 * Renders a profile list that mixes one user header with diary cards, using three view types: the
 * signed-in user's own header, another user's header, and a diary card. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all branch the same way: a QueryUserResDTO becomes a
 * header whose kind depends on isHomeTab, and anything else is treated as a diary card. The
 * holder, page and analytics settings are shared mutable fields, so set them through the setters
 * before the list is laid out. Clicks open other screens through intents or router URLs and record
 * analytics events; follow and unfollow go through the network and then update the header buttons.
 */
package com.melsania.mofun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.ConnectionsActivity;
import com.melsania.mofun.activity.EditPersonalDataActivity;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.activity.MyBalanceActivity;
import com.melsania.mofun.entity.CoverEntity;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.DiaryImgInfo;
import com.melsania.mofun.entity.home.QueryUserResDTO;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.net.URLContants;
import com.melsania.mofun.utils.IMUtil;
import com.melsania.mofun.utils.MoneyUtil;
import com.melsania.mofun.utils.NumberUtil;
import com.melsania.mofun.utils.TimeUtil;
import com.melsania.mofun.utils.glide.GlideUtil;
import com.melsania.mofun.view.cardviewShadow.MofunCardView;
import com.melsania.mofun.view.customgridview.CustomGridView;
import com.melsania.mofun.view.dialog.dialogfragment.SimpleDialog;
import com.melsania.mofun.view.dialog.dialogfragment.SimplePicPreviewDialog;
import com.melsania.mofun.view.expandabletextview.ExpandableTextView;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.utils.UrlUtils;
import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item types 2, 4 and 8 are only distinct tags; their values are compared, never combined.
 */
public class PersonalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int DIARY_VIEW_TYPE = 2;
    public static final int PERSONAL_VIEW_TYPE = 4;
    public static final int OTHER_PERSONAL_VIEW_TYPE = 8;

    /**
     * Held by reference from the constructor, so changes the caller makes to the same list show up
     * here once the caller notifies the adapter.
     */
    private List<Object> mDatas;
    /**
     * Captured from the parent in onCreateViewHolder. Every bind path and click handler uses it,
     * which works because RecyclerView always creates a holder before binding one.
     */
    Context mContext;
    /**
     * Page name for diary and follow events. The profile-edit, balance and connection events
     * always log under "mine", and target detail logs under "index_target".
     */
    private String mAnalyticPageName = "index_diary";

    /**
     * When false, diary cards hide the avatar, and tapping the username opens the diary instead of
     * the author's page.
     */
    private boolean showHeaderImg = true;

    /**
     * Decides which header type a QueryUserResDTO gets. Both getItemViewType and onBindViewHolder
     * read it, so changing it without notifying the adapter can pair a holder with the wrong bind
     * method.
     */
    private boolean isHomeTab = false;

    /**
     * Hides the follow and message buttons on another-user header, and makes the connections
     * screen open in "me" mode.
     */
    private boolean isMe;

    /**
     * Needed by the avatar preview and the unfollow confirmation dialog, so set it before those
     * can be tapped.
     */
    private FragmentManager mFragmentManager;

    /**
     * Holds the views of one diary card, all looked up once from recommend_diary_item.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public CardView headerImgLayout;
        public ImageView headerImg;
        public TextView username;
        public TextView time;
        public TextView signDay;
        public ExpandableTextView content;
        public LinearLayout content_warper;
        public TextView targetname;
        public ImageView targetTypeImg;
        public CustomGridView customGridView;
        public TextView like;
        public TextView commend;

        public VH(View view) {
            super(view);
            headerImgLayout = view.findViewById(R.id.recommend_diary_header_img_layout);
            headerImg = view.findViewById(R.id.recommend_diary_header_img);
            username = view.findViewById(R.id.recommend_diary_username);
            time = view.findViewById(R.id.recommend_diary_time);
            signDay = view.findViewById(R.id.recommend_diary_signday);
            content = view.findViewById(R.id.recommend_diary_content_et);
            content_warper = view.findViewById(R.id.recommend_diary_content_warper);
            customGridView = view.findViewById(R.id.recommend_diary_grid);
            targetname = view.findViewById(R.id.recommend_target_name);
            targetTypeImg = view.findViewById(R.id.diary_target_type);
            like = view.findViewById(R.id.recommend_diary_item_like);
            commend = view.findViewById(R.id.recommend_diary_item_commend);

        }
    }

    /**
     * Holds the views of the signed-in user's header from personal_center_item. Unlike the
     * other-user header, it shows the tags as three separate fields.
     */
    public static class PersonalVH extends RecyclerView.ViewHolder {
        private MofunCardView cardViewContainer;
        private TextView followNumber;
        private TextView funsNumber;
        private TextView moneyNumber;
        private TextView userSign;
        private TextView sexTag;
        private TextView placeTag;
        private TextView zodiacTag;

        public PersonalVH(@NonNull View itemView) {
            super(itemView);
            cardViewContainer = itemView.findViewById(R.id.personal_header_label);
            followNumber = itemView.findViewById(R.id.personal_header_follow_number);
            funsNumber = itemView.findViewById(R.id.personal_header_funs_number);
            moneyNumber = itemView.findViewById(R.id.personal_header_money_number);
            userSign = itemView.findViewById(R.id.personal_header_sign);
            sexTag = itemView.findViewById(R.id.personal_tag_sex);
            placeTag = itemView.findViewById(R.id.personal_tag_place);
            zodiacTag = itemView.findViewById(R.id.personal_tag_zodiac);
        }
    }

    /**
     * Holds the views of another user's header from other_personal_center_item. The follow button
     * and the followed label are switched as a pair to show the follow state.
     */
    public static class OtherPersonalVH extends RecyclerView.ViewHolder {
        private MofunCardView cardViewContainer;
        private ImageView headerImg;
        private TextView followNumber;
        private TextView funsNumber;
        private TextView userSign;

        private Button functionFollow;
        private LinearLayout functionFollowed;
        private Button functionSendMsg;
        private LinearLayout functionLabel;

        public OtherPersonalVH(@NonNull View itemView) {
            super(itemView);
            functionFollow = itemView.findViewById(R.id.others_function_follow);
            functionFollowed = itemView.findViewById(R.id.others_function_followed);
            functionSendMsg = itemView.findViewById(R.id.others_function_send_msg);
            functionLabel = itemView.findViewById(R.id.personal_header_function_label);
            headerImg = itemView.findViewById(R.id.personal_header_img);
            followNumber = itemView.findViewById(R.id.personal_header_follow_number);
            funsNumber = itemView.findViewById(R.id.personal_header_funs_number);
            userSign = itemView.findViewById(R.id.personal_header_sign);
        }
    }


    public PersonalAdapter(List<Object> list) {
        mDatas = list;
    }

    @Override
    public int getItemViewType(int position) {
        // A QueryUserResDTO never becomes a diary card. Any other object, not only DiaryInfo,
        // falls through to the diary type.
        Object dataItem = mDatas.get(position);
        if (dataItem instanceof  QueryUserResDTO) {
            return isHomeTab ? PERSONAL_VIEW_TYPE : OTHER_PERSONAL_VIEW_TYPE;
        } else if (dataItem instanceof DiaryInfo)  {
            return DIARY_VIEW_TYPE;
        }
        return DIARY_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An item that is neither a user DTO nor a DiaryInfo gets a diary holder that is left
        // unbound, so it keeps whatever a recycled card showed.
        Object dataItem = mDatas.get(position);
        if (dataItem instanceof  QueryUserResDTO) {
            if (isHomeTab) {
                bindUserData(dataItem, holder);
            } else {
                bindOtherUserData(dataItem, holder);
            }
        } else if (dataItem instanceof DiaryInfo)  {
            bindDiaryData(dataItem, holder);
        }
    }

    private void bindOtherUserData(Object dataItem, RecyclerView.ViewHolder holder) {
        QueryUserResDTO userData = (QueryUserResDTO)dataItem;
        OtherPersonalVH viewHolder = (OtherPersonalVH) holder;
        // 查看关注
        viewHolder.itemView.findViewById(R.id.personal_header_follow).setOnClickListener(v ->
                onConnectionClick(v, userData)
        );
        // 查看粉丝
        viewHolder.itemView.findViewById(R.id.personal_header_funs).setOnClickListener(v ->
                onConnectionClick(v, userData)
        );
        // Appending "" turns the numeric counts into text.
        viewHolder.followNumber.setText(userData.followNum + "");
        viewHolder.funsNumber.setText(userData.fansNum + "");

        viewHolder.functionFollow.setOnClickListener(v ->
            onFollowClick(v, userData, viewHolder)
        );
        viewHolder.functionFollowed.setOnClickListener(v ->
                onFollowClick(v, userData, viewHolder)
        );
        // If the user isn't logged in, the message is sent only after a successful login from the
        // login UI. Cancel, failure and logout do nothing.
        viewHolder.functionSendMsg.setOnClickListener(v -> {
            // 发私信
            if (ThaLogin.isLogin()) {
                IMUtil.sendMsgForPriLetter(mContext, IMUtil.ReceiverInfo.obtain(userData));
            }else {
                ThaLogin.loginWithUi(new ILoginCallback() {
                    @Override
                    public void loginSuccess() {
                        IMUtil.sendMsgForPriLetter(mContext, IMUtil.ReceiverInfo.obtain(userData));
                    }

                    @Override
                    public void loginCancel() {

                    }

                    @Override
                    public void loginFailed() {

                    }

                    @Override
                    public void logout() {

                    }
                });
            }

        });

        // Only the follow-state buttons are toggled below. The whole button row is hidden when
        // viewing one's own profile.
        viewHolder.functionLabel.setVisibility(isMe ? View.GONE : View.VISIBLE);
        // Only ifFollow == 1 counts as following. Any other value, including the 2 that
        // operaFollow stores after an unfollow, shows the follow button.
        viewHolder.functionFollow.setVisibility(userData.ifFollow == 1 ? View.GONE : View.VISIBLE);
        viewHolder.functionFollowed.setVisibility(userData.ifFollow == 1 ? View.VISIBLE : View.GONE);

        Glide.with(mContext).load(userData.headImg).into(viewHolder.headerImg);
        viewHolder.headerImg.setOnClickListener(v -> {
            SimplePicPreviewDialog.newInstance(null)
                    .setImgUrl(userData.headImg)
                    .show(mFragmentManager);
        });

        // Builds one line such as "man  |  city  |  sign  " from the filled-in fields. Each part
        // is added with a trailing separator, and the last "|" and everything after it is dropped.
        // The two spaces before it stay.
        TextView tagShow = viewHolder.itemView.findViewById(R.id.personal_tag);
        String labelText = "";

        // Gender 1 maps to the man string, and any other positive value to the woman string. Zero
        // or less is left out.
        if (userData.gender > 0) {
            labelText += ((userData.gender == 1 ? mContext.getResources().getString(R.string.user_gender_man)
                    : mContext.getResources().getString(R.string.user_gender_woman)) + "  |  ");
        }

        if (!TextUtils.isEmpty(userData.cityText)) {
            labelText += (userData.cityText  + "  |  ");
        }

        String[] zodiacs = mContext.getResources().getStringArray(R.array.zodiacs);
        // Zodiac 1 to 12 maps to array index 0 to 11; for example, zodiac 3 reads zodiacs[2].
        // Values outside that range are skipped, so a bad code can't index past the array.
        if (userData.zodiac > 0 && userData.zodiac < 13) {
            labelText +=(zodiacs[userData.zodiac - 1] + "  |  ");
        }
        // If no field was filled in, the whole tag line is hidden instead of showing an empty row.
        if (TextUtils.isEmpty(labelText)) {
            tagShow.setVisibility(View.GONE);
        } else {
            tagShow.setVisibility(View.VISIBLE);
            tagShow.setText(labelText.substring(0, labelText.lastIndexOf("|")));
        }

        // An empty signature shows the placeholder text in grey. A real signature is shown in dark
        // text, and the colour is set on both branches so recycled views don't keep the wrong one.
        if (TextUtils.isEmpty(userData.sign)) {
            viewHolder.userSign.setText(mContext.getResources().getString(R.string.sign_not_fill_in));
            viewHolder.userSign.setTextColor(Color.parseColor("#A7ABB1"));
        } else {
            viewHolder.userSign.setText(userData.sign );
            viewHolder.userSign.setTextColor(Color.parseColor("#333333"));
        }

    }

    private void bindUserData(Object dataItem, RecyclerView.ViewHolder holder) {
        QueryUserResDTO userData = (QueryUserResDTO)dataItem;
        PersonalVH viewHolder = (PersonalVH) holder;
        // 查看关注
        viewHolder.itemView.findViewById(R.id.personal_header_follow).setOnClickListener(v ->
                onConnectionClick(v, userData)
        );
        // 查看粉丝
        viewHolder.itemView.findViewById(R.id.personal_header_funs).setOnClickListener(v ->
                onConnectionClick(v, userData)
        );
        // Appending "" turns the numeric counts into text.
        viewHolder.followNumber.setText(userData.followNum + "");
        viewHolder.funsNumber.setText(userData.fansNum + "");

        // 余额
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Converts the balance with MoneyUtil.fenToYuan and appends the "元" unit. The span covers
        // only that last character, so the unit is drawn at 11sp while the amount keeps the view's
        // own size.
        sb.append(MoneyUtil.fenToYuan(userData.balance, true)+"元");
        sb.setSpan(new AbsoluteSizeSpan(UIUitls.sp2px(mContext, 11)), sb.length() - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.moneyNumber.setText(sb);


        // The whole DTO is passed to the edit screen as a Serializable extra under "userData".
        viewHolder.itemView.findViewById(R.id.personal_header_edit).setOnClickListener(v -> {
            Intent it = new Intent(mContext, EditPersonalDataActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("userData", userData);
            it.putExtras(bundle);
            mContext.startActivity(it);

            Map<String, String> trackParams = new HashMap<>();
            trackParams.put("id", userData.userId+"");
            ThaAnalytics.onControlEvent("mine", "edit", trackParams);
        });
        viewHolder.itemView.findViewById(R.id.personal_header_money).setOnClickListener(v -> {
            mContext.startActivity(new Intent(mContext, MyBalanceActivity.class));
            Map<String, String> trackParams = new HashMap<>();
            trackParams.put("id", userData.userId+"");
            ThaAnalytics.onControlEvent("mine", "balance", trackParams);
        });
        ImageView imgShow = viewHolder.itemView.findViewById(R.id.personal_header_img);
        Glide.with(mContext).load(userData.headImg).into(imgShow);
        imgShow.setOnClickListener(v -> {

            SimplePicPreviewDialog.newInstance(null)
                    .setImgUrl(userData.headImg)
                    .show(mFragmentManager);
        });

        // Unlike the other-user header, each tag is always shown, and a placeholder string stands
        // in for a missing gender, city or zodiac.
        if (userData.gender > 0) {
            viewHolder.sexTag.setText( userData.gender == 1 ? mContext.getResources().getString(R.string.user_gender_man)
                    : mContext.getResources().getString(R.string.user_gender_woman));
        } else {
            viewHolder.sexTag.setText(mContext.getResources().getString(R.string.gender_not_fill_in));
        }

        if (!TextUtils.isEmpty(userData.cityText)) {
            viewHolder.placeTag.setText(userData.cityText );
        }else {
            viewHolder.placeTag.setText(mContext.getResources().getString(R.string.birthplace_not_fill_in));
        }

        String[] zodiacs = mContext.getResources().getStringArray(R.array.zodiacs);
        // Same 1 to 12 range check as the other-user header, mapped to index value minus 1.
        if (userData.zodiac > 0 && userData.zodiac < 13) {
            viewHolder.zodiacTag.setText(zodiacs[userData.zodiac - 1]);
        } else {
            viewHolder.zodiacTag.setText(mContext.getResources().getString(R.string.birthday_not_fill_in));
        }

        if (TextUtils.isEmpty(userData.sign)) {
            viewHolder.userSign.setText(mContext.getResources().getString(R.string.sign_not_fill_in));
            viewHolder.userSign.setTextColor(Color.parseColor("#A7ABB1"));
        } else {
            viewHolder.userSign.setText(userData.sign );
            viewHolder.userSign.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Every view and listener is reset on each bind, because holders are recycled between diaries.
     */
    private void bindDiaryData(Object dataItem, RecyclerView.ViewHolder holder){
        final DiaryInfo diaryInfo = (DiaryInfo)dataItem;
        VH viewHolder = (VH) holder;

        // The avatar URL is passed through UrlUtils.ossUrlWraper with 64 by 64 dimensions, and
        // tapping the avatar opens the author's page.
        if (showHeaderImg) {
            viewHolder.headerImgLayout.setVisibility(View.VISIBLE);
            // 头像
            GlideUtil.getInstance().
                    loadImage(mContext, viewHolder.headerImg, UrlUtils.ossUrlWraper(mContext,diaryInfo.getHeadImg(),64,64));
            viewHolder.headerImg.setOnClickListener(v -> {
                gotoPersonalCenter(diaryInfo);
            });
        } else {
            viewHolder.headerImgLayout.setVisibility(View.GONE);
            // Removes the padding that left room beside the avatar. The true branch never restores
            // it, so a holder keeps zero padding once it has been bound with the flag off.
            viewHolder.username.setPadding(0,0,0,0);
            viewHolder.time.setPadding(0,0,0,0);
        }

        viewHolder.username.setText(diaryInfo.getNick());
        // The flag is read again at click time, so the target follows the adapter's current
        // setting, not the one in force when the card was bound.
        viewHolder.username.setOnClickListener(v -> {
            if (showHeaderImg) {
                gotoPersonalCenter(diaryInfo);
            } else {
                gotoDiartDetail(diaryInfo);
            }
        });

        viewHolder.time.setText(TimeUtil.formatDotDateTimeShort(diaryInfo.getCreateTime()));

        // The sign count fills the common_format_sign_day format string.
        String dayStr = String.format(mContext.getResources().getString(R.string.common_format_sign_day), diaryInfo.getSignCount());

        viewHolder.signDay.setText(dayStr);

        viewHolder.content.setContent(diaryInfo.getContent());
        viewHolder.content_warper.setOnClickListener(v -> {
            // 打开日记详情
            gotoDiartDetail(diaryInfo);
            Map<String,String> params = new HashMap<>();
            params.put("id",diaryInfo.getDiaryId());
            params.put("area","content");
            ThaAnalytics.onControlEvent(mAnalyticPageName,"diary",params);
        });

        // 图片预览
        List<DiaryImgInfo> diaryImgList = diaryInfo.getImgList();
        List<CoverEntity> coverList = new ArrayList<>();
        for (DiaryImgInfo diaryImgInfo :diaryImgList ) {
            CoverEntity coverEntity = new CoverEntity();
            coverEntity.imgUrl = diaryImgInfo.getImgUrl();
            coverEntity.imgWidth = diaryImgInfo.getImgWidth();
            coverEntity.imgHeight = diaryImgInfo.getImgHeight();
            coverList.add(coverEntity);
        }
        // A new grid adapter is created on every bind, and it shows at most three images. The
        // image click callback only records analytics; the click handling itself is left to the
        // grid adapter.
        GridImgPreviewAdapter gridImgPreviewAdapter = new GridImgPreviewAdapter(viewHolder.customGridView.getContext(),coverList);
        gridImgPreviewAdapter.setMaxNum(3);
        viewHolder.customGridView.setAdapter(gridImgPreviewAdapter);
        gridImgPreviewAdapter.setImgClickEvent(()->{

            Map<String,String> params = new HashMap<>();
            params.put("id",diaryInfo.getDiaryId());
            params.put("area","picture");
            ThaAnalytics.onControlEvent(mAnalyticPageName,"diary",params);
        });

        // Only the finger-up event of a touch on empty grid space opens the diary, so one tap
        // navigates once rather than on each motion event.
        viewHolder.customGridView.setOnTouchBlankPositionListener(event -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                gotoDiartDetail(diaryInfo);
            }
        });

        // 目标
        if (diaryInfo.getObjectiveType() == 10) {
            viewHolder.targetTypeImg.setVisibility(View.VISIBLE);
            viewHolder.targetTypeImg.setImageResource(R.mipmap.ic_personal);
        } else if (diaryInfo.getObjectiveType() == 20) {
            viewHolder.targetTypeImg.setVisibility(View.VISIBLE);
            viewHolder.targetTypeImg.setImageResource(R.mipmap.ic_group);
        } else {
            viewHolder.targetTypeImg.setVisibility(View.GONE);
        }
        viewHolder.targetname.setText(diaryInfo.getObjectiveName());
        // Opens the goal screen. Two events are logged: target_name under the page name here, and
        // target under "index_target" inside gotoTargetDetail.
        viewHolder.itemView.findViewById(R.id.diary_target_lable).setOnClickListener(v -> {
            // 打开目标详情
            gotoTargetDetail(diaryInfo);

            Map<String, String> trackParams = new HashMap<>();
            trackParams.put("id", diaryInfo.getObjectiveId()+"");
            ThaAnalytics.onControlEvent(mAnalyticPageName, "target_name", trackParams);
        });

        // 点赞
        String likeCount = String.format(mContext.getResources().getString(R.string.common_format_like_num), NumberUtil.withWan(diaryInfo.getLikeNum()));
        viewHolder.like.setText(likeCount);
        viewHolder.like.setOnClickListener(v -> {
            // 打开日记详情
            gotoDiartDetail(diaryInfo);
            Map<String,String> params = new HashMap<>();
            params.put("id",diaryInfo.getDiaryId());
            params.put("area","like");
            ThaAnalytics.onControlEvent(mAnalyticPageName,"diary",params);
        });
        // 评论
        String commendCount = String.format(mContext.getResources().getString(R.string.common_format_comment_num), NumberUtil.withWan(diaryInfo.getCommentNum()));
        viewHolder.commend.setText(commendCount);
        viewHolder.commend.setOnClickListener(v -> {

            // 打开日记详情
            gotoDiartDetail(diaryInfo);

            Map<String,String> params = new HashMap<>();
            params.put("id",diaryInfo.getDiaryId());
            params.put("area","comment");
            ThaAnalytics.onControlEvent(mAnalyticPageName,"diary",params);
        });

        // item
        viewHolder.itemView.setOnClickListener(v -> {
            // 打开日记详情
            gotoDiartDetail(diaryInfo);
            Map<String,String> params = new HashMap<>();
            params.put("id",diaryInfo.getDiaryId());
            params.put("area","other");
            ThaAnalytics.onControlEvent(mAnalyticPageName,"diary",params);
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Changes the page name used by later diary and follow events; events already logged keep the
     * old name.
     */
    public void setAnalyticPageName(String analyticPageName) {
        mAnalyticPageName = analyticPageName;
    }

    public void setShowHeaderImg(boolean showHeaderImg) {
        this.showHeaderImg = showHeaderImg;
    }

    public void setHomeTab(boolean homeTab) {
        isHomeTab = homeTab;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The Context is refreshed on every holder creation from the parent RecyclerView.
        mContext = parent.getContext();

        RecyclerView.ViewHolder holder;

        // Any view type other than the two header types inflates the diary card, matching the
        // fallback in getItemViewType.
        if (viewType == PERSONAL_VIEW_TYPE) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.personal_center_item, parent, false);
            holder = new PersonalVH(itemView);
        } else if (viewType == OTHER_PERSONAL_VIEW_TYPE) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.other_personal_center_item, parent, false);
            holder = new OtherPersonalVH(itemView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recommend_diary_item,parent,false);
            holder = new VH(view);
        }
        return holder;
    }


    private void gotoPersonalCenter( final DiaryInfo diaryInfo){
        // Opens the author's page through the app's router URL, with the user id added as the "id"
        // query value.
        Router.openURL(mContext,  URLContants.urlAppend("alimfapp://page.mf/router/page/user","id",diaryInfo.getUserId() + ""));
    }

    private void gotoTargetDetail(final DiaryInfo diaryInfo) {
        // The objective id is passed as the "id" extra. The analytics event that follows carries
        // the diary id, not the objective id.
        Intent it = new Intent(mContext, GoalDetailActivity.class);
        it.putExtra("id", diaryInfo.getObjectiveId());
        mContext.startActivity(it);

        Map<String, String> params = new HashMap<>();
        params.put("id", diaryInfo.getDiaryId());
        ThaAnalytics.onControlEvent("index_target", "target", params);
    }

    private void gotoDiartDetail(final DiaryInfo diaryInfo){
        // Opens the diary detail through the router URL, keyed by diary id.
        Router.openURL(mContext, URLContants.urlAppend("alimfapp://page.mf/router/page/diary","id", diaryInfo.getDiaryId()));
    }

    private void onConnectionClick(View v, QueryUserResDTO userData) {
        // The same handler serves the follow and fans counters, and the clicked view's id tells
        // them apart.
        Intent it = new Intent(v.getContext(), ConnectionsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userData.userId);
        // Tab 1 is chosen for the fans counter and tab 0 for anything else. The event name below
        // picks "attentions" only for the follow counter, so the two checks agree only because
        // just these two views use this handler.
        bundle.putInt("tabKey", v.getId() == R.id.personal_header_funs ? 1 : 0);
        // The own-profile header always passes true, since isHomeTab marks that header.
        bundle.putBoolean("isMe", isHomeTab || isMe);
        it.putExtras(bundle);
        v.getContext().startActivity(it);

        String eventName = v.getId() == R.id.personal_header_follow ? "attentions" : "fans";
        Map<String, String> trackParams = new HashMap<>();
        trackParams.put("id", userData.userId+"");
        ThaAnalytics.onControlEvent("mine", eventName, trackParams);
    }

    private void onFollowClick(View v, QueryUserResDTO userData, OtherPersonalVH holder) {
        // 1: follow, 2: unfollow (asks for confirmation first)
        int actionType = (userData.ifFollow  == 1 ? 2 : 1);
        // Unfollow waits for the confirm button. Cancelling or tapping outside the dialog
        // (setOutCancel) leaves the state unchanged.
        if (actionType == 2) {
            SimpleDialog.newInstance(null)
                    .setTitleStr(mContext.getResources().getString(R.string.common_str_dialog_never_follow))
                    .setLeftStr(mContext.getResources().getString(R.string.common_str_dialog_cancel))
                    .setRightStr(mContext.getResources().getString(R.string.common_str_dialog_confirm))
                    .setTitleTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                    .setTitleStrColor("#676767")
                    .setTitleTextSize(17)
                    .setRightClickListener(view -> {
                        // The dialog is dismissed right after the request starts, not after the
                        // server replies.
                        operaFollow(actionType, userData, holder);
                        view.dismiss();
                    })
                    .setMargin(53)
                    .setOutCancel(true)
                    .show(mFragmentManager);

        } else  {
            operaFollow(actionType, userData, holder);

            // The follow event is logged only when user info is available, and it carries the
            // viewer's own id. The request is sent before this check, so a logged-out viewer still
            // triggers operaFollow but logs no event.
            if (ThaLogin.getUserInfo() != null) {
                Map<String, String> trackParams = new HashMap<>();
                trackParams.put("id", ThaLogin.getUserInfo().getUserId());
                ThaAnalytics.onControlEvent(mAnalyticPageName, "attention", trackParams);
            }
        }


    }

    private void operaFollow(int actionType, QueryUserResDTO mUserData, OtherPersonalVH holder) {
        // The view is updated only after the server confirms. Nothing changes optimistically, so a
        // failed request leaves the old buttons showing.
        MofunNet.getInstance().operateFollowState(mUserData.userId, actionType,  new AbsCallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                // Stores the action code itself as the new state. After a follow (1) the followed
                // label shows; after an unfollow it stores 2, which the bind code treats as not
                // following.
                mUserData.ifFollow = actionType;
                boolean showBtn = mUserData.ifFollow == 1;
                // Updates the holder captured at click time. If that holder has since been
                // recycled, these changes land on whatever it now shows, while the DTO keeps the
                // right state for the next bind.
                holder.functionFollow.setVisibility(showBtn ? View.GONE : View.VISIBLE);
                holder.functionFollowed.setVisibility(showBtn ?  View.VISIBLE : View.GONE);
            }

            @Override
            public void Failure(ApiResponse response) {
            }

            @Override
            public void NetError() {
                // Only a network error shows a toast, using the shared network-error string.
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.common_str_neterr_msg));
            }
        });
    }
}

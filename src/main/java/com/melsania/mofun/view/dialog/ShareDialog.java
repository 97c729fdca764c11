/*
 * Builds a bottom-anchored share sheet with two horizontal rows of ShareEntry items, and sends
 * each tap to web sharing, a follow page or a caller's listener. The private constructor runs
 * init, which inflates the layout. init binds row 1 to the installed platforms and row 2 to a list
 * that starts empty. Each adapter holds a reference to the same list that addRow1Data or
 * addRow2Data appends to before refreshing. A tapped item is matched back to its platform by
 * comparing its label with the platform name strings, so labels and the parallel arrays must stay
 * aligned. The Bundle constructor adds an in-app friends entry plus a listener that shares the
 * page, logs an analytics event and closes the dialog.
 */
package com.melsania.mofun.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.ConnectionsActivity;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.share.ShareListener;
import com.melsania.thanos.share.ShareManager;
import com.bumptech.glide.Glide;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog extends Dialog {

    /**
     * Host activity. The private constructor casts the given context, so any Context passed in
     * must be an Activity.
     */
    private Activity mActivity;

    /**
     * Platforms checked for installation, in row-1 order. Index i lines up with platfromsImg[i]
     * and platfromsName[i].
     */
    private static final SHARE_MEDIA[] shareplatforms = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.DINGTALK
    };

    /**
     * Icon resource for each platform, parallel to shareplatforms.
     */
    private static final int[] platfromsImg = new int[]{
            R.mipmap.share_wechat,
            R.mipmap.share_wechatcircle,
            R.mipmap.share_sina,
            R.mipmap.share_qq,
            R.mipmap.share_qqzone,
            R.mipmap.share_dingtalk
    };

    /**
     * Labels parallel to shareplatforms for indices 0 to 5. Index 6 is the copy-link label, which
     * has no SHARE_MEDIA, so getShareMedia never maps it and isShareAction checks it by index.
     */
    public static final int[] platfromsName = new int[]{
            R.string.share_palt_wechat,
            R.string.share_palt_wechatcircle,
            R.string.share_palt_sina,
            R.string.share_palt_qq,
            R.string.share_palt_qqzone,
            R.string.share_palt_dingtalk,
            R.string.share_palt_copylink
    };


    /**
     * Backing lists for the two rows. Each is handed by reference to its adapter, so appending
     * here and then calling setData shows the new item.
     */
    private List<ShareEntry> list1 = new ArrayList<>();
    private List<ShareEntry> list2 = new ArrayList<>();

    private RecyclerView dialog_share_platforms_rv;
    private RecyclerView dialog_share_platforms_rv2;

    private ShareAdapter adapter;
    private ShareAdapter adapter2;

    /**
     * Receives taps from both rows. While it is null, taps are ignored.
     */
    private ItemListener itemclick;

    /**
     * init runs here, so the views and adapters exist before any public constructor body adds
     * entries.
     */
    private ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        mActivity= (Activity) context;
        init();
    }

    public ShareDialog(Context context) {
        // With theme 0, Dialog falls back to the context's default dialog theme.
        this(context, 0);
    }

    private void init() {
        // requestFeature must come before setContentView or Android throws. The bottom gravity and
        // fully transparent background leave only the inflated layout visible.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(R.layout.common_dialog_share);

        // The outside view fills the rest of the full-screen window set in onCreate, so a tap
        // above the panel closes the dialog.
        findViewById(R.id.share_dialog_outside_view).setOnClickListener(v -> ShareDialog.this.dismiss());
        dialog_share_platforms_rv = findViewById(R.id.dialog_share_platforms_rv);
        dialog_share_platforms_rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new ShareAdapter(getContext(), getSharePlatforms());
        dialog_share_platforms_rv.setAdapter(adapter);

        dialog_share_platforms_rv2 = findViewById(R.id.dialog_share_platforms_rv2);
        dialog_share_platforms_rv2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter2 = new ShareAdapter(getContext(), getSharePanel2());
        dialog_share_platforms_rv2.setAdapter(adapter2);

    }

    /**
     * Appends to list1 and returns that same list, so the adapter and list1 share one object.
     * Qzone is listed only when QQ is also installed: Qzone present but QQ missing means it is
     * skipped.
     */
    private List<ShareEntry> getSharePlatforms() {
        for (int i = 0; i < shareplatforms.length; i++) {
            if (ShareManager.getInstance().isInstall(mActivity, shareplatforms[i])) {
                if (SHARE_MEDIA.QZONE == shareplatforms[i] && !ShareManager.getInstance().isInstall(mActivity, SHARE_MEDIA.QQ)) {
                    continue;
                }
                list1.add(new ShareEntry(getContext().getResources().getString(platfromsName[i]), platfromsImg[i]));
            }
        }
        return list1;
    }

    /**
     * Row 2 starts empty and fills only through addRow2Data.
     */
    private List<ShareEntry> getSharePanel2() {
        return list2;
    }

    /**
     * New entries go after the detected platforms. setData re-sets the same list and redraws the
     * whole row.
     */
    public void addRow1Data(ShareEntry entry) {
        list1.add(entry);
        adapter.setData(list1);
    }

    public void addRow2Data(ShareEntry entry) {
        list2.add(entry);
        adapter2.setData(list2);
    }

    /**
     * Looks up by label across the six platforms only. Any other label, such as the friends entry
     * or copy link, gets null, and callers use that null to choose a non-platform action.
     */
    public SHARE_MEDIA getShareMedia(ShareEntry entry) {
        for (int i = 0; i < shareplatforms.length; i++) {
            if (entry.getPlat().equals(getContext().getResources().getString(platfromsName[i]))) {
                return shareplatforms[i];
            }
        }
        return null;
    }

    /**
     * True only when the label equals the copy-link string at platfromsName[6].
     */
    public boolean isShareAction(ShareEntry entry) {
        if (entry.getPlat().equals(getContext().getResources().getString(platfromsName[6]))) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions after creation, so the
        // outside view can catch taps everywhere above the panel.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Ignores the view and simply dismisses.
     */
    public void dismiss(View v) {
        dismiss();
    }

    // 设置点击事件监听
    public void setItemListener(ItemListener itemcklick) {
        this.itemclick = itemcklick;
    }

    // 接口 暴露给调用者 调用 返回一个平台 让其做跳转
    public interface ItemListener {
        // 返回参数 也就是被点击的选项
        void onItemClick(ShareEntry entry);
    }

    // 实现 RecyclerView.Adapter
    class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHoler> {
        /**
         * Current row contents. setData replaces it, and binding and clicks read it by position.
         */
        private List<ShareEntry> mlist;
        private Context mContext;

        ShareAdapter(Context context, List<ShareEntry> list) {
            this.mlist = list;
            this.mContext = context;
        }

        void setData(List<ShareEntry> list) {
            this.mlist = list;
            // Redraws every item, since no finer-grained change is tracked.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ShareAdapter.ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_share_item, parent, false);
            return new ViewHoler(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final ShareAdapter.ViewHoler holer, final int position) {
            if (holer != null) {
                holer.plat.setText(mlist.get(position).getPlat());
                // Icon source: a null or empty URL uses the bundled platImg resource. Anything
                // starting with "http" (which also covers "https") is loaded by Glide from the
                // network. Anything else is treated as a local path, e.g. "/sdcard/a.png" loads as
                // a File.
                String imgUrl = mlist.get(position).getImgUrl();
                if (TextUtils.isEmpty(imgUrl)) {
                    holer.img.setImageResource(mlist.get(position).getPlatImg());
                } else if (imgUrl.startsWith("http") || imgUrl.startsWith("https")) {
                    Glide.with(mContext).load(imgUrl).into(holer.img);
                } else {
                    Glide.with(mContext).load(new File(imgUrl)).into(holer.img);
                }
                // Captures the bind-time position and reads the outer listener at click time, so a
                // listener set after binding still receives taps.
                holer.itemView.setOnClickListener((v) -> {
                    // onClick 这里直接 调用对外(暴露)接口中的方法即可 方法需要做判空 因为不一定有方法
                    if (outerDialog().itemclick != null)
                        outerDialog().itemclick.onItemClick(mlist.get(position));
                });
            }
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }

        class ViewHoler extends RecyclerView.ViewHolder {
            private ImageView img;
            private TextView plat;

            public ViewHoler(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.dialog_share_item_image);
                plat = itemView.findViewById(R.id.dialog_share_item_plat);
            }
        }

        // 这个方法用来获取 外部类
        private ShareDialog outerDialog() {
            return ShareDialog.this;
        }

    }

    /**
     * Reads the share fields from the bundle; a missing key gives null. Because this(...) runs
     * init first, the friends entry is appended after the installed platforms, at the end of row
     * 1.
     */
    public ShareDialog(Activity activity, Bundle bundle) {
        this(activity, R.style.custom_dialog2);
        final String pageUrl = bundle.getString("pageUrl");
        final String title = bundle.getString("title");
        final String subtitle = bundle.getString("subtitle");
        final String image = bundle.getString("image");
        final String analyticsPagename = bundle.getString("analyticsPagename");
        final String analyticsControlName = bundle.getString("analyticsControlName");
        // This label doubles as the key matched in the listener to recognise the friends entry.
        final String friends = getContext().getResources().getString(R.string.share_dialog_friends);
        this.addRow1Data(new ShareEntry(friends, R.mipmap.ic_common_logo));
        this.setItemListener(data -> {
            // A non-null media means a real platform. Otherwise the label is compared with the
            // friends label.
            SHARE_MEDIA share_media = ShareDialog.this.getShareMedia(data);
            if (share_media != null) {
                // All callbacks are empty, so the share outcome is not acted on. The analytics
                // below is logged on the tap itself.
                ShareManager.getInstance().shareWeb(activity, share_media, pageUrl, title, subtitle, image, new ShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });
                // Maps the label back to an analytics type by index. For example, the label at
                // platfromsName[3] logs type "qq".
                if (data.getPlat().equals(activity.getResources().getString(ShareDialog.platfromsName[0]))) {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "weixin");
                    ThaAnalytics.onControlEvent(analyticsPagename, analyticsControlName, params);
                } else if (data.getPlat().equals(activity.getResources().getString(ShareDialog.platfromsName[1]))) {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "weixin_circle");
                    ThaAnalytics.onControlEvent(analyticsPagename, analyticsControlName, params);
                } else if (data.getPlat().equals(activity.getResources().getString(ShareDialog.platfromsName[2]))) {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "sina");
                    ThaAnalytics.onControlEvent(analyticsPagename, analyticsControlName, params);
                } else if (data.getPlat().equals(activity.getResources().getString(ShareDialog.platfromsName[3]))) {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "qq");
                    ThaAnalytics.onControlEvent(analyticsPagename, analyticsControlName, params);
                } else if (data.getPlat().equals(activity.getResources().getString(ShareDialog.platfromsName[4]))) {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "qzone");
                    ThaAnalytics.onControlEvent(analyticsPagename, analyticsControlName, params);
                } else if (data.getPlat().equals(activity.getResources().getString(ShareDialog.platfromsName[5]))) {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "dingtalk");
                    ThaAnalytics.onControlEvent(analyticsPagename, analyticsControlName, params);
                }
            } else if (data.getPlat().equals(friends)) {
                // A logged-in user goes straight to the page. Otherwise the page opens only from
                // loginSuccess; cancel, failure and logout do nothing.
                if (ThaLogin.isLogin()) {
                    ShareDialog.this.gotoFollowAndFunsPage(activity, bundle);
                } else {
                    ThaLogin.loginWithUi(new ILoginCallback() {
                        @Override
                        public void loginSuccess() {
                            ShareDialog.this.gotoFollowAndFunsPage(activity, bundle);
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
                // The "mofun" event is logged on every friends tap, whether or not login later
                // succeeds.
                Map<String, String> params = new HashMap<>();
                params.put("type", "mofun");
                ThaAnalytics.onControlEvent(analyticsPagename, analyticsControlName, params);
            }
            // Every tap closes the dialog, including one that matched neither branch, right after
            // starting the share or login flow.
            ShareDialog.this.dismiss();
        });
    }

    /**
     * Writes fromSharePage=true into the caller's own bundle, then copies all its extras (share
     * fields and analytics names) into the intent for ConnectionsActivity.
     */
    final void gotoFollowAndFunsPage(Activity activity, Bundle bundle){
        Intent intent = new Intent(activity, ConnectionsActivity.class);
        bundle.putBoolean("fromSharePage",true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}

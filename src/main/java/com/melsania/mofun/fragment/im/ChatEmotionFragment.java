/*
 * Builds the chat emoji panel by splitting the keys of EmotionUtils.EMOTION_STATIC_MAP into pages
 * of 26, each a nine-column GridView. The pages go into a ViewPager, and an indicator animates
 * from page to page. Every grid shares the click listener from GlobalOnItemClickManagerUtils for
 * inserting or deleting emojis. The view is inflated once and reused on later onCreateView calls.
 */
package com.melsania.mofun.fragment.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.melsania.mofun.R;
import com.melsania.mofun.adapter.im.EmotionGridViewAdapter;
import com.melsania.mofun.adapter.im.EmotionPagerAdapter;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.base.BasePresenterFragment;
import com.melsania.mofun.utils.EmotionUtils;
import com.melsania.mofun.utils.GlobalOnItemClickManagerUtils;
import com.melsania.mofun.widget.IndicatorView;
import com.melsania.thanos.utils.UIUitls;

import java.util.ArrayList;
import java.util.List;

public class ChatEmotionFragment extends BasePresenterFragment {

    ViewPager fragmentChatVp;
    IndicatorView fragmentChatGroup;
    private EmotionPagerAdapter emotionPagerAdapter;


    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so the pager and grids are built once per
        // fragment instance and returned again when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_emotion, container, false);
            fragmentChatVp = rootView.findViewById(R.id.fragment_chat_vp);
            fragmentChatGroup = rootView.findViewById(R.id.fragment_chat_group);
            initWidget();
        }

        return rootView;
    }

    private void initWidget() {
        fragmentChatVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the last selected page so the indicator animates from it, e.g. selecting page
            // 2 from page 0 plays 0 to 2 and then stores 2.
            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                fragmentChatGroup.playByStartPointToNext(oldPagerPos, position);
                oldPagerPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initEmotion();
    }

    private void initEmotion() {
        // 显示的表情view
        List<GridView> views = new ArrayList<>();
        // 计算表情尺寸
        int screenWidth = UIUitls.getScreenWidth(getActivity());
        int spacing = UIUitls.dp2px(getActivity(), 11);
        // Nine columns share the screen minus eight 11dp gaps and 22dp of padding on each side; if
        // those come to 33 and 66 pixels on a 1080-pixel screen, (1080 - 264 - 132) / 9 = 76
        // pixels per cell.
        int itemWidth = (screenWidth - spacing * (9 - 1) - UIUitls.dp2px(getActivity(), 22) * 2) / 9;
        int gvHeight = UIUitls.dp2px(getActivity(), 179);

        ArrayList<String> staticFacesList = new ArrayList<String>();
        for (String key : EmotionUtils.EMOTION_STATIC_MAP.keySet()) {
            staticFacesList.add(key);
            // 每26个表情作为一组,同时添加到ViewPager对应的view集合中
            if ((staticFacesList.size() == 20 + 6)) {
                views.add(createEmotionGridView(staticFacesList, screenWidth, spacing, itemWidth, gvHeight));
                staticFacesList = new ArrayList<String>();
            }
        }

        // 最后不够一组的时候
        if (staticFacesList.size() > 0) {
            views.add(createEmotionGridView(staticFacesList, screenWidth, spacing, itemWidth, gvHeight));
        }

        // An empty map yields no pages, so the indicator is set up for zero pages and the adapter
        // gets an empty list.
        fragmentChatGroup.initIndicator(views.size());
        //设置适配器
        emotionPagerAdapter = new EmotionPagerAdapter(views);
        fragmentChatVp.setAdapter(emotionPagerAdapter);
        //参数设置给ViewPager
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, gvHeight);
        // The pager takes the same width and height as each grid; these are LinearLayout params,
        // so its parent has to be a LinearLayout.
        fragmentChatVp.setLayoutParams(params);
    }

    private GridView createEmotionGridView(List<String> emotionNames, int gvWidth, int padding, int itemWidth, int height) {
        // 创建GridView
        GridView gv = new GridView(getActivity());
        gv.setSelector(android.R.color.transparent);
        //设置9列
        gv.setNumColumns(9);
        // 这里用于设置GridView的内边距
        gv.setPadding(UIUitls.dp2px(getActivity(), 22), UIUitls.dp2px(getActivity(), 26), UIUitls.dp2px(getActivity(), 22), UIUitls.dp2px(getActivity(), 26));
        gv.setHorizontalSpacing(padding);
        gv.setVerticalSpacing(UIUitls.dp2px(getActivity(), 20));
        int gvHeight = height;
        gv.setLayoutParams(new ViewGroup.LayoutParams(gvWidth, gvHeight));
        // 给GridView设置适配器
        gv.setAdapter(new EmotionGridViewAdapter(getActivity(), emotionNames, itemWidth));
        // 注册一个条目点击事件用来插入表情或删除表情
        gv.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener());
        return gv;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    protected int provideContentViewId() {
        // No content layout id or presenter is supplied; the view comes from the overridden
        // onCreateView.
        return 0;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


}

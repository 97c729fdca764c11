/*
 * Builds and keeps up the suggest tab strip. A JSON list of tab entries becomes DynamicTabPojo
 * objects, with one Fragment per entry for the ViewPager and one SuggestTabItemView per TabLayout
 * tab. The static dataCatchObject is the shared source: initTab seeds it from preferences or three
 * built-in tabs, and updateTabByNetWork replaces it before the tabs are rebuilt. Each rebuild also
 * writes the list back to preferences. createTabStrategy must run first because it wires the
 * adapter and the page listener. Tab changes arrive through the TabLayout listener, which restyles
 * tabs, moves the pager and lets OnTabItemClickListener hold back a switch.
 */
package com.melsania.mofun.widget.dynamictab.forSuggestTab;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.melsania.mofun.R;
import com.melsania.mofun.container.HybirdContainerFragment;
import com.melsania.mofun.widget.dynamictab.Contants;
import com.melsania.mofun.widget.resourcelocator.RLManager;
import com.melsania.thanos.core.services.network.ThaNetwork;
import com.melsania.thanos.utils.SPHelper;
import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.android.resourcelocator.LocateResult;
import com.alibaba.android.resourcelocator.ResourceLocator;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * use dynamic tab
 */
public class DynamicSuggestTabStrategy implements TabLayout.OnTabSelectedListener {

    /**
     * Static in-memory tab config shared by every instance, holding a "suggest_tabs" array and a
     * "suggest_maps" array; updateTabByNetWork swaps in a whole new object.
     */
    public static JSONObject dataCatchObject = new JSONObject();

    /**
     * Static position of the selected tab, reset by createTabStrategy and set by selected;
     * createTab uses it to pick the selected style and getCurrentFragment uses it to find the
     * page.
     */
    private static int                 CURRENT_MAIN_HOME_INDEX = 0;
    private OnTabItemClickListener     itemClickListener;
    /**
     * Fragments keyed by tab position 0..n-1, refilled by handleFragmentAndTab after each rebuild.
     */
    private SparseArray<Fragment>      mFragmentList           = new SparseArray<>();
    private ViewPager                  mViewPager;
    private TabLayout                  mTablayout;
    private FragmentActivity           mActivity;
    private DynamicTabAdapter          mFragmentPagerAdapter;
    //list用来存tab
    final   SparseArray<DynamicTabPojo> tabPageList = new SparseArray<>();
    /**
     * Set by unselected from the listener's answer and read by selected; it works only because
     * TabLayout reports the old tab as unselected before the new tab as selected.
     */
    boolean interrupt = false;

    public DynamicSuggestTabStrategy(FragmentActivity activity, ViewPager viewPager, TabLayout tabLayout,
                                     FragmentManager fragmentManager) {
        mActivity = activity;
        mViewPager = viewPager;
        mTablayout = tabLayout;
        mFragmentPagerAdapter = new DynamicTabAdapter(fragmentManager);
    }

    /**
     * Resets the index so the first tab is styled as selected, seeds dataCatchObject, attaches the
     * adapter and pager-to-tab sync, then builds the tabs from the seeded data.
     */
    public void createTabStrategy() {
        CURRENT_MAIN_HOME_INDEX = 0;
        initTab(mActivity.getApplication());

        mFragmentPagerAdapter.setFragmentList(mFragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
        updateTabStrategy();
    }

    /**
     * fastjson's getString turns the stored array back into JSON text; when it is empty nothing is
     * rebuilt, but the data is still persisted.
     */
    private void updateTabStrategy() {
        String suggest_tabs = dataCatchObject.getString("suggest_tabs");
        if (!TextUtils.isEmpty(suggest_tabs)) {
            handleFragmentAndTab(suggest_tabs);

            mFragmentPagerAdapter.notifyDataSetChanged();
            mTablayout.addOnTabSelectedListener(this);
        }
        tabSaveStrategy(dataCatchObject);
    }

    /**
     * Rebuilds all tabs and fragments from a JSON array whose keys run contiguously 0..n-1, so
     * valueAt(i) and get(i) name the same entry.
     */
    private void handleFragmentAndTab(String suggest_tabs) {
        JSONArray suggestTabs = JSONArray.parseArray(suggest_tabs);
        // Keeping every page alive stops the pager from destroying tab fragments that may be
        // reused on a later rebuild.
        mViewPager.setOffscreenPageLimit(suggestTabs.size());

        if (mTablayout.getTabCount() > 0) {
            mTablayout.removeAllTabs();
        }
        // New fragments are gathered in tmpList because the reuse lookup still reads mFragmentList
        // by old position, so that list can only be cleared after the loop.
        SparseArray<Fragment> tmpList = new SparseArray<>();
        tabPageList.clear();
        for (int i = 0; i < suggestTabs.size(); i++) {
            JSONObject tabJsonObject = suggestTabs.getJSONObject(i);

            DynamicTabPojo tabPojo = buildTabStrategy(tabJsonObject);

            // 优先复用已有的fragment
            Fragment f = getFragmentFromCurrentTabsByUrl(tabPojo);
            if (f != null) {
                tmpList.append(i, f);
            } else {
                tmpList.append(i, getFragmentInstance(tabPojo));
            }

            // Stores the entry at key i. createTab reads it back through valueAt(i), so this
            // must come before addTab.
            tabPageList.append(i, tabPojo);
            mTablayout.addTab(createTab(i), i);
        }

        mFragmentList.clear();
        for (int i = 0; i < tmpList.size(); i++) {
            mFragmentList.append(i, tmpList.valueAt(i));
        }
    }

    /**
     * Builds the tab view for position i, which the caller must already have stored in
     * tabPageList.
     */
    private TabLayout.Tab createTab(int i) {
        SuggestTabItemView tabItem = new SuggestTabItemView(mActivity);
        tabItem.setText(tabPageList.valueAt(i).getTitle());

        //set tab item title size, text color, indicator
        if (i == CURRENT_MAIN_HOME_INDEX) {
            tabItem.setTextColor(tabPageList.valueAt(i).getTitleSelectColor());
            tabItem.setTextSize(tabPageList.valueAt(i).getTitleSelectSize());
            tabItem.setIndicatorVisibility(View.VISIBLE);
        } else {
            int normalColor = tabPageList.valueAt(i).getTitleNormalColor();
            // A normal colour of 0 means "not set" (the DynamicTabPojo default), so the
            // TabLayout's own default text colour is used instead.
            if (normalColor == 0) {
                normalColor = mTablayout.getTabTextColors().getDefaultColor();
            }
            tabItem.setTextColor(normalColor);
            tabItem.setTextSize(tabPageList.valueAt(i).getTitleNormalSize());
            tabItem.setIndicatorVisibility(View.INVISIBLE);
        }

        TabLayout.Tab tab = mTablayout.newTab();

        tab.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.translucent_background));

        tab.setCustomView(tabItem);
        return tab;
    }

    /**
     * 最优项，将url跟当前的tab比对
     */
    private Fragment getFragmentFromCurrentTabsByUrl(DynamicTabPojo tabItem) {
        String tabs4remote = SPHelper.getString("suggest_tabs");

        //本地保存在sp的tab
        String tabs = SPHelper.getString("suggest_tabs");

        if (TextUtils.isEmpty(tabs4remote))
            return null;

        JSONArray tabRemoteArray = JSONArray.parseArray(tabs4remote);
        JSONArray tabsArray = JSONArray.parseArray(tabs);

        for (int i = 0; i < tabRemoteArray.size(); i++) {
            JSONObject itemObject = tabRemoteArray.getJSONObject(i);
            if (tabItem.getTabUrl().equals(itemObject.getString("tab_url"))) {
                // True when the tab's fragment class is HybirdContainerFragment itself or one of
                // its supertypes.
                boolean isHybrid = tabItem.getFragmentClass().isAssignableFrom(HybirdContainerFragment.class);
                if (isHybrid && tabsArray != null) {
                    for (int j = 0; j < tabsArray.size(); j++) {
                        JSONObject tabJsonObject = tabsArray.getJSONObject(j);
                        if (tabItem.getArgs().getString("url").equals(tabJsonObject.getString("tab_url"))) {
                            return mFragmentList.get(j);
                        }
                    }
                }
            }

        }
        return null;
    }

    /**
     * Resolves a JSON tab entry into a DynamicTabPojo. An http(s) tab_url goes straight to the
     * hybrid container. Any other url first looks for a content_uri in the cached entry with the
     * same tab_url: an http(s) content_uri makes the tab hybrid, and any other content_uri
     * replaces the url that the ResourceLocator resolves.
     */
    private DynamicTabPojo buildTabStrategy(JSONObject tabJsonObject) {
        String tab_url = tabJsonObject.getString("tab_url");
        String title = tabJsonObject.getString("title");
        String normal_icon = tabJsonObject.getString("normal_icon");
        String selected_icon = tabJsonObject.getString("selected_icon");
        String user_track_name = tabJsonObject.getString("user_track_name");
        DynamicTabPojo tabItem = new DynamicTabPojo();
        Bundle args = new Bundle();

        //RL
        tabItem.setTabUrl(tab_url);
        if (!tab_url.startsWith("http") && !tab_url.startsWith("https")) {
            JSONArray jsonArray = dataCatchObject.getJSONArray("suggest_tabs");
            if (jsonArray != null) {
                for (int j = 0; j < jsonArray.size(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    String tab_url4remote = object.getString("tab_url");
                    String content_uri = object.getString("content_uri");
                    if (tab_url.equals(tab_url4remote)) {
                        if (content_uri != null) {
                            if (content_uri.startsWith("http") || content_uri.startsWith("https")) {
                                tabItem.setFragmentClass(HybirdContainerFragment.class);
                                args.putString("url", content_uri);
                                tabItem.setArgs(args);
                            } else {
                                tab_url = content_uri;
                            }
                        }
                    }
                }
            }

            if (tabItem.getFragmentClass() == null) {
                LocateResult result = ResourceLocator.getInstance(mActivity.getApplicationContext())
                        .doLocate(mActivity.getApplicationContext(), tab_url);
                if (result.data != null && result.errCode == 1) {
                    if (result.data instanceof DynamicTabPojo) {//路由成功
                        DynamicTabPojo dynamicTabPojo = (DynamicTabPojo) result.data;
                        tabItem.setFragmentClass(dynamicTabPojo.getFragmentClass());
                        tabItem.setArgs(dynamicTabPojo.getArgs());
                    }
                }
            }

        } else {//tabs的url以http或https开头 走hybrid
            args.putString("url", tab_url);
            tabItem.setArgs(args);
            tabItem.setFragmentClass(HybirdContainerFragment.class);
        }


        tabItem.setNormalIcon(tabIconStrategy(normal_icon));
        tabItem.setSelectedIcon(tabIconStrategy(selected_icon));
        tabItem.setTitle(title);
        return tabItem;
    }

    /**
     * Asks the network service for the "switch" config. When a "tabConfig" module is returned, its
     * data replaces dataCatchObject and the tabs are rebuilt; failures leave the current tabs as
     * they are.
     */
    public void updateTabByNetWork() {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entryNO", "switch");
        ThaNetwork.getInstance().sendRequest("mtop.taobao.alicpbingo.alicpmobileinfoservice.getalicpmobileinfo", "1.0", false, paramsMap, new AbsCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                JSONArray jsonArray = dataObj.getJSONArray("switch");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String moduleId = jsonObject.getString("moduleId");
                        if (moduleId.equals("tabConfig")) {
                            //解析tab的配置
                            JSONObject data = jsonObject.getJSONObject("data");

                            //get local data to compare, and save data into preference
                            dataCatchObject = data;
                            updateTabStrategy();
                        }
                    }
                }
            }

            @Override
            public void Failure(ApiResponse apiResponse) {

            }

            @Override
            public void NetError() {

            }
        });
    }

    /**
     * Stores the current suggest_tabs string, then re-reads and parses the stored value and merges
     * data's array into it: an entry that is not yet present is appended, and one that is already
     * present is written over index i.
     */
    private void tabSaveStrategy(JSONObject data) {
        SPHelper.putString("suggest_tabs", data.getString("suggest_tabs"));

        JSONArray localArray = JSONArray.parseArray(SPHelper.getString("suggest_tabs"));

        if (localArray == null) {
            localArray = data.getJSONArray("suggest_tabs");
        } else {
            JSONArray dynamicArray = data.getJSONArray("suggest_tabs");
            for (int i = 0; i < dynamicArray.size(); i++) {
                //本地没有则追加，已有则覆盖
                if (!localArray.contains(dynamicArray.get(i))) {
                    localArray.add(dynamicArray.get(i));
                } else {
                    localArray.set(i, dynamicArray.get(i));
                }
            }
        }

        if (localArray != null) {
            SPHelper.putString("suggest_tabs", localArray.toJSONString());
        }
    }

    /**
     * Registers the three built-in tabs with RLManager on every call, before the early return, so
     * their urls can always be located. After that it fills dataCatchObject only when it has no
     * non-empty suggest_tabs yet. Stored preferences win unless they are empty or "[{}]", and
     * otherwise the built-in tabs and an empty maps array are cached.
     */
    public void initTab(Application application) {
        //init tab
        JSONArray tabsArray = new JSONArray();
        JSONObject recommendTab = new JSONObject();
        recommendTab.put("user_track_name", "");
        recommendTab.put("title", application.getResources().getString(R.string.tab_name_home_recommend));
        recommendTab.put("tab_url", "alimfapp://page.mf/tab/home/recommend");
        tabsArray.add(recommendTab);

        JSONObject targetTab = new JSONObject();
        targetTab.put("user_track_name", "");
        targetTab.put("title", application.getResources().getString(R.string.tab_name_home_target));
        targetTab.put("tab_url", "alimfapp://page.mf/tab/home/target");
        tabsArray.add(targetTab);


        JSONObject diaryTab = new JSONObject();
        diaryTab.put("user_track_name", "");
        diaryTab.put("title", application.getResources().getString(R.string.tab_name_home_diary));
        diaryTab.put("tab_url", "alimfapp://page.mf/tab/home/diary");
        tabsArray.add(diaryTab);

        //init rl
        RLManager.registerSuggestRL(application, tabsArray);

        //init tab_config
        JSONArray mapsArray = new JSONArray();

        if (dataCatchObject != null) {
            JSONArray dynamicArray = dataCatchObject.getJSONArray("suggest_tabs");
            if (dynamicArray != null && dynamicArray.size() > 0) {//获取内存缓存
                return;
            }
        }

        String tabsString = SPHelper.getString("suggest_tabs");
        String mapsString = SPHelper.getString("suggest_maps");

        //已经存入本地
        if (!TextUtils.isEmpty(tabsString) && !tabsString.equals("[{}]")) {
            dataCatchObject.put("suggest_tabs", JSONArray.parse(tabsString));
        } else {
            dataCatchObject.fluentPut("suggest_tabs", tabsArray); // 内存里缓存一份tab
        }

        if (!TextUtils.isEmpty(mapsString) && !mapsString.equals("[{}]")) {
            dataCatchObject.put("suggest_maps", JSONArray.parse(mapsString));
        } else {
            dataCatchObject.fluentPut("suggest_maps", mapsArray); // 内存里缓存一份maps
        }

    }

    /**
     * Returns the icon for a tab. An empty value gives null. An http(s) value is served from a
     * file in the external cache dir named by the URL's last path segment, so a URL ending in
     * /icon_a.png maps to icon_a.png. Any other value is treated as a key into
     * Contants.localIconPool.
     */
    public Drawable tabIconStrategy(final String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }

        if (urlString.startsWith("http") || urlString.startsWith("https")) {
            File cacheDir = mActivity.getExternalCacheDir();
            if (cacheDir == null) {
                return null;
            }
            String path = cacheDir.getAbsolutePath();
            String fileName = urlString.substring(urlString.lastIndexOf("/") + 1);

            final File file = new File(path + File.separator + fileName);
            if (file.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // An inDensity of 0 leaves the bitmap unscaled at decode time.
                    options.inDensity = 0;
                    Bitmap icon;
                    try {
                        icon = BitmapFactory.decodeStream(fis, null, options);
                    } finally {
                        closeQuietly(fis);
                    }
                    return new BitmapDrawable(mActivity.getResources(), icon);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return Drawable.createFromPath(path + File.separator + fileName);
                }
            } else {
                // On a cache miss the download runs on its own thread, and this call returns
                // whatever can be decoded from the still-missing file. The icon only comes from
                // the cache on a later call once the file is written.
                new Thread() {
                    @Override
                    public void run() {
                        HttpURLConnection urlcon = null;
                        InputStream is = null;
                        FileOutputStream out = null;
                        try {
                            URL uri = new URL(urlString);
                            //直接打开这个文件所在的URL
                            urlcon = (HttpURLConnection) uri.openConnection();
                            urlcon.setConnectTimeout(5 * 1000);
                            urlcon.setReadTimeout(5 * 1000);
                            urlcon.setRequestMethod("GET");
                            urlcon.getResponseCode();
                            is = urlcon.getInputStream();
                            out = new FileOutputStream(file);
                            byte[] buff = new byte[1024];
                            int len = 0;
                            while ((len = is.read(buff)) != -1) {
                                //将读出的文件对应流,写入本地磁盘文件
                                out.write(buff, 0, len);
                            }
                            out.close();
                            out = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // out is non-null only if the file was opened and not fully written,
                            // so only a partial download is deleted.
                            if (out != null) {
                                closeQuietly(out);
                                file.delete();
                            }
                        } finally {
                            closeQuietly(is);
                            if (urlcon != null) {
                                urlcon.disconnect();
                            }
                        }
                    }
                }.start();
                return Drawable.createFromPath(path + File.separator + fileName);
            }
        } else {
            int iconResId = 0;
            // The default depends on whether the key contains "normal"; an exact entry for the key
            // in localIconPool then overrides it.
            if (urlString.contains("normal")) {
                iconResId = Contants.localIconPool.get("ic_tab_default_normal");
            } else {
                iconResId = Contants.localIconPool.get("ic_tab_default_focus");
            }

            if (Contants.localIconPool.get(urlString) != null) {
                iconResId = Contants.localIconPool.get(urlString);
            }

            return ContextCompat.getDrawable(mActivity, iconResId);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selected(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        unselected(tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void setTabItemClickListener(OnTabItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Instantiates the tab's fragment by reflection. Without args it uses the no-arg constructor.
     * With args it builds an instance and invokes its public newInstance(Bundle) on it. Any
     * reflection failure is printed and null is returned, as it is when no class was resolved.
     */
    public Fragment getFragmentInstance(DynamicTabPojo tabItem) {
        Fragment fragment = null;
        try {
            if (tabItem.getFragmentClass() != null) {
                if (tabItem.getArgs() == null) {
                    fragment = (Fragment) Class.forName(tabItem.getFragmentClass().getName()).newInstance();
                } else {
                    Class<?> clz = Class.forName(tabItem.getFragmentClass().getName());
                    Method method = clz.getMethod("newInstance", Bundle.class);
                    Object obj = clz.newInstance();
                    fragment = (Fragment) method.invoke(obj, tabItem.getArgs());
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return fragment;
    }

    public Fragment getCurrentFragment() {
        return mFragmentList.get(CURRENT_MAIN_HOME_INDEX);
    }

    /**
     * Always records the position. Restyling and moving the pager are skipped when the preceding
     * unselected call set interrupt, so a switch the listener held back leaves the old page
     * showing.
     */
    private void selected(TabLayout.Tab tab) {
        CURRENT_MAIN_HOME_INDEX = tab.getPosition();
        if (!interrupt) {
            SuggestTabItemView tabItemView = (SuggestTabItemView) tab.getCustomView();
            if (tabItemView != null) {
                tabItemView.setIndicatorVisibility(View.VISIBLE);
                tabItemView.setTextColor(tabPageList.valueAt(tab.getPosition()).getTitleSelectColor());
                tabItemView.setTextSize(tabPageList.valueAt(tab.getPosition()).getTitleSelectSize());
            }
            mViewPager.setCurrentItem(CURRENT_MAIN_HOME_INDEX);
        }
    }

    /**
     * Asks the listener first; a true answer sets interrupt, so the old tab keeps its selected
     * look and the selected call that follows will not change the page.
     */
    private void unselected(TabLayout.Tab tab) {
        if (itemClickListener != null) {
            boolean interceptUnSelected = itemClickListener.onTabItemClick(tabPageList.valueAt(tab.getPosition()), tab.getPosition());
            if (interceptUnSelected) {
                interrupt = true;
            } else {
                interrupt = false;
            }
        } else {
            interrupt = false;
        }

        if (!interrupt) {
            SuggestTabItemView tabItemView = (SuggestTabItemView) tab.getCustomView();
            if (tabItemView != null) {
                tabItemView.setIndicatorVisibility(View.INVISIBLE);
                int normalColor = tabPageList.valueAt(tab.getPosition()).getTitleNormalColor();
                if (normalColor == 0) {
                    normalColor = mTablayout.getTabTextColors().getDefaultColor();
                }

                tabItemView.setTextColor(normalColor);
                tabItemView.setTextSize(tabPageList.valueAt(tab.getPosition()).getTitleNormalSize());
            }
        }
    }

    /**
     * Selects the first tab whose stored url equals url by calling selected directly. No
     * unselected callback runs, so the interrupt value left by the last real tab change still
     * applies.
     */
    public void jump2MainTap(String url) {
        for (int i = 0; i < tabPageList.size(); i++) {
            if (tabPageList.get(i).getTabUrl().equals(url)) {
                TabLayout.Tab tab = mTablayout.getTabAt(i);
                selected(tab);
                return;
            }
        }
    }

    /**
     * Ignores a null argument and any IOException thrown by close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * tab被点击时回调监听器
     */
    public interface OnTabItemClickListener {
        /**
         * Called when a tab is about to lose selection; returning true keeps that tab styled as
         * selected and stops the pager switch that would follow.
         */
        boolean onTabItemClick(DynamicTabPojo tabItem, int tabIndex);
    }

}

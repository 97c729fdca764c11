/*
 * Builds the tabs of a MainTabBar from a JSON tab configuration and keeps that configuration
 * current. createTabStrategy first registers four built-in tabs with the resource locator. If the
 * shared static dataCatchObject has no tabs, it fills them from SPHelper storage or the built-in
 * tabs. It then rebuilds the bar from the "tabs" array. updateTabByNetWork requests the
 * configuration, replaces dataCatchObject with the tabConfig module's data, rebuilds the bar, and
 * saves tabs and merged maps for the next start. Each entry becomes either a web tab in the hybrid
 * container or a fragment found by the resource locator; icons come from a download cache or the
 * local icon pool.
 */
package com.melsania.mofun.widget.dynamictab;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.melsania.mofun.R;
import com.melsania.mofun.container.HybirdContainerFragment;
import com.melsania.mofun.net.URLContants;
import com.melsania.mofun.view.maintabbar.bean.TabParam;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.mofun.widget.resourcelocator.RLManager;
import com.melsania.thanos.core.framework.env.EnvConfig;
import com.melsania.thanos.core.services.network.ThaNetwork;
import com.melsania.thanos.utils.SPHelper;
import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.android.resourcelocator.LocateResult;
import com.alibaba.android.resourcelocator.ResourceLocator;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DynamicTabStrategy {

    private Activity mActivity;
    private MainTabBar mNavigateTabBar;

    /**
     * This field is static, so every instance and every later activity in the process shares it.
     * It holds a "tabs" array and a "maps" array that links tab URLs to content URIs. initTab
     * fills it only when it has no tabs, and a network response replaces the whole object.
     */
    public static JSONObject dataCatchObject = new JSONObject();

    /**
     * Keys run from 0 to n-1 in tab bar order, the same index jump2MainTap passes to
     * setCurrentSelectedTab. Each handleFragmentAndTab call clears and refills it.
     */
    final SparseArray<TabParam> tabPageList = new SparseArray<>();


    public DynamicTabStrategy(Activity activity, MainTabBar NavigateTabBar) {
        mActivity = activity;
        mNavigateTabBar = NavigateTabBar;
    }


    /**
     * initTab must run first, so that the locator knows the built-in tab URLs and dataCatchObject
     * has tabs before the bar is built.
     */
    public void createTabStrategy() {
        initTab(mActivity.getApplication());
        updateTabStrategy();
    }

    private void updateTabStrategy() {
        // getString returns the tabs array as JSON text, which handleFragmentAndTab parses again.
        // When there is no tabs entry the bar is left unchanged.
        String tabsStr = dataCatchObject.getString(Contants.DYNAMICTAB_CONFIG_API_KEY_TABS);
        if (!TextUtils.isEmpty(tabsStr)) {
            handleFragmentAndTab(tabsStr);
        }
    }


    private void handleFragmentAndTab(String tabList) {
        JSONArray jsonArray = JSONArray.parseArray(tabList);
        // Old tabs are removed and their fragments hidden only when the bar already has children.
        // This way a network refresh replaces the tabs instead of appending to them.
        if (mNavigateTabBar.getChildCount() > 0) {
            mNavigateTabBar.removeAllViews();
            mNavigateTabBar.hideAllFragment();
        }
        tabPageList.clear();
        // Tabs are added in array order, and i becomes the tab's key in tabPageList.
        for (int i = 0; i < jsonArray.size(); i++) {
            TabParam tabParam = buildTabStrategy(jsonArray.getJSONObject(i));
            tabPageList.append(i, tabParam);
            mNavigateTabBar.addTab(tabParam.getFragmentClass(), tabParam);
        }
    }

    /**
     * Turns one configuration entry into a TabParam. tab_url decides the fragment, the title is
     * copied, and both icon names go through tabIconStrategy.
     */
    private TabParam buildTabStrategy(JSONObject jsonObject) {
        String tab_url = jsonObject.getString("tab_url");
        String title = jsonObject.getString("title");
        String normal_icon = jsonObject.getString("normal_icon");
        String selected_icon = jsonObject.getString("selected_icon");
        jsonObject.getString("user_track_name");


        TabParam tabParam = new TabParam();
        Bundle bundle = new Bundle();
        tabParam.setTabUrl(tab_url);
        // Any tab_url beginning with "http" is opened as a web page, with the URL passed as the
        // url argument.
        if (tab_url.startsWith("http") || tab_url.startsWith("https")) {
            ///网页就交给h5容器
            tabParam.setFragmentClass(HybirdContainerFragment.class);
            bundle.putString("url", tab_url);
            tabParam.setArgs(bundle);
        } else {

            // Each maps entry whose tab_url matches is applied in order. Its content_uri either
            // turns the tab into a web tab or replaces tab_url for the locator lookup. Because the
            // comparison uses the current tab_url, a later entry can match the rewritten value.
            JSONArray mapsArray = dataCatchObject.getJSONArray(Contants.DYNAMICTAB_CONFIG_API_KEY_MAPS);
            if (mapsArray != null) {
                for (int i = 0; i < mapsArray.size(); i++) {
                    JSONObject item = mapsArray.getJSONObject(i);
                    String tab_url_ = item.getString("tab_url");
                    String content_uri = item.getString("content_uri");
                    if (tab_url.equals(tab_url_)) {//接口的maps里有 回调的tabs 的关联 数据
                        String contentUri = content_uri;

                        if (contentUri.startsWith("//")) {
                            if (EnvConfig.isOnline()) {
                                contentUri = "https:" + contentUri;
                            } else {
                                contentUri = "http:" + contentUri;
                            }
                        }

                        // This runs after the step above, so only single-slash paths reach it. For
                        // example, "/p/x" becomes the environment base URL followed by "/p/x".
                        if (contentUri.startsWith("/")) {
                            contentUri = URLContants.getMofunBaseEnvUrl() + contentUri;
                        }

                        if (contentUri.startsWith("http") || contentUri.startsWith("https")) {
                            tabParam.setFragmentClass(HybirdContainerFragment.class);
                            bundle.putString("url", contentUri);
                            tabParam.setArgs(bundle);
                        } else {
                            // A content URI that is not a web address becomes the key passed to
                            // the resource locator below, in place of the entry's tab_url.
                            tab_url = contentUri;
                        }
                    }
                }
            }
            // Reached by tabs that are not web tabs themselves and that no maps entry turned into
            // a web tab.
            if (tabParam.getFragmentClass() == null) {
                LocateResult locateResult = ResourceLocator.getInstance(mActivity.getApplicationContext())
                        .doLocate(mActivity.getApplicationContext(), tab_url);
                // A result is used only when its errCode is 1 and its data is a TabParam;
                // otherwise the fragment class stays unset.
                if (locateResult.data != null && locateResult.errCode == 1
                        && locateResult.data instanceof TabParam) {
                    TabParam item = (TabParam) locateResult.data;
                    tabParam.setFragmentClass(item.getFragmentClass());
                    // Only the fragment class and args come from the located TabParam. The title,
                    // the icons and the recorded tab URL stay those of the entry, and that URL is
                    // the original tab_url even when maps rewrote the lookup key.
                    tabParam.setArgs(item.getArgs());
                }
            }
        }
        tabParam.setNormalIcon(tabIconStrategy(normal_icon));
        tabParam.setSelectedIcon(tabIconStrategy(selected_icon));
        tabParam.setTitle(title);

        return tabParam;
    }


    /**
     * Runs asynchronously, and the bar changes only if the response contains a module whose
     * moduleId is tabConfig. The failure and network-error callbacks do nothing, so the current
     * tabs and the cache stay as they are.
     */
    public void updateTabByNetWork() {
        Map params = new HashMap();
        params.put(Contants.DYNAMICTAB_CONFIG_API_PARAMS_KEY, Contants.DYNAMICTAB_CONFIG_API_PARAMS_VALUE);

        ThaNetwork.getInstance().sendRequest(Contants.MTOP_DYNAMICTAB_CONFIG_API, Contants.MTOP_DYNAMICTAB_CONFIG_API_VERSION,
                false, params, new AbsCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        // The response array is read under the same "switch" string that is sent
                        // as the entryNO value.
                        JSONArray data = result.getJSONArray(Contants.DYNAMICTAB_CONFIG_API_PARAMS_VALUE);
                        if (data != null) {
                            for (int i = 0; i < data.size(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                String moduleId = item.getString(Contants.DYNAMICTAB_CONFIG_API_KEY_MODULEID);
                                // Each tabConfig module rebuilds the bar and is saved, so when
                                // there are several, the last one wins.
                                if (!moduleId.equals(Contants.DYNAMICTAB_CONFIG_API_VALUE_TABCONFIG))
                                    continue;
                                // Replacing the shared object means later tab builds resolve
                                // against this response's maps.
                                dataCatchObject = item.getJSONObject(Contants.DYNAMICTAB_CONFIG_API_KEY_DATA);

                                ///有tab数据更新的情况
                                updateTabStrategy();
                                ///缓存tab数据 来自于接口的， 不然之后默认 hard code的数据将覆盖 接口对应数据
                                tabSaveStrategy(dataCatchObject);
                            }
                        }
                    }

                    @Override
                    public void Failure(ApiResponse error) {

                    }

                    @Override
                    public void NetError() {

                    }
                });

    }

    /**
     * Stores tabs as they are but merges maps into the stored list. If the stored list is missing
     * or empty, the new maps replace it. Otherwise each new entry not found by equals is appended,
     * and an equal entry is written back at its index. For example, stored [A,B] and new [B,C]
     * give [A,B,C].
     */
    private void tabSaveStrategy(JSONObject data) {
        SPHelper.putString(Contants.DYNAMICTAB_CONFIG_API_KEY_TABS, data.getString(Contants.DYNAMICTAB_CONFIG_API_KEY_TABS));
        ///maps保存策略: 增量化
        JSONArray SaveMusicsList = JSONArray.parseArray(SPHelper.getString(Contants.DYNAMICTAB_CONFIG_API_KEY_MAPS));
        if (SaveMusicsList == null || SaveMusicsList.size() == 0) {
            SaveMusicsList = data.getJSONArray(Contants.DYNAMICTAB_CONFIG_API_KEY_MAPS);
        } else {
            JSONArray tempList = data.getJSONArray(Contants.DYNAMICTAB_CONFIG_API_KEY_MAPS);
            //有的更新，没的添加
            for (int i = 0; tempList != null && i < tempList.size(); i++) {
                if (!SaveMusicsList.contains(tempList.get(i))) {
                    SaveMusicsList.add(tempList.get(i));
                } else {
                    SaveMusicsList.set(SaveMusicsList.indexOf(tempList.get(i)), tempList.get(i));
                }
            }
        }
        // When both the stored and the new maps are missing, nothing is written and the old stored
        // value stays.
        if (SaveMusicsList != null)
            SPHelper.putString(Contants.DYNAMICTAB_CONFIG_API_KEY_MAPS, SaveMusicsList.toJSONString());
    }


    /**
     * Builds four built-in tabs with local icon names and app-scheme URLs, registers them with the
     * resource locator through RLManager, and seeds dataCatchObject when it has no tabs.
     */
    public void initTab(Application application) {
        JSONArray dataArray = new JSONArray();

        //首页item
        JSONObject tab = new JSONObject();
        tab.put("selected_icon", "tab_icon_home_focus");
        tab.put("user_track_name", "");
        tab.put("normal_icon", "tab_icon_home_normal");
        tab.put("title", application.getResources().getString(R.string.tab_string_home) );//"首页"
        tab.put("tab_url", "alimfapp://page.mf/tab/home");

        //目标item
        JSONObject tab1 = new JSONObject();
        tab1.put("selected_icon", "tab_icon_goal_focus");
        tab1.put("user_track_name", "");
        tab1.put("normal_icon", "tab_icon_goal_normal");
        tab1.put("title", application.getResources().getString(R.string.tab_string_goal));//"目标"
        tab1.put("tab_url", "alimfapp://page.mf/tab/publish");

        //消息item
        JSONObject tab2 = new JSONObject();
        tab2.put("selected_icon", "tab_icon_message_focus");
        tab2.put("user_track_name", "");
        tab2.put("normal_icon", "tab_icon_message_normal");
        tab2.put("title", application.getResources().getString(R.string.tab_string_message));//"消息"
        tab2.put("tab_url", "alimfapp://page.mf/tab/message");

        //我的item
        JSONObject tab3 = new JSONObject();
        tab3.put("selected_icon", "tab_icon_mine_focus");
        tab3.put("user_track_name", "");
        tab3.put("normal_icon", "tab_icon_mine_normal");
        tab3.put("title", application.getResources().getString(R.string.tab_string_mine));//"我的"
        tab3.put("tab_url", "alimfapp://page.mf/tab/mine");

        ////数据构成
        dataArray.add(tab1);
        dataArray.add(tab);
        dataArray.add(tab2);
        dataArray.add(tab3);

        RLManager.registerMoFunRL(application, dataArray); //注册到 framework层的resourceLocator


        /************************<**本地数据**>*******************************************/
        JSONArray localMap = new JSONArray();

        // Tabs already present, from an earlier response or call, are kept. Cached or built-in
        // data is loaded only when there are no tabs.
        if(dataCatchObject == null || dataCatchObject.getJSONArray("tabs") == null || dataCatchObject.getJSONArray("tabs").size() <= 0){

            String localTab = SPHelper.getString(Contants.DYNAMICTAB_CONFIG_API_KEY_TABS);
            String localMaps = SPHelper.getString(Contants.DYNAMICTAB_CONFIG_API_KEY_MAPS);

            // An empty cache or the text "[{}]" (a single empty entry) counts as no data, so the
            // built-in tabs are used.
            if (TextUtils.isEmpty(localTab) || localTab.equals("[{}]")) {
                dataCatchObject.fluentPut(Contants.DYNAMICTAB_CONFIG_API_KEY_TABS,dataArray);
            } else {
                dataCatchObject.put(Contants.DYNAMICTAB_CONFIG_API_KEY_TABS, JSONArray.parse(localTab));
            }
            if (TextUtils.isEmpty(localMaps) || localMaps.equals("[{}]")) {
                // With no cached maps an empty array is stored, so every tab that is not a web tab
                // resolves through the locator with its own tab_url.
                dataCatchObject.fluentPut(Contants.DYNAMICTAB_CONFIG_API_KEY_MAPS,localMap);
            } else {
                dataCatchObject.put(Contants.DYNAMICTAB_CONFIG_API_KEY_MAPS, JSONArray.parse(localMaps));
            }
        }
    }


    /**
     * 服务端配的tab icon未必一定是线上地址，也可以直接为本地文件名，Android的这里也需要根据判定在本地库上查询。
     */
    public Drawable tabIconStrategy(final String iconStr) {

        // Remote icons are cached in the external cache directory under the last segment of the
        // URL, so URLs ending in the same file name share one cached file.
        if (iconStr.startsWith("http") || iconStr.startsWith("https")) {

            final File cacheDir = mActivity.getExternalCacheDir();
            // When no external cache directory is available, no icon is returned.
            if (cacheDir == null) return null;
            final String path = cacheDir.getAbsolutePath();
            //SDCard/Android/data/你的应用的包名/cache/目录

            //http://host.example/a/d/hehe.png =》hehe.png
            final String name = iconStr.substring(iconStr.lastIndexOf('/') + 1);

            final File file = new File(path + File.separator + name);
            if (file.exists()) {
              try (FileInputStream videoStream = new FileInputStream(file)) {
                  BitmapFactory.Options options = new BitmapFactory.Options();
                  options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                  options.inDensity = 0;
                  Bitmap bitmap = BitmapFactory.decodeStream(videoStream, null, options);
                  return new BitmapDrawable(this.mActivity.getResources(), bitmap);
              } catch (IOException e) {
                  e.printStackTrace();
                  // If opening or decoding throws an IOException, Drawable loads the same file by
                  // path instead.
                  return Drawable.createFromPath(path + File.separator + name);
              }

            }else {
                // 下载到缓存目录，供之后使用
                new Thread() {
                    @Override
                    public void run() {
                        HttpURLConnection conn = null;
                        InputStream is = null;
                        FileOutputStream fos = null;
                        // The download is written to a .tmp sibling and renamed only after it has
                        // been fully written and closed. A failed or partial download therefore
                        // never appears under the name the exists() check above looks for.
                        final File tmp = new File(file.getPath() + ".tmp");
                        try {
                            URL url = new URL(iconStr);
                            conn = (HttpURLConnection) url.openConnection();
                            // Five-second connect and read timeouts limit how long the background
                            // thread waits on the network.
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.getResponseCode();
                            is = conn.getInputStream();
                            fos = new FileOutputStream(tmp);
                            byte[] buffer = new byte[1024];
                            int len = -1;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.close();
                            fos = null;
                            tmp.renameTo(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fos != null) fos.close();
                            } catch (IOException ignored) {
                            }
                            try {
                                if (is != null) is.close();
                            } catch (IOException ignored) {
                            }
                            if (conn != null) conn.disconnect();
                            // After a successful rename the temp file no longer exists, so this
                            // only removes what a failed download left behind.
                            tmp.delete();
                        }
                    }
                }.start();
            }

            // This returns as soon as the download thread starts, without waiting for it. A newly
            // downloaded file is used only by calls made after it has been renamed into place.
            return Drawable.createFromPath(path + File.separator + name);

        } else if (iconStr.contains("normal")) {
            if (Contants.localIconPool.get(iconStr) != null) {
                return ContextCompat.getDrawable(mActivity, Contants.localIconPool.get(iconStr));
            } else {
                return ContextCompat.getDrawable(mActivity, Contants.localIconPool.get("ic_tab_default_normal"));
            }
        } else {
            if (Contants.localIconPool.get(iconStr) != null) {
                return ContextCompat.getDrawable(mActivity, Contants.localIconPool.get(iconStr));
            } else {
                return ContextCompat.getDrawable(mActivity, Contants.localIconPool.get("ic_tab_default_focus"));
            }
        }
    }


    /**
     * 模拟点击 底部TabBar 对应事件
     */
    public void jump2MainTap(String SrcName) {
        // Selects the first tab whose recorded tab URL equals SrcName, and does nothing when none
        // matches. The comparison uses the entry's original tab_url, not a content URI taken from
        // maps.
        for (int i = 0; i < tabPageList.size(); i++) {
            if (tabPageList.get(i).getTabUrl().equals(SrcName)) {
                mNavigateTabBar.setCurrentSelectedTab(i);
                return;
            }
        }
    }


}

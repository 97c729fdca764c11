/*
 * Registers URI responders with the application's ResourceLocator and provides the intent helpers
 * they share. initRL adds a fixed set: http and https links open a hybrid page, and custom-scheme
 * routes open settings screens, activities or a tab of MainActivity. registerMoFunRL and
 * registerSuggestRL add one responder per entry of a JSON tab list; those start nothing and
 * instead fill the LocateResult with a description of the tab. Every responder is a
 * FilterResponder, so its URI has already passed through the tab mapping tables.
 */
package com.melsania.mofun.widget.resourcelocator;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.melsania.mofun.activity.DiaryDetailActivity;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.activity.PersonalCenterActivity;
import com.melsania.mofun.activity.SearchActivity;
import com.melsania.mofun.activity.SettingActivity;
import com.melsania.mofun.activity.SplashActivity;
import com.melsania.mofun.activity.im.MsgCommonActivity;
import com.melsania.mofun.activity.setgoal.SetGoalDescActivity;
import com.melsania.mofun.activity.setgoal.SetGoalPayActivity;
import com.melsania.mofun.container.HybirdContainerFragment;
import com.melsania.mofun.container.HybirdRouter;
import com.melsania.mofun.fragment.GoalManagementFragment;
import com.melsania.mofun.fragment.HomeFragment;
import com.melsania.mofun.fragment.PersonalCenterFragment;
import com.melsania.mofun.fragment.RecommendFragment;
import com.melsania.mofun.fragment.SignDiaryFragment;
import com.melsania.mofun.fragment.TargetFragment;
import com.melsania.mofun.fragment.im.RecentMsgFragment;
import com.melsania.mofun.view.maintabbar.bean.TabParam;
import com.melsania.mofun.widget.dynamictab.Contants;
import com.melsania.mofun.widget.dynamictab.forSuggestTab.DynamicTabPojo;
import com.melsania.thanos.core.framework.router.Router;
import com.alibaba.android.resourcelocator.LocateResult;
import com.alibaba.android.resourcelocator.ResourceLocator;
import com.alibaba.fastjson.JSONArray;

import java.util.Set;

public class RLManager {
    /**
     * Creates each fixed responder and adds them all in one block at the end. The first
     * constructor argument is the priority handed to the superclass, 2 for web links and 5 for app
     * routes; the second is the key rule string.
     */
    public static void initRL(Application app) {

        FilterResponder httpResponder = new FilterResponder(2, "http"){
            @Override
            protected void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                // Only an Activity context can host the page in its own task, so any other context
                // takes the overload flagged with true.
                if (context instanceof Activity) {
                    HybirdRouter.openHybridActivity(context, uri, null);
                } else {
                    //add new task.
                    HybirdRouter.openHybridActivity(context, uri, null, true);
                }
            }
        };

        // Behaves exactly like the http responder, registered under the https key instead.
        FilterResponder httpsResponder = new FilterResponder(2, "https"){
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                if (context instanceof Activity) {
                    HybirdRouter.openHybridActivity(context, uri, null);
                } else {
                    //add new task.
                    HybirdRouter.openHybridActivity(context, uri, null, true);
                }
            }
        };

        // Opens SplashActivity without reading the URI's path or parameters; NEW_TASK is added
        // only when the caller is not an Activity, since a non-Activity context cannot start an
        // activity without it.
        FilterResponder splashResponder = new FilterResponder(5, "alimfapp://page.mf") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {

                Intent intent = new Intent(context, SplashActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

            }
        };

        // Opens the system detail screen for this package. API 9 and above use the application
        // details settings action with a package URI built from the package name; older releases
        // name the settings component by class and pass the package as an extra.
        FilterResponder appSettingsResponder = new FilterResponder(5, "alimfapp://page.mf/setting/location") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                Intent intent = new Intent();
                // Set unconditionally, so any Context, Activity or not, can start this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }
                context.startActivity(intent);
            }

        };

        // Opens the device location source settings in a new task; the URI itself is not read.
        FilterResponder locationSettingsResponder = new FilterResponder(5, "alimfapp://page.mf/setting/location/service") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };

        // Opens SettingActivity in a new task. The attached bundle is empty, so no URI parameter
        // reaches the activity.
        FilterResponder settingPageResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/setting") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payload, LocateResult result) {
                Intent intent = new Intent(context, SettingActivity.class);
                Bundle bundle = new Bundle();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        };

        // Every query parameter of the URI becomes a String extra of MainActivity through
        // openPageByUriWithParameters.
        FilterResponder mainPageResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/main") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payload, LocateResult result) {
                RLManager.openPageByUriWithParameters(context, MainActivity.class, uri);
            }
        };

        // The four tab routes translate indexes 0 to 3 into the tab keys publish, home, message
        // and mine. These are the same tab_url strings that registerMoFunRL maps to native
        // fragments, and openMainTab hands the key to MainActivity as pageTabKey.
        FilterResponder goalTabResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/main/tab/0") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                openMainTab(context, "alimfapp://page.mf/tab/publish");
            }
        };

        FilterResponder homeTabResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/main/tab/1") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                openMainTab(context, "alimfapp://page.mf/tab/home");
            }
        };

        FilterResponder messageTabResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/main/tab/2") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                openMainTab(context, "alimfapp://page.mf/tab/message");
            }
        };

        FilterResponder mineTabResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/main/tab/3") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                openMainTab(context, "alimfapp://page.mf/tab/mine");
            }
        };

        // Like the setting route, opens SearchActivity with an empty bundle, so nothing from the
        // URI is passed on.
        FilterResponder searchResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/search") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payload, LocateResult result) {
                Intent intent = new Intent(context, SearchActivity.class);
                Bundle bundle = new Bundle();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        };

        // The user, target, diary and message routes differ only in the activity they open; each
        // forwards all query parameters as String extras through openPageByUriWithParameters.
        FilterResponder userPageResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/user") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payload, LocateResult result) {
                RLManager.openPageByUriWithParameters(context, PersonalCenterActivity.class, uri);
            }
        };

        FilterResponder targetPageResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/target") {
            @Override
            protected void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                RLManager.openPageByUriWithParameters(context, GoalDetailActivity.class, uri);
            }
        };

        FilterResponder diaryPageResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/diary") {
            @Override
            protected void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                RLManager.openPageByUriWithParameters(context, DiaryDetailActivity.class, uri);
            }
        };

        // Opens SetGoalDescActivity without reading the URI, adding NEW_TASK only for a caller
        // that is not an Activity.
        FilterResponder createTargetResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/createTarget") {
            @Override
            public void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                Intent intent = new Intent(context, SetGoalDescActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        };

        FilterResponder joinTargetResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/joinTarget") {
            @Override
            protected void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                // Only the id parameter is forwarded; when the URI lacks it, getQueryParameter
                // returns null and the id extra is null.
                String id = uri.getQueryParameter("id");
                Intent intent = new Intent(context, SetGoalPayActivity.class);
                intent.putExtra("id", id);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        };

        FilterResponder webPageResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/web") {
            @Override
            protected void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                // The destination comes from the url query parameter, already decoded by Uri;
                // without that parameter the route does nothing.
                String url = uri.getQueryParameter("url");
                if (url != null) {
                    Router.openURL(context, url, null, false);
                }
            }
        };

        FilterResponder messagePageResponder = new FilterResponder(5, "alimfapp://page.mf/router/page/message") {
            @Override
            protected void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {
                RLManager.openPageByUriWithParameters(context, MsgCommonActivity.class, uri);
            }
        };


        // All fixed responders are added to the same ResourceLocator instance obtained for app, so
        // they take effect only after initRL has run.
        ResourceLocator.getInstance(app).addResponder(httpResponder);
        ResourceLocator.getInstance(app).addResponder(httpsResponder);

        ResourceLocator.getInstance(app).addResponder(splashResponder);
        ResourceLocator.getInstance(app).addResponder(appSettingsResponder);
        ResourceLocator.getInstance(app).addResponder(locationSettingsResponder);
        ResourceLocator.getInstance(app).addResponder(settingPageResponder);
        ResourceLocator.getInstance(app).addResponder(mainPageResponder);
        ResourceLocator.getInstance(app).addResponder(goalTabResponder);
        ResourceLocator.getInstance(app).addResponder(homeTabResponder);
        ResourceLocator.getInstance(app).addResponder(messageTabResponder);
        ResourceLocator.getInstance(app).addResponder(mineTabResponder);
        ResourceLocator.getInstance(app).addResponder(searchResponder);
        ResourceLocator.getInstance(app).addResponder(userPageResponder);
        ResourceLocator.getInstance(app).addResponder(targetPageResponder);
        ResourceLocator.getInstance(app).addResponder(diaryPageResponder);
        ResourceLocator.getInstance(app).addResponder(createTargetResponder);
        ResourceLocator.getInstance(app).addResponder(joinTargetResponder);
        ResourceLocator.getInstance(app).addResponder(webPageResponder);
        ResourceLocator.getInstance(app).addResponder(messagePageResponder);
    }

    /**
     * Builds one responder per element of data, keyed on that element's tab_url. The strings
     * tab_url, title, selected_icon and normal_icon are read once here and captured by the
     * responder. An empty array registers nothing.
     */
    public static void registerMoFunRL(final Application app, JSONArray data) {
        for (int j = 0; j < data.size(); j++){
            final String tab_url = data.getJSONObject(j).getString("tab_url");
            final String title = data.getJSONObject(j).getString("title");
            final String select_icon = data.getJSONObject(j).getString("selected_icon");
            final String normal_icon = data.getJSONObject(j).getString("normal_icon");

            // On a match this responder starts no activity. It writes errCode 1 and a new TabParam
            // into result, so the caller reads the tab description back from the LocateResult.
            FilterResponder responder = new FilterResponder(5, tab_url) {
                @Override
                protected void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {

                    TabParam tabParam = new TabParam();

                    if (tab_url.equals("alimfapp://page.mf/tab/publish")) {
                        tabParam.setFragmentClass(GoalManagementFragment.class);
                    } else if (tab_url.equals("alimfapp://page.mf/tab/message")) {
                        tabParam.setFragmentClass(RecentMsgFragment.class);
                    } else if (tab_url.equals("alimfapp://page.mf/tab/home")) {
                        tabParam.setFragmentClass(HomeFragment.class);
                    } else if (tab_url.equals("alimfapp://page.mf/tab/mine")) {
                        tabParam.setFragmentClass(PersonalCenterFragment.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", uri.toString());
                        tabParam.setArgs(bundle);
                        tabParam.setFragmentClass(HybirdContainerFragment.class);
                    }
                    tabParam.setTitle(title);
                    // Icon names are resolved through Contants.localIconPool and loaded as
                    // drawables with the application context; a null or empty name leaves that
                    // icon unset.
                    if (!TextUtils.isEmpty(select_icon)) {
                        tabParam.setSelectedIcon(ContextCompat.getDrawable(app, Contants.localIconPool.get(select_icon)));
                    }
                    if (!TextUtils.isEmpty(normal_icon)) {
                        tabParam.setNormalIcon(ContextCompat.getDrawable(app, Contants.localIconPool.get(normal_icon)));
                    }
                    tabParam.setTabUrl(tab_url);

                    result.errCode = 1;
                    result.data = tabParam;
                }
            };
            ResourceLocator.getInstance(app).addResponder(responder);
        }
    }

    /**
     * Same per-entry registration as registerMoFunRL, but for the suggest tab list, producing
     * DynamicTabPojo descriptions instead of TabParam.
     */
    public static void registerSuggestRL(final Application app, JSONArray data) {
        for (int j = 0; j < data.size(); j++){
            final String tab_url = data.getJSONObject(j).getString("tab_url");
            final String title = data.getJSONObject(j).getString("title");
            final String select_icon = data.getJSONObject(j).getString("selected_icon");
            final String normal_icon = data.getJSONObject(j).getString("normal_icon");

            FilterResponder responder = new FilterResponder(5, tab_url) {
                @Override
                protected void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result) {

                    DynamicTabPojo sPojo = new DynamicTabPojo();

                    // The known keys here are the home sub-tabs target, recommend and diary; any
                    // other key falls back to a HybirdContainerFragment loaded with the filtered
                    // URI.
                    if (tab_url.equals("alimfapp://page.mf/tab/home/target")) {
                        sPojo.setFragmentClass(TargetFragment.class);
                    } else if (tab_url.equals("alimfapp://page.mf/tab/home/recommend")) {
                        sPojo.setFragmentClass(RecommendFragment.class);
                    } else if (tab_url.equals("alimfapp://page.mf/tab/home/diary")) {
                        sPojo.setFragmentClass(SignDiaryFragment.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", uri.toString());
                        sPojo.setArgs(bundle);
                        sPojo.setFragmentClass(HybirdContainerFragment.class);
                    }
                    sPojo.setTitle(title);
                    if (!TextUtils.isEmpty(select_icon)) {
                        sPojo.setSelectedIcon(ContextCompat.getDrawable(app, Contants.localIconPool.get(select_icon)));
                    }
                    if (!TextUtils.isEmpty(normal_icon)) {
                        sPojo.setNormalIcon(ContextCompat.getDrawable(app, Contants.localIconPool.get(normal_icon)));
                    }
                    sPojo.setTabUrl(tab_url);

                    // As in registerMoFunRL, errCode 1 and data are the only way this description
                    // reaches the caller.
                    result.errCode = 1;
                    result.data = sPojo;
                }
            };
            ResourceLocator.getInstance(app).addResponder(responder);
        }
    }

    /**
     * open page by parameter in uri
     */
    public static void openPageByUriWithParameters(Context context, Class<?> openClass, Uri uri) {
        // Copies every query parameter into a bundle as a String extra and starts openClass in a
        // new task, so the caller need not be an Activity.
        Intent intent = new Intent(context, openClass);
        Bundle bundle = new Bundle();
        Set<String> parameters = uri.getQueryParameterNames();
        // getQueryParameterNames yields each name once and getQueryParameter returns the first
        // value for it, so for ?tag=a&tag=b only a is passed.
        for (String param : parameters) {
            String value = uri.getQueryParameter(param);
            // getQueryParameter decodes '+' into a space, and this replace turns every space back
            // into '+': ?q=a+b arrives as "a b" and is stored as a+b. A %20 in the URI likewise
            // ends up as '+'.
            bundle.putString(param, value.replace(' ', '+'));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Starts MainActivity in a new task with the tab key in the pageTabKey extra. The keys the tab
     * routes pass here match the tab_url values that registerMoFunRL handles.
     */
    public static void openMainTab(Context context, String pageTabKey) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, MainActivity.class));
        Bundle bundle = new Bundle();
        bundle.putString("pageTabKey", pageTabKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}

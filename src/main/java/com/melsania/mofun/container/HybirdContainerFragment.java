/*
 * Lazily loaded fragment that shows one URL in a HyContainerView. The view is created once in
 * onCreateView and reused afterwards. onActivityCreated reads the isResume argument and calls
 * initView, which loads only when the view exists and isResume is true. onVisible sets isResume
 * and calls initView again while canRefresh holds, so a visible tab can reload each time it is
 * shown. An empty URL shows an error view with a retry tap instead of loading.
 */
package com.melsania.mofun.container;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.net.URLContants;
import com.melsania.mofun.view.ErrorViewCreater;
import com.melsania.mofun.view.LoadingViewCreater;
import com.melsania.mofun.widget.dynamictab.LazyFragment;
import com.melsania.thanos.container.BaseHybirdActivity;
import com.melsania.thanos.container.HyContainerView;

@SuppressLint("ValidFragment")
public class HybirdContainerFragment extends LazyFragment {


    public static final String CONTAINER_URL_KEY = "url";
    public static final String CONTAINER_REFRESH_KEY="canRefresh";
    public static final String CONTAINER_ISRESUME_KEY="isResume";

    /**
     * Kept across view recreation, so a second onCreateView returns the same view and state.
     */
    HyContainerView hyContainerView;


    public static HybirdContainerFragment newInstance(Bundle bundle) {
        HybirdContainerFragment frag = new HybirdContainerFragment();
        frag.setArguments(bundle);
        return frag;
    }

    String url = "";

    /**
     * Starts true so the first onVisible can load; initView overwrites it from the arguments.
     */
    private boolean canRefresh = true;

    private boolean isResume=false;
    private boolean isInit=false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (hyContainerView == null) {
            // Requires the host activity to be a BaseHybirdActivity, or the cast throws
            // ClassCastException.
            hyContainerView = new HyContainerView((BaseHybirdActivity) getActivity());
            isInit=true;
        }

        return hyContainerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        if (null!=bundle){
            // Only an explicit argument changes isResume; without it the first load waits for
            // onVisible.
            if (bundle.containsKey(CONTAINER_ISRESUME_KEY)) {
                isResume = bundle.getBoolean(CONTAINER_ISRESUME_KEY);
            }
        }
        initView();
    }

    private void initView(){
        // Both the view and isResume are needed, so a call before the view exists or before the
        // fragment is resumed does nothing.
        if (isInit && isResume && hyContainerView!=null){
            Bundle bundle = getArguments();
            if (null != bundle) {
                url = bundle.getString(CONTAINER_URL_KEY);
                // getBoolean returns false when the key is absent, so without "canRefresh" the
                // first load also turns off later reloads from onVisible.
                canRefresh=bundle.getBoolean(CONTAINER_REFRESH_KEY);
            }
            View errorView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.LOAD_ERROR,
                    (view)-> hyContainerView.refresh());
            hyContainerView.setErrorView(errorView);

            View loadingView = LoadingViewCreater.create(getContext());
            hyContainerView.setLoadingView(loadingView);

            if (!TextUtils.isEmpty(url)) {
                // The URL is rewritten by URLContants before parsing, and the rewritten value is
                // kept in the url field.
                url = URLContants.handleUrlStrategy(url);
                hyContainerView.load(Uri.parse(url));
            } else {
                View loadErrorView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.LOAD_ERROR,
                        (view)-> hyContainerView.refresh());
                hyContainerView.loadErrorView(loadErrorView);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        isResume = true;
        // With canRefresh false, becoming visible only records isResume and does not reload.
        if (canRefresh) {
            initView();
        }
    }

}

package com.melsania.thanos.container;

import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The container page the default router strategy opens: renders the intent's data Uri and shows
 * the render or the error view.
 */
public class HybirdPageActivity extends BaseAppBarActivityForContainer implements ContainerListener {
    private FrameLayout mContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        setContentView(mContainer);
        Uri uri = getIntent().getData();
        if (uri != null) {
            startRender(uri, this);
        }
    }

    @Override
    public void renderCallback(RenderResult result) {
        result.simpleHandlerResult(mContainer);
    }
}

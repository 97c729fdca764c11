/*
 * Carries the outcome of a render, a result code plus the produced view and its size, and can
 * place that outcome into a parent layout. Codes 0 to 2 are success kinds and negative codes are
 * errors; a new object starts as RESULT_SUCCESS.
 */
package com.melsania.thanos.container;

import android.view.View;
import android.view.ViewGroup;

public class RenderResult {
    /**
     * Only RESULT_SUCCESS adds the render view in simpleHandlerResult; codes 1 and 2 follow the
     * error branch there.
     */
    public static final int RESULT_SUCCESS = 0x0;
    public static final int RESULT_SUCCESS_REFRESH = 0x1;
    public static final int RESULT_SUCCESS_Render = 0x2;

    public static final int RESULT_ERRORCODE = -1;
    public static final int RESULT_ERRORCODE_UNKNOWURI = -2;
    public static final int RESULT_ERRORCODE_DOWNLOAD_JSBUNDLE = -3;
    public static final int RESULT_WVUCWEBVIEW_ERROR = -4;
    public static final int RESULT_WVWEBVIEW_ERROR = -5;
    public static final int RESULT_SHOW_ERROR_VIEW = -6;

    private int resultCode = RESULT_SUCCESS;
    private View renderView;
    private int width;
    private int height;


    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public View getRenderView() {
        return renderView;
    }

    public void setRenderView(View renderView) {
        this.renderView = renderView;
    }


    public void simpleHandlerResult(ViewGroup parentView) {
        // Without an error view, a non-success result leaves the parent empty.
        simpleHandlerResult(parentView, null);
    }

    public void simpleHandlerResult(ViewGroup parentView, View errorView) {
        //移除全部子View
        if (parentView.getChildCount() > 0) {
            // The parent is always emptied first, so the result replaces whatever it showed.
            parentView.removeAllViews();
        }

        if (getResultCode() == RESULT_SUCCESS) {
            // A view can have only one parent, so the render view is detached by clearing its
            // current parent before being added; this removes all of that parent's children, not
            // only the render view. On success the render view must be set, or getParent throws
            // NullPointerException.
            ViewGroup rowParentView = (ViewGroup) getRenderView().getParent();
            if (rowParentView != null && rowParentView.getChildCount() > 0) {
                rowParentView.removeAllViews();
            }
            parentView.addView(getRenderView());
        } else {
            //如果存在errorView
            if (errorView != null) {
                parentView.addView(errorView);
            }
        }
    }

}

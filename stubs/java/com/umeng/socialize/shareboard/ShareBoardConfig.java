/*
 * Stand-in for the UMeng share SDK's share-board look: title and cancel button. The plain board is
 * one list, so there is no page indicator to show.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private String titleText;
    private boolean cancelButtonVisible = true;

    public ShareBoardConfig setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        this.cancelButtonVisible = visible;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isCancelButtonVisible() {
        return cancelButtonVisible;
    }
}

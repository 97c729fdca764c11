package com.alibaba.android.update;

/**
 * What UpdateService does with a download; the name is the Intent action. A silent download is
 * only kept; an install download is handed to the package installer when it is complete.
 */
public enum UpdateActionType {
    ACTION_DOWNLOAD_SILENT,
    ACTION_DOWNLOAD_INSTALL
}

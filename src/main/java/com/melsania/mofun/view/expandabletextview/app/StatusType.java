package com.melsania.mofun.view.expandabletextview.app;

/**
 * What a tap on an ExpandableTextView's link asks for: to show all of the text, or to fold it.
 */
public enum StatusType {
    STATUS_EXPAND,
    STATUS_CONTRACT
}

/*
 * ARGB colour constants for the dialog background and pressed buttons.
 */
package com.melsania.thanos.widget.dialog;

public class ColorRes {

    public static  final int bgDialog = 0xffFCFCFC;
    public  static  final int buttonPress = 0xffFCFCFC;

}

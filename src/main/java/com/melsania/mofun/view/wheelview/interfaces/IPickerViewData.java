/*
 * Supplies the text a picker shows for one data item.
 */
package com.melsania.mofun.view.wheelview.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}

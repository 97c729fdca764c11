package com.melsania.mofun.container.birdge.pickerwheelview.bean;

import com.melsania.mofun.view.wheelview.interfaces.IPickerViewData;

/**
 * One region of the city data (read with Gson): level "1" a province, level "2" a city whose parent is its
 * province's code. The picker shows its name.
 */
public class JsonBean implements IPickerViewData {
    private String code;
    private String name;
    private String level;
    private String parent;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getParent() {
        return parent;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}

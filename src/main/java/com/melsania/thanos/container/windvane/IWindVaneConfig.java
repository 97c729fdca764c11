package com.melsania.thanos.container.windvane;

import android.taobao.windvane.config.WVAppParams;

/**
 * 接入windvane的config配置类
 * 
 *  所有的定制化都可以放在子类中
 */
public interface IWindVaneConfig {

    /**
     * 注册WVPlugin 默认的
     */
    void registWVPlugin();

    /**
     * 设置windvane的params
     */
    void setWVParams(WVAppParams appParams);

}

package com.melsania.thanos.container.weex;

import com.taobao.weex.InitConfig;

/**
 * <p>
 * 用于配置Weex
 * </p >
 *
 */
public interface IWeexConfig {


    /**
     *
     * 使用当前得方法进行修改weexConfig
     *
     * @param builder 传递InitConfig.Builder,使用该对象进行修改
     */
    public void setWeexConfig(InitConfig.Builder builder);


    /**
     * 注册Weex模块和组件
     */
    public void registWeexModAndCom();

}

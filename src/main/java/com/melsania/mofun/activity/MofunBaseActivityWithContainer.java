/*
 * Empty subclass of BaseAppBarActivityForContainer; it adds no behavior of its own.
 */
package com.melsania.mofun.activity;

import com.melsania.thanos.container.BaseAppBarActivityForContainer;

public class MofunBaseActivityWithContainer extends BaseAppBarActivityForContainer {

}

// Stand-in for the closed Weex SDK: a component that holds another page instance.
package com.taobao.weex.ui.component;

public interface NestedContainer {
}

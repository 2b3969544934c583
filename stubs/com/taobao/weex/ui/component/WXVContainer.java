// Stand-in for the uni-app runtime, which no registry serves: only the members that this project calls.
package com.taobao.weex.ui.component;

/** A component's parent on the page. */
public class WXVContainer {
}

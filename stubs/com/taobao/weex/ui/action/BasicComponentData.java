// Stand-in for the uni-app runtime, which no registry serves: only the members that this project calls.
package com.taobao.weex.ui.action;

/** What the page declared for a component. */
public class BasicComponentData {
}

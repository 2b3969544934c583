// Stand-in for the uni-app runtime, which no registry serves: only the members that this project calls.
package com.taobao.weex.bridge;

/** Hands a result back to the page. */
public interface JSCallback {
    void invoke(Object data);
}

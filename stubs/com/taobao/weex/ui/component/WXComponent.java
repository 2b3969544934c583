// Stand-in for the uni-app runtime, which no registry serves: only the members that this project calls.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

/** A native component on a page: the runtime creates its view, forwards the Activity's lifecycle to it and hands its events to the page. */
public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;

    /**
     * Parent, type and component data are ignored here; the runtime's class keeps them.
     */
    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        mInstance = instance;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }

    protected abstract T initComponentHostView(Context context);

    /** Called by the runtime to create the component's view in the page's Activity. */
    public T createView() {
        return initComponentHostView(mInstance.getContext());
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mInstance.fireEvent(type, params);
    }

    public void onActivityResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void destroy() {
    }
}

// Stand-in for the uni-app runtime, which no registry serves: only the members that this project calls.
package com.taobao.weex;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One page of the runtime: the Activity it runs in, and the events its components fire at the page, in order. */
public class WXSDKInstance {
    private final Context mContext;
    private final List<Map.Entry<String, Map<String, Object>>> mEvents = new ArrayList<>();

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        // Records events instead of delivering them to the page.
        mEvents.add(new AbstractMap.SimpleEntry<>(type, params));
    }

    public List<Map.Entry<String, Map<String, Object>>> getEvents() {
        return mEvents;
    }
}

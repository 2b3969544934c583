package com.cl.h5view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;

import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: does the uni-app runtime's part for CLwebview under Robolectric, whose WebView stand-in plays the web engine.
 * mvn -q test -Dtest=HostExample -Durl=PAGE [-Dregular=REGEX] [-Djsdata=SCRIPT] [-Dshowloading=false]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** As the runtime does: a page (WXSDKInstance) on the Activity, the component on it, its view created and shown. */
    static CLwebview mount(WXSDKInstance instance) {
        CLwebview component = new CLwebview(instance, null, new BasicComponentData());
        ((Activity) instance.getContext()).setContentView(component.createView());
        return component;
    }

    /** As the runtime does: a page's attribute goes to the setter that carries its name. */
    static void setProp(Object component, String name, String value) throws Exception {
        // getMethods also lists inherited public setters; every method whose Weex or uni
        // annotation carries the name is called, and an unknown name calls none.
        for (Method method : component.getClass().getMethods()) {
            WXComponentProp wx = method.getAnnotation(WXComponentProp.class);
            UniComponentProp uni = method.getAnnotation(UniComponentProp.class);
            if ((wx != null && wx.name().equals(name)) || (uni != null && uni.name().equals(name))) {
                // Only a boxed Boolean parameter is converted: any text but "true" in any case
                // gives false, e.g. "yes". A primitive boolean parameter would get a String and
                // invoke would throw IllegalArgumentException.
                boolean bool = method.getParameterTypes()[0] == Boolean.class;
                method.invoke(component, bool ? Boolean.valueOf(value) : value);
            }
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(activity);
        CLwebview component = mount(instance);
        ShadowWebView web = shadowOf(component.mWebView);
        // Must precede the url: from here on the shadow runs the client's start, progress and
        // finish callbacks on each load.
        web.performSuccessfulPageLoadClientCallbacks();
        for (String name : new String[] {"url", "regular", "jsdata", "showloading"}) {
            if (System.getProperty(name) != null) {
                setProp(component, name, System.getProperty(name));
            }
        }
        // Lets posted work run so the component's events are recorded before they are printed.
        shadowOf(Looper.getMainLooper()).idle();
        if (web.getLastLoadedUrl() == null) {
            System.out.println("loaded: nothing (url is empty or not given)");
        } else {
            System.out.println("loaded: " + web.getLastLoadedUrl());
        }
        System.out.println("loading view shows: " + activity.findViewById(R.id.loading_container).isShown());
        for (Map.Entry<String, Map<String, Object>> event : instance.getEvents()) {
            System.out.println("event " + event.getKey() + " " + event.getValue());
        }
        component.destroy();
    }
}

package com.cl.h5view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CLwebviewTest {
    private Activity activity;
    private WXSDKInstance instance;
    private CLwebview component;
    private ShadowWebView web;

    @Before
    public void mount() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
        component = HostExample.mount(instance);
        web = shadowOf(component.mWebView);
    }

    private List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> event : instance.getEvents()) {
            names.add(event.getKey());
        }
        return names;
    }

    /** The detail of the last event of that name. */
    private Object detail(String name) {
        Object detail = null;
        for (Map.Entry<String, Map<String, Object>> event : instance.getEvents()) {
            if (event.getKey().equals(name)) {
                detail = event.getValue().get("detail");
            }
        }
        return detail;
    }

    @Test
    public void job1_showsThePageAndReportsItsLoad() throws Exception {
        web.performSuccessfulPageLoadClientCallbacks();
        HostExample.setProp(component, "url", "https://example.org/a");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/a", web.getLastLoadedUrl());
        assertTrue(eventNames().indexOf("onStart") < eventNames().indexOf("onEnd"));
        assertEquals(Map.of("url", "https://example.org/a"), detail("onStart"));
        assertEquals(Map.of("url", "https://example.org/a"), detail("onEnd"));
        assertEquals(100, detail("onProgress"));
        assertEquals("https://example.org/a", detail("onTitle"));

        HostExample.setProp(component, "url", "/sdcard/page.html");
        assertEquals("file:///sdcard/page.html", web.getLastLoadedUrl());

        View loading = activity.findViewById(R.id.loading_container);
        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(component.mWebView, "https://example.org/b", null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(component.mWebView, "https://example.org/b");
        assertEquals(View.GONE, loading.getVisibility());
    }
}

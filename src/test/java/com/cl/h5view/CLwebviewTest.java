package com.cl.h5view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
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

    @Test
    public void job10_userAnswerReachesThePagesPermissionRequests() {
        WebChromeClient chrome = web.getWebChromeClient();
        Boolean[] geolocation = new Boolean[1];
        chrome.onGeolocationPermissionsShowPrompt("https://example.org", (origin, allow, retain) -> geolocation[0] = allow);
        List<String> answer = new ArrayList<>();
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://example.org"); }
            public String[] getResources() { return new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answer.addAll(Arrays.asList(resources)); }
            public void deny() { answer.add("denied"); }
        });
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        component.onRequestPermissionsResult(3, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, geolocation[0]);
        asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);

        component.onRequestPermissionsResult(3, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied"), answer);
    }
}

/*
 * Drives CLwebview the way the page runtime would and checks what it does under Robolectric. Each
 * test mounts a fresh component on a new Activity, then feeds it attributes, JavaScript calls,
 * WebView client callbacks, permission answers and Activity results. It then checks the loaded
 * URLs, evaluated scripts, started intents and the events the component fired. Those events build
 * up in order on the WXSDKInstance and are read back through detail(). Results of a chooser or
 * permission request reach the component only through the request code that the Activity shadow
 * recorded, so each such test has to start the request before it can answer it.
 */
package com.cl.h5view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.tellalin.app.BuildConfig;
import com.tellalin.app.wxapi.WXEntryActivity;
import com.tellalin.app.wxapi.WXPayEntryActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The Robolectric runner supplies working Android classes on the JVM, such as WebView,
 * CookieManager and DownloadManager, and each shadowOf() call exposes what the framework was asked
 * to do.
 */
@RunWith(RobolectricTestRunner.class)
public class CLwebviewTest {
    private Activity activity;
    private WXSDKInstance instance;
    private CLwebview component;
    /**
     * This shadow records the last loaded URL, the last evaluated script and its callback, and the
     * extra headers. It also returns the WebViewClient and WebChromeClient that the component
     * installed, so tests can call them directly.
     */
    private ShadowWebView web;

    @Before
    public void mount() {
        // setup() takes the Activity through create, start and resume, so it can take a content
        // view and start activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
        // mount() makes the component's view the Activity's content, so it is child 0 of
        // android.R.id.content, which the keyboard test depends on.
        component = HostExample.mount(instance);
        web = shadowOf(component.mWebView);
    }

    /** The detail of the last event of that name. */
    private Object detail(String name) {
        // Returns null when no event of that name fired, or when the event's map has no "detail"
        // key.
        Object detail = null;
        for (Map.Entry<String, Map<String, Object>> event : instance.getEvents()) {
            if (event.getKey().equals(name)) {
                // The loop does not stop at the first match, so a later event of the same name
                // replaces an earlier one.
                detail = event.getValue().get("detail");
            }
        }
        return detail;
    }

    @Test
    public void showsThePageAndReportsItsLoad() throws Exception {
        // Makes the shadow run the client's start, progress and finish callbacks on every loadUrl,
        // which is what fires onStart, onProgress, onEnd and onTitle.
        web.performSuccessfulPageLoadClientCallbacks();
        HostExample.setProp(component, "url", "https://example.org/a");
        // Runs the main looper's pending tasks before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/a", web.getLastLoadedUrl());
        assertEquals(Map.of("url", "https://example.org/a"), detail("onStart"));
        assertEquals(Map.of("url", "https://example.org/a"), detail("onEnd"));
        // Progress is reported as the integer 100 once the page is complete.
        assertEquals(100, detail("onProgress"));
        assertEquals("https://example.org/a", detail("onTitle"));

        HostExample.setProp(component, "url", "/sdcard/page.html");
        assertEquals("file:///sdcard/page.html", web.getLastLoadedUrl());

        // The loading container is visible from onPageStarted until onPageFinished.
        View loading = activity.findViewById(R.id.loading_container);
        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(component.mWebView, "https://example.org/b", null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(component.mWebView, "https://example.org/b");
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void pageSendsDataToTheApp() throws Exception {
        // Gets the object the component registered for the page under the name "app". Its method
        // is reached by reflection, and setAccessible lets the call work even if the object's
        // class is not public.
        Object app = web.getJavascriptInterface("app");
        Method sendData = app.getClass().getMethod("sendData", String.class);
        sendData.setAccessible(true);
        sendData.invoke(app, "hello");
        shadowOf(Looper.getMainLooper()).idle();
        // The first event is onMessage, and its map holds both the string and the type name
        // "String".
        assertEquals(Map.of("detail", "hello", "type", "String"), instance.getEvents().get(0).getValue());
        assertEquals("onMessage", instance.getEvents().get(0).getKey());
    }

    @Test
    public void appSendsDataAndScriptsToThePage() {
        component.sendMessage("{\"a\":1}");
        // sendMessage puts the JSON inside a call to the page's receiveAppData and adds the
        // "javascript:" prefix.
        assertEquals("javascript:receiveAppData({\"a\":1})", web.getLastEvaluatedJavascript());

        List<Object> results = new ArrayList<>();
        component.evaluateJavascript("1+1", results::add);
        assertEquals("javascript:1+1", web.getLastEvaluatedJavascript());
        // The value the WebView returns goes to the caller's callback unchanged.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals(List.of("2"), results);
        // An empty script is not evaluated: the last script stays "javascript:1+1" and no result
        // is added.
        component.evaluateJavascript("", results::add);
        assertEquals("javascript:1+1", web.getLastEvaluatedJavascript());

        // setJSData runs its script at once as given, without the prefix.
        component.setJSData("init()");
        assertEquals("init()", web.getLastEvaluatedJavascript());
        // The message is evaluated first, but the next onPageFinished runs the jsdata script again
        // with the prefix, so that script is the last one evaluated.
        component.sendMessage("1");
        web.getWebViewClient().onPageFinished(component.mWebView, "https://example.org/a");
        assertEquals("javascript:init()", web.getLastEvaluatedJavascript());
    }

    @Test
    public void linksAreInterceptedOpenedOrLoadedWithAReferer() throws Exception {
        WebViewClient client = web.getWebViewClient();
        // "regular" is a regular expression. A matching URL is consumed (true) and reported as
        // onIntercept, while a URL that does not match is left to the WebView (false).
        HostExample.setProp(component, "regular", "https://example\\.org/stop.*");
        assertTrue(client.shouldOverrideUrlLoading(component.mWebView, "https://example.org/stop?x=1"));
        assertEquals(Map.of("url", "https://example.org/stop?x=1"), detail("onIntercept"));
        assertFalse(client.shouldOverrideUrlLoading(component.mWebView, "https://example.org/go"));
        HostExample.setProp(component, "url", "https://example.org/stop/home");
        // A URL equal in content to the current "url" attribute is not intercepted even though it
        // matches. The new String makes sure equality is checked by content and not by reference.
        // The event count of 1 shows this URL fired nothing.
        assertFalse(client.shouldOverrideUrlLoading(component.mWebView, new String("https://example.org/stop/home")));
        assertEquals(1, instance.getEvents().size());

        // A tel: link is consumed and handed to the system as an ACTION_VIEW intent with that URI.
        assertTrue(client.shouldOverrideUrlLoading(component.mWebView, "tel:123"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("tel:123"), opened.getData());
        // From here on, starting an activity that nothing resolves throws. The unhandled custom
        // scheme is still consumed (true), so the component handles that failure itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(component.mWebView, "weixin://pay"));

        String pay = "https://wx.tenpay.com/pay?redirect_url=https%3A%2F%2Fshop.example.com%2Fdone";
        assertTrue(client.shouldOverrideUrlLoading(component.mWebView, pay));
        assertEquals(Map.of("Referer", "https://shop.example.com"), web.getLastAdditionalHttpHeaders());
        // With an empty pattern the same URL is still loaded with that Referer, so an empty
        // "regular" intercepts nothing.
        HostExample.setProp(component, "regular", "");
        assertTrue(client.shouldOverrideUrlLoading(component.mWebView, pay));
        assertEquals(pay, web.getLastLoadedUrl());
        assertEquals(Map.of("Referer", "https://shop.example.com"), web.getLastAdditionalHttpHeaders());
        // On the next resume the component loads the full decoded redirect target.
        component.onActivityResume();
        assertEquals("https://shop.example.com/done", web.getLastLoadedUrl());
    }

    @Test
    public void setCookieReplacesTheCookiesOfTheUrlsDomain() throws Exception {
        CookieManager cookies = CookieManager.getInstance();
        // A cookie on another domain checks that setCookie removes cookies outside the url's
        // domain, and does not only add its own.
        cookies.setCookie("https://other.example.com", "old=1");
        HostExample.setProp(component, "url", "https://example.org/a/b");
        JSONObject info = new JSONObject();
        info.put("token", "abc");
        component.setCookie(info);
        // Each entry of the object is stored as name=value for the host of the "url" attribute,
        // and it is sent to other paths on that host.
        assertEquals("token=abc", cookies.getCookie("https://example.org/c"));
        assertNull(cookies.getCookie("https://other.example.com"));
    }

    @Test
    public void navigationCacheAndUserAgent() {
        component.reload();
        assertEquals(1, web.getReloadInvocations());
        component.clearCache();
        assertTrue(web.wasClearCacheCalled());

        List<Object> answers = new ArrayList<>();
        component.setUserAgent("Agent/1");
        // getUserAgent answers through its callback with the agent that was set before.
        component.getUserAgent(answers::add);
        assertEquals(List.of("Agent/1"), answers);

        // A second component with its own WebView, so that destroy() is seen clearing that view's
        // cache and not the shared fixture's.
        CLwebview other = HostExample.mount(new WXSDKInstance(activity));
        other.destroy();
        assertTrue(shadowOf(other.mWebView).wasClearCacheCalled());
    }

    @Test
    public void goBackAnswersWhetherThereWasHistory() {
        List<Object> answers = new ArrayList<>();
        // With no history, goBack answers false and does not navigate. With history it answers
        // true and calls goBack once, which gives the count of 1.
        component.goBack(answers::add);
        web.setCanGoBack(true);
        component.goBack(answers::add);
        assertEquals(List.of(false, true), answers);
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void downloadsGoToTheDownloadManager() {
        CookieManager.getInstance().setCookie("https://example.org", "s=1");
        // The title is the filename from Content-Disposition. The request carries the
        // CookieManager's cookie for the URL and the user agent passed to the listener. A
        // "Downloading" toast is shown.
        web.getDownloadListener().onDownloadStart("https://example.org/f/report.pdf", "Agent/1",
                "attachment; filename=report.pdf", "application/pdf", 10);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("report.pdf", request.getTitle());
        assertEquals(List.of(Pair.create("Cookie", "s=1"), Pair.create("User-Agent", "Agent/1")), request.getRequestHeaders());
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());

        // Granting storage on request code 1 makes the component enqueue another request, which
        // raises the count to 2.
        component.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(2, downloads.getRequestCount());
    }

    /** Plays the system's chooser and a page's file input; returns what the page is handed. */
    private List<Uri[]> showFileChooser() {
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "Chooser";
        // Registers an activity for ACTION_CHOOSER so that the chooser the component starts
        // resolves in the shadow package manager.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        List<Uri[]> handed = new ArrayList<>();
        // Opens a single-file input that accepts images. handed::add records each array the
        // component hands back to the page.
        web.getWebChromeClient().onShowFileChooser(component.mWebView, handed::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        return handed;
    }

    @Test
    public void fileInputGetsTheCapturedPhotoOrThePickedFile() throws Exception {
        // With camera permission granted, the chooser offers capture intents as its initial
        // intents.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<Uri[]> handed = showFileChooser();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output is a FileProvider URI under the app's authority.
        assertEquals("com.tellalin.app.fileprovider", photo.getAuthority());
        // Writes one byte at the file behind the capture URI, so a photo exists when the result
        // arrives with no data intent.
        Files.write(new File(activity.getExternalFilesDir(null), photo.getLastPathSegment()).toPath(), new byte[] {1});
        component.onActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {photo}, handed.get(0));

        List<Uri> legacy = new ArrayList<>();
        // The single-URI openFileChooser(ValueCallback, String, String) is reached by reflection.
        // Its result is the data URI of the returned intent.
        Method openFileChooser = web.getWebChromeClient().getClass()
                .getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        openFileChooser.setAccessible(true);
        openFileChooser.invoke(web.getWebChromeClient(), (ValueCallback<Uri>) legacy::add, "", "");
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/1");
        component.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(picked), legacy);

        // A video recorded for one input is not handed to a later input that picks a file.
        openFileChooser.invoke(web.getWebChromeClient(), (ValueCallback<Uri>) legacy::add, "", "");
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The second initial intent records video, and its output URI is read here.
        Uri video = ((Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[1]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(activity.getExternalFilesDir(null), video.getLastPathSegment()).toPath(), new byte[] {1});
        component.onActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
        assertEquals(List.of(picked, video), legacy);
        // A later input that gets its file through ClipData receives only that file, [picked], and
        // not the earlier recording.
        handed = showFileChooser();
        Intent gallery = new Intent();
        gallery.setClipData(ClipData.newRawUri("", picked));
        component.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, gallery);
        assertArrayEquals(new Uri[] {picked}, handed.get(0));
    }

    @Test
    public void cancelledFileChooserHandsThePageNull() {
        List<Uri[]> handed = showFileChooser();
        // A cancelled chooser still calls the callback once, with null. WebView will not open
        // another file chooser until the previous callback has been answered.
        component.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(1, handed.size());
        assertNull(handed.get(0));
    }

    @Test
    public void alertShowsTheMessageAndConfirms() {
        Boolean[] confirmed = new Boolean[1];
        // The receiver records whether the alert was confirmed or cancelled.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // Returning true means the component shows its own dialog and must complete the JsResult
        // itself.
        assertTrue(web.getWebChromeClient().onJsAlert(component.mWebView, "https://example.org", "hello", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click is handled only after the main looper runs, and then the result is confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, confirmed[0]);
    }

    @Test
    public void userAnswerReachesThePagesPermissionRequests() {
        WebChromeClient chrome = web.getWebChromeClient();
        Boolean[] geolocation = new Boolean[1];
        // The geolocation prompt and the camera request both use request code 3, and are asked one
        // after the other.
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
        // Only location is asked first. The camera request waits until the location answer
        // arrives.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        // Granting location allows the geolocation callback and then asks for the camera.
        component.onRequestPermissionsResult(3, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, geolocation[0]);
        asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);

        // Denying the camera calls deny() on the page's PermissionRequest.
        component.onRequestPermissionsResult(3, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied"), answer);
    }

    @Test
    public void keyboardResizesThePageToTheVisibleArea() {
        View page = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int fullHeight = page.getRootView().getHeight();
        // With height H, a visible height of H/2 differs by H/2, which is more than H/4, so the
        // page is treated as covered by the keyboard and set to H/2.
        display.setHeight(fullHeight / 2);
        page.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(fullHeight / 2, page.getLayoutParams().height);
        // Back at H the difference is 0, so the height returns to MATCH_PARENT. Each dispatch has
        // to change the visible height, because an unchanged height is skipped.
        display.setHeight(fullHeight);
        page.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getLayoutParams().height);
    }

    @Test
    public void weChatCallbackActivitiesAreExportedAndStart() throws Exception {
        for (Class<? extends Activity> type : List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
            // Both callback activities must be exported in the merged manifest under the app's ID,
            // and must be able to start.
            Intent intent = new Intent().setClassName(BuildConfig.APPLICATION_ID, type.getName());
            ActivityInfo info = activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            assertTrue(info.exported);
            assertTrue(type.isInstance(Robolectric.buildActivity(type, intent).setup().get()));
        }
    }

    @Test
    public void emptyUrlAndNullUserAgentAreIgnored() throws Exception {
        // An empty url loads nothing, and a null user agent keeps the agent that was set before
        // it.
        HostExample.setProp(component, "url", "");
        assertNull(web.getLastLoadedUrl());
        component.setUserAgent("Agent/1");
        component.setUserAgent(null);
        assertEquals("Agent/1", component.mWebView.getSettings().getUserAgentString());
    }
}

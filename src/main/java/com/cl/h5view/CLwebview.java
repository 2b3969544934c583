/*
 * Embeds an Android WebView in a Weex/uni-app component and reports page activity back to the
 * script side through fired events such as onStart, onEnd, onProgress, onTitle, onConsole,
 * onError, onIntercept and onMessage. initComponentHostView builds the view and installs the
 * download listener, the WebViewClient and the WebChromeClient, and every other WebView-touching
 * method depends on it having run first. Those callbacks hand off to file-chooser, download and
 * runtime-permission helpers, which share state across activity and permission results: chooser
 * callbacks and capture files, the saved download request, and pending permission lists. The url,
 * regular, jsdata and showloading props feed values that the callbacks later read.
 */
package com.cl.h5view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host view is the inflated layout, not the WebView itself; the WebView is public so other
 * code can reach it directly.
 */
public class CLwebview extends WXComponent<View> {
    /**
     * Null until initComponentHostView runs; apart from clearCache, no method here checks for null
     * before using it.
     */
    public WebView mWebView;
    private Context mContext;
    /**
     * Taken from the redirect_url query parameter of a payment page in shouldOverrideUrlLoading,
     * and loaded once the activity resumes.
     */
    private String redirect_url;
    /**
     * Set only after a payment URL has been reloaded with a Referer header; onActivityResume reads
     * it once and resets it to false.
     */
    private boolean isWxPay = false;
    /**
     * When true, onPageStarted shows the loading overlay and onPageFinished hides it; when false,
     * the overlay stays in whatever state it was last set to.
     */
    private Boolean loading = true;

    private WXSDKInstance mWXSDKInstance;

    /**
     * An empty value turns interception off; otherwise it is compared both as an exact URL and as
     * a whole-string regular expression.
     */
    private String regular = "";
    /**
     * Last non-empty url prop; it is exempt from interception and supplies the cookie domain in
     * setCookie.
     */
    private String baseUrl;
    private View mLayout;
    private LinearLayout loading_container;

    private CookieSyncManager mCookieSyncManager;
    /**
     * Script from the jsdata prop; it runs again after every page finishes, so it also applies to
     * pages reached by navigation.
     */
    private String jsFileData = "";

    /**
     * The instance is kept because its context is cast to Activity for dialogs, intents,
     * permission requests and the payment resume flow.
     */
    public CLwebview(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        mWXSDKInstance = instance;
    }

    /**
     * Same as the other constructor, for the variant without a type argument.
     */
    public CLwebview(WXSDKInstance instance, WXVContainer parent,  BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mWXSDKInstance = instance;
    }




    /**************新增交互***************/

    private CookieManager getCookieManager() throws Exception {
        // Returns the shared WebView cookie manager with cookies accepted, and rethrows any
        // failure wrapped in a checked Exception.
        CookieManager cookieManager = null;
        try {
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        } catch (Exception e) {
            throw new Exception(e);
        }
        return cookieManager;
    }


    /**
     * Replaces the whole cookie store: every existing cookie is removed first, then each JSON
     * key/value becomes "key=value" for the host of baseUrl. baseUrl must already be set by the
     * url prop, because getDomain dereferences it.
     */
    @JSMethod(uiThread = true)
    public void setCookie(JSONObject info){

        Set<String> keys = info.keySet();

        CookieManager cookieManager = CookieManager.getInstance();
        // This clears cookies for every site in the app's WebView store, not only for baseUrl's
        // host.
        cookieManager.removeAllCookie();
        String domain=getDomain(baseUrl);

        for (String key : keys) {
            cookieManager.setCookie(domain,key+"="+info.getString(key));
        }


        // Writes the new cookies to persistent storage; Lollipop and later flush the manager, and
        // older versions sync through CookieSyncManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    private String getDomain(String url) {
        url=url.replace("http://","").replace("https://","");
        if (url.contains("/"))
            url=url.substring(0,url.indexOf('/'));
        return url;
    }

    /**
     * Callback that lets JSInterface pass strings from the page back to the component without
     * depending on it directly.
     */
    public interface H5Method{
        void data(String data);
    }

    // Activity request codes for the file choosers
    private static final int PICKER = 1;
    /**
     * Request codes for activity results; the value 3 also appears as COMMON_PERMISSION_REQUEST,
     * but activity results and permission results arrive through separate callbacks.
     */
    private static final int PICKER_LEGACY = 3;

    // In Android 6.0 and above, WebView may ask for permissions (e.g. camera or location).
    protected List<String> grantedPermissions;
    /**
     * A WebView media request waiting for the system permission dialog; grantedPermissions holds
     * WebView resource names (not Android permission names) collected for it.
     */
    protected PermissionRequest permissionRequest;
    /**
     * Permissions asked for while a system dialog is already open; they are requested again once
     * that dialog's result arrives.
     */
    protected List<String> pendingPermissions = new ArrayList<>();
    protected GeolocationPermissions.Callback geolocationPermissionCallback;
    /**
     * True from the moment a COMMON_PERMISSION_REQUEST dialog is launched until its result is
     * handled, so that only one dialog is open at a time.
     */
    protected boolean permissionsRequestShown = false;
    protected String geolocationPermissionOrigin;
    /**
     * Shared by the location and the camera/microphone requests; the result handler tells them
     * apart by permission name.
     */
    protected static final int COMMON_PERMISSION_REQUEST = 3;

    // Webview file path callback
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Only one of these two callbacks is expected at a time; onActivityResult answers it and then
     * nulls both.
     */
    private ValueCallback<Uri> filePathCallbackLegacy;

    // Files for captured photos and videos
    private File outputImage;
    /**
     * Created before the chooser opens so a camera app can write into them; a non-zero length
     * afterwards is how a capture is detected.
     */
    private File outputVideo;

    // Pending download request
    private DownloadManager.Request downloadRequest;

    // Permission request codes
    private static final int FILE_DOWNLOAD_PERMISSION_REQUEST = 1;

    // Enum with file types
    private enum MimeType {
        DEFAULT("*/*"),
        IMAGE("image"),
        VIDEO("video");
        private final String value;
        MimeType(String value) { this.value = value; }
    }

    /**
     * Sets up the WebView in a fixed order: settings, then the JavaScript bridge, download
     * listener and both clients, and finally returns the whole layout as the component view.
     */
    @Override
    protected View initComponentHostView(Context context) {
        mContext = context;
        mCookieSyncManager = CookieSyncManager.createInstance(context);
        // The instance context is cast to Activity here, so creating the view throws
        // ClassCastException if that context is not an Activity.
        AndroidBug5497Workaround.assistActivity((Activity) mWXSDKInstance.getContext());

        mLayout = LayoutInflater.from(context).inflate(R.layout.webh5, null);

        loading_container = mLayout.findViewById(R.id.loading_container);

        // The overlay starts hidden and is only shown by onPageStarted when loading is true.
        loading_container.setVisibility(View.GONE);

        mWebView = mLayout.findViewById(R.id.webview);
        // A transparent background lets whatever sits behind the component show through until page
        // content paints.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setGeolocationEnabled(true);


        mWebView.getSettings().setJavaScriptEnabled(true);
        // 1024 * 1024 * 30 = 31,457,280 bytes, a 30 MB application cache limit.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 30);
        CookieManager.getInstance().setAcceptCookie(true);
        String appCachePath = context.getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        // The mixed-content setting only exists from Lollipop on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.getSettings().setAppCacheEnabled(true);

        // Exposed to pages as the global "app", so a page calls app.sendData(text). Bridge calls
        // arrive off the UI thread, so the event is posted to the UI thread before onMessage fires
        // with {detail: text, type: "String"}.
        mWebView.addJavascriptInterface(new JSInterface(new H5Method() {
            @Override
            public void data(String data) {
                ((Activity)mWXSDKInstance.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> detail = new HashMap<>();
                        detail.put("detail",data);
                        detail.put("type","String");
                        fireEvent("onMessage", detail);
                    }
                });

            }
        }), "app");

        // Turns a page download into a DownloadManager request that carries the page's cookies and
        // user agent. It enqueues the request at once when storage permission is held, and
        // otherwise after onRequestPermissionsResult grants it.
        mWebView.setDownloadListener(new DownloadListener() {



            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadManager.Request request;
                try {
                    // DownloadManager.Request rejects URIs that are not http or https with
                    // IllegalArgumentException; such downloads are dropped after a log line.
                    request = new DownloadManager.Request(Uri.parse(url));
                } catch (IllegalArgumentException e) {
                    Log.w("han", "Unsupported URI, aborting download", e);
                    return;
                }

                // Guess file name from content disposition or mime type
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                String description = "Downloading " + fileName;

                // Try to get cookies for the target URL to the request
                try {

                    URL urlWithProtocol = new URL(url);
                    String cookieUrl = urlWithProtocol.getProtocol() + "://" + urlWithProtocol.getHost();
                    request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(cookieUrl));
                } catch (MalformedURLException e) {
                    Log.w("han", "Error getting cookie for DownloadManager", e);
                }

                // Add the user agent
                request.addRequestHeader("User-Agent", userAgent);

                // Initialize download request
                request.setTitle(fileName);
                request.setDescription(description);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saves into the public Downloads directory under the guessed name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                // Save download request
                setDownloadRequest(request);

                // When this returns false, a permission dialog may have been launched, and the
                // download waits for its result.
                if (grantFileDownloaderPermissions()) {
                    downloadFile();
                }
            }
        });



        // 设置WebView的客户端
        mWebView.setWebViewClient(new WebViewClient() {
            // Hides the overlay, fires onEnd with {detail: {url}}, then reruns the jsdata script
            // against the page that just finished loading.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if(loading){
                    showSucessPage();
                }

                Map<String, Object> details = new HashMap<>();
                Map<String, String> detail = new HashMap<>();
                detail.put("url",url);
                details.put("detail", detail);
                fireEvent("onEnd", details);
                if (!TextUtils.isEmpty(jsFileData)){
                    String script = "javascript:" + jsFileData;
                    mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }

            // Checks run in order and the first match wins: external schemes go to the system,
            // URLs matching regular are reported instead of loaded, a payment URL is reloaded with
            // a Referer, and anything else falls through to default loading.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Covers tel, mailto and sms plus three app-launch prefixes; the bare "alipay"
                // prefix matches any URL beginning with those letters.
                if (url.startsWith("tel:") || url.startsWith("mailto:") ||
                        url.startsWith("sms:") || url.startsWith("weixin://") ||
                        url.startsWith("alipays://") || url.startsWith("alipay")) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);    //动作，查看
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        mWXSDKInstance.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w("RNCWebViewModule", "there is no Activity to handle this Intent");
                    }
                    // Returns true even when no activity handles the intent, so the WebView never
                    // tries to load the scheme itself.
                    return true;
                }
                // The page set through the url prop is never intercepted, and an empty regular
                // turns this check off.
                if(!url.equals(baseUrl)&&regular!=null&&regular.length()>0) {
                    if(regular.equals(url) || url.matches(regular)) {
                        Map<String, Object> details = new HashMap<>();
                        Map<String, String> detail = new HashMap<>();
                        detail.put("url", url);
                        details.put("detail", detail);
                        fireEvent("onIntercept", details);
                        return true;
                    }
                }
                // Only URLs containing this host string with a redirect_url parameter are handled
                // here; without the parameter they fall through to default loading.
                if (url.contains("wx.tenpay.com")) {
                    Uri parseUrl = Uri.parse(url);
                    String new_redirect_url = parseUrl.getQueryParameter("redirect_url");
                    if (new_redirect_url != null) {
                        redirect_url = new_redirect_url;
                        try {
                            URL w_url=new URL(redirect_url);
                            String host=w_url.getHost();
                            String referer=w_url.getProtocol()+"://"+host;

                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", referer);
                            // Marks the flow so that, when the user returns from the payment app,
                            // onActivityResume loads redirect_url.
                            isWxPay=true;
                            webView.loadUrl(url,extraHeaders);
                            return true;
                        } catch (MalformedURLException e) {
                            return false;
                        }
                    }
                }
                // A malformed redirect_url returns false above, so the WebView loads the URL
                // normally without the Referer header.
                return super.shouldOverrideUrlLoading(webView, url);
            }

            // Android version >= 6.0
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // The resource-error callback only defers to super; no onError event is fired from
                // this overload.
                super.onReceivedError(webView, request, error);
            }

            // Android version <= 5
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Only devices before M fire onError, and ERROR_UNKNOWN is skipped; the event
                // detail is {code, error}.
                super.onReceivedError(webView, errorCode, description, failingUrl);

                // Android version >= 6.0, ignore this event otherwise the error page will be displayed every time
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }

                // Ignore standard Android error codes
                if (errorCode == WebViewClient.ERROR_UNKNOWN) {
                    return;
                }

                Map<String, Object> details = new HashMap<>();
                Map<String, Object> detail = new HashMap<>();
                detail.put("code", errorCode);
                detail.put("error", description);
                details.put("detail", detail);
                fireEvent("onError", details);
            }

            // Shows the overlay when loading is enabled, then fires onStart with {detail: {url}}.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(loading){
                    showLoadingPage();
                }
                Map<String, Object> details = new HashMap<>();
                Map<String, String> detail = new HashMap<>();
                detail.put("url",url);
                details.put("detail", detail);
                fireEvent("onStart", details);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            // progress is WebView's 0–100 value, forwarded unchanged as detail.
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                Map<String, Object> details = new HashMap<>();
                details.put("detail", progress);
                fireEvent("onProgress", details);
            }

            // Fires onTitle with the document title as detail.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Map<String, Object> details = new HashMap<>();
                details.put("detail", title);
                fireEvent("onTitle", details);
            }

            // The level is sent as the ordinal of ConsoleMessage.MessageLevel. Returning true
            // marks the message as handled, so it goes to the event rather than to the default
            // console logging.
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                Map<String, Object> detail = new HashMap<>();
                detail.put("message", message.message());
                detail.put("messageLevel", message.messageLevel().ordinal());

                Map<String, Object> details = new HashMap<>();
                details.put("detail", detail);
                fireEvent("onConsole", details);
                return true;
            }

            // The dialog cannot be cancelled, so OK is the only way out and result.confirm() is
            // always reached; without it the page's script would stay blocked on the alert.
            // Returning true tells WebView the app shows the alert itself.
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                AlertDialog.Builder builder =new AlertDialog.Builder(mWXSDKInstance.getContext());
                builder.setTitle("alert1");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                AlertDialog dialog=builder.create();
                dialog.show();

                return true;
            }

            // File chooser for older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Has no @Override because WebChromeClient in current SDKs declares no such
                // method; the capture argument is ignored.
                startPhotoPickerIntent(uploadMsg, acceptType);
            }

            // File chooser for Android 5+ devices
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Always returns true because startPhotoPickerIntent always does, which tells
                // WebView that filePathCallback will be answered later in onActivityResult.
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                boolean allowMultiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                return startPhotoPickerIntent(filePathCallback, acceptTypes, allowMultiple);
            }

            // Grant permissions for our geolocation
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // If location is already granted, the origin is answered at once without retaining
                // the decision; otherwise the callback and origin are kept for
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    geolocationPermissionCallback = callback;
                    geolocationPermissionOrigin = origin;
                    requestPermissions(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION));
                } else {
                    callback.invoke(origin, true, false);
                }
            }

            // Grant permissions for camera, microphone and protected media
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Each WebView resource is mapped to an Android permission. Ones already held go
                // straight into grantedPermissions under their WebView names, and missing ones are
                // requested; unrecognised resources are dropped.
                grantedPermissions = new ArrayList<>();
                ArrayList<String> permissionsToRequest = new ArrayList<>();
                for (String permission : request.getResources()) {
                    String androidPermission = null;
                    if (permission.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                        androidPermission = Manifest.permission.RECORD_AUDIO;
                    } else if (permission.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                        androidPermission = Manifest.permission.CAMERA;
                    } else if (permission.equals(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
                        // Protected media has no Android permission of its own, so the resource
                        // string itself is used as the permission name both here and in the later
                        // request.
                        androidPermission = PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID;
                    }
                    if (androidPermission != null) {
                        if (ContextCompat.checkSelfPermission(context, androidPermission) == PackageManager.PERMISSION_GRANTED) {
                            grantedPermissions.add(permission);
                        } else {
                            permissionsToRequest.add(androidPermission);
                        }
                    }
                }
                // Nothing to ask for, so grant now; if no resource was recognised this grants an
                // empty array.
                if (permissionsToRequest.isEmpty()) {
                    request.grant(grantedPermissions.toArray(new String[0]));
                    grantedPermissions = null;
                } else {
                    permissionRequest = request;
                    requestPermissions(permissionsToRequest);
                }
            }
        });
        return mLayout;
    }
    /**
     * Completes the payment flow: the WebView is resumed and redirect_url loaded exactly once
     * before the flag is cleared.
     */
    @Override
    public void onActivityResume() {
        if(isWxPay) {
            mWebView.onResume();
            mWebView.loadUrl(redirect_url);
            isWxPay=false;

        }
        super.onActivityResume();
    }

    /**
     * Keeps at most one COMMON_PERMISSION_REQUEST dialog at a time; calls made while one is
     * showing only queue their names in pendingPermissions. The system dialog is only launched on
     * M and later.
     */
    private void requestPermissions(List<String> requestedPermissions) {
        if (permissionsRequestShown) {
            pendingPermissions.addAll(requestedPermissions);
            return;
        }
        final Activity activity = getPermissionAwareActivity();
        permissionsRequestShown = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(requestedPermissions.toArray(new String[0]), COMMON_PERMISSION_REQUEST);
        }
        // Cleared after launching because the batch just sent may be the replayed queue;
        // onRequestPermissionsResult passes a copy, so clearing does not empty the list being
        // requested.
        pendingPermissions.clear();
    }

    /**
     * Pattern read by shouldOverrideUrlLoading; see the interception check there.
     */
    @WXComponentProp(name = "regular")
    public void setRegular(String regular) {
        this.regular = regular;
    }

    /**
     * Prefixes "javascript:" and runs the script; the callback receives the JSON-encoded value of
     * the last expression, and a null value or missing callback means nothing is sent back. An
     * empty or null script does nothing.
     */
    @JSMethod(uiThread = true)
    public void evaluateJavascript(String js, JSCallback callback) {
        if (js!=null&&js.length()>0){
            js="javascript:"+js;
            mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (value!=null)
                        if (callback!=null)
                            callback.invoke(value);
                }
            });
        }
    }

    /**
     * Setting false stops the overlay from being toggled on later page loads.
     */
    @UniComponentProp(name = "showloading")
    public void setLoading(Boolean b){
        loading = b;
    }

    /**
     * The script is both stored for every later onPageFinished and run immediately against the
     * current page.
     */
    @WXComponentProp(name = "jsdata")
    public void setJSData(String data){

        jsFileData = data;
        if (data!= null && data.length()>0){
            // Below KitKat the script runs as a javascript: URL, so line breaks are removed first;
            // "a();\nb();" becomes "a();b();".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                // 适用于API19以下
                data = data.replaceAll("[\r\n]+", "");
                mWebView.loadUrl("javascript:" + data);
            }else {
                // 适用于API19及以上
                mWebView.evaluateJavascript(data, null);
            }
        }
    }

    @WXComponentProp(name = "url")
    public void setUrl(String url) {
        if (url.length()>0){
            baseUrl = url;

            if (url.startsWith("http")) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadUrl("file://" + url);
            }
        }
    }

    // 设置JS函数
    @JSMethod(uiThread = true)
    public void sendMessage(String message) {
        // message is spliced into the call unquoted, so it must already be a JavaScript
        // expression: '{"a":1}' or '"hi"' work, while plain hi becomes a reference to an
        // identifier. The page must define a global receiveAppData.
        String jsFun = "javascript:receiveAppData(" + message + ")";
        mWebView.evaluateJavascript(jsFun, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    // 用户代理
    @JSMethod(uiThread = true)
    public void setUserAgent(String userAgent) {
        // A null value is ignored, and any other value replaces the whole user-agent string rather
        // than appending to it.
        if (userAgent == null) {
            return;
        }
        mWebView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * Returns the current user-agent string, whether it is the WebView default or one set by
     * setUserAgent.
     */
    @JSMethod(uiThread = true)
    public void getUserAgent(JSCallback callback) {
        String userAgent = mWebView.getSettings().getUserAgentString();
        if (callback != null) {
            callback.invoke(userAgent);
        }
    }


    // 刷新
    @JSMethod(uiThread = true)
    public void reload() {
        // Reloads the current page, which fires onStart and onEnd again and reruns jsdata.
        mWebView.reload();
    }


    /**
     * Answers the pending file-chooser callback. A captured photo wins over a captured video,
     * which wins over files picked in the chooser; then empty capture files are deleted and all
     * chooser state is cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 检查是否生成了文件
        boolean takePictureResult = (outputImage != null) && (outputImage.length() > 0);
        // Measured before the early return, since the capture files exist from chooser start
        // whether or not the camera was used.
        boolean takeVideoResult = (outputVideo != null) && (outputVideo.length() > 0);

        // If no file chooser callback is pending
        if (filePathCallback == null && filePathCallbackLegacy == null) {
            // No chooser is waiting, for example a result from some other activity, so nothing is
            // answered or cleaned up.
            return;
        }

        // 旧版文件选择器
        if (requestCode == PICKER_LEGACY) {
            // Any result other than RESULT_OK answers null, which WebView treats as a cancelled
            // pick.
            if (resultCode != Activity.RESULT_OK) {
                filePathCallbackLegacy.onReceiveValue(null);
            } else {
                Uri result = null;
                if (takePictureResult) result = getOutputUri(outputImage);
                else if (takeVideoResult) result = getOutputUri(outputVideo);
                else result = intent.getData();
                filePathCallbackLegacy.onReceiveValue(result);
            }

            // Android 5+兼容性
        } else if (requestCode == PICKER) {
            // The null check guards against a PICKER result arriving while only the legacy
            // callback is pending.
            if (resultCode != Activity.RESULT_OK) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            } else {
                // For example, a photo capture gives a single content or file URI, and a
                // multi-select pick gives one URI per selected item.
                Uri[] result = null;
                if (takePictureResult) result = new Uri[]{getOutputUri(outputImage)};
                else if (takeVideoResult) result = new Uri[]{getOutputUri(outputVideo)};
                else result = getSelectedFiles(intent, resultCode);
                filePathCallback.onReceiveValue(result);
            }
        }

        // 忽略空文件并节省一些空间
        if (outputImage != null && !takePictureResult) { outputImage.delete(); }
        // Capture files are created ahead of time, so they are removed when the user picked
        // something else or cancelled.
        if (outputVideo != null && !takeVideoResult) { outputVideo.delete(); }

        // Clear uri objects
        filePathCallback = null;
        // Resetting everything makes a later unrelated result hit the early return above.
        filePathCallbackLegacy = null;
        outputImage = null;
        outputVideo = null;
    }

    // Android 4版兼容性
    public void startPhotoPickerIntent(ValueCallback<Uri> filePathCallback, String acceptType) {
        // The legacy path adds camera options by accept type alone, without the camera-permission
        // check the Android 5+ path performs, and its result arrives with PICKER_LEGACY.
        filePathCallbackLegacy = filePathCallback;

        Intent chooserIntent = Intent.createChooser(getFileChooserIntent(acceptType), "");
        ArrayList extraIntents = new ArrayList();
        if (acceptsImages(acceptType)) {
            Intent photoIntent = getPhotoIntent();
            if (photoIntent != null) extraIntents.add(photoIntent);
        }

        if (acceptsVideo(acceptType)) {
            Intent videoIntent = getVideoIntent();
            if (videoIntent != null) extraIntents.add(videoIntent);
        }

        // The raw list holds only Intents; its contents go into a Parcelable array, the form
        // EXTRA_INITIAL_INTENTS expects.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) extraIntents.toArray(new Parcelable[0]));
        if (chooserIntent.resolveActivity(mWXSDKInstance.getContext().getPackageManager()) != null) {
            if(mWXSDKInstance.getContext() instanceof Activity)
                ((Activity)mWXSDKInstance.getContext()).startActivityForResult(chooserIntent, PICKER_LEGACY);
        } else {
            Log.w("RNCWebViewModule", "there is no Activity to handle this Intent");
        }
    }

    // Android 5+合规性
    public boolean startPhotoPickerIntent(ValueCallback<Uri[]> filePathCallback, String[] acceptTypes, boolean allowMultiple) {
        // Save callback
        this.filePathCallback = filePathCallback;

        // Save intents
        ArrayList extraIntents = new ArrayList();
        // Camera and video capture are offered only when needsCameraPermission is false, meaning
        // CAMERA is either not declared or already granted.
        if (!needsCameraPermission()) {
            if (acceptsImages(acceptTypes)) {
                Intent photoIntent = getPhotoIntent();
                if (photoIntent != null) extraIntents.add(photoIntent);
            }
            if (acceptsVideo(acceptTypes)) {
                Intent videoIntent = getVideoIntent();
                if (videoIntent != null) extraIntents.add(videoIntent);
            }
        }

        // Create the chooser intent
        Intent fileSelectionIntent = getFileChooserIntent(acceptTypes, allowMultiple);
        // Builds the same chooser that Intent.createChooser would, with the capture intents listed
        // next to the file picker.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) extraIntents.toArray(new Parcelable[0]));

        // Delegate to activity
        if (chooserIntent.resolveActivity(mWXSDKInstance.getContext().getPackageManager()) != null) {
            if(mWXSDKInstance.getContext() instanceof Activity)
                ((Activity)mWXSDKInstance.getContext()).startActivityForResult(chooserIntent, PICKER);
        } else {
            Log.w("RNCWebViewModule", "there is no Activity to handle this Intent");
        }
        // The chooser is launched only when it resolves and the context is an Activity, yet true
        // is returned in every case.
        return true;
    }

    // 下载


    public void setDownloadRequest(DownloadManager.Request request) {
        // Stores the request that downloadFile will enqueue, possibly after a permission round
        // trip.
        downloadRequest = request;
    }

    /**
     * Callers make sure downloadRequest is set: the listener sets it just before calling, and the
     * permission handler checks it for null.
     */
    public void downloadFile() {
        DownloadManager dm = (DownloadManager) mWXSDKInstance.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(downloadRequest);
        Toast.makeText(mWXSDKInstance.getContext(), "Downloading", Toast.LENGTH_LONG).show();
    }

    /**
     * On API 29 and later this returns true without checking. Earlier versions check
     * WRITE_EXTERNAL_STORAGE, and when it is missing request it on M and later and return false,
     * leaving the download to onRequestPermissionsResult.
     */
    public boolean grantFileDownloaderPermissions() {
        boolean permissionGranted;

        // Build.VERSION_CODES.P is 28, so this branch covers API 29 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            permissionGranted = true;
        } else {
            permissionGranted = ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getPermissionAwareActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, FILE_DOWNLOAD_PERMISSION_REQUEST);
                }
            }
        }

        return permissionGranted;
    }

    /**
     * Handles the two permission channels: the single storage request that gates a download, and
     * the shared channel used for location and for WebView media requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == FILE_DOWNLOAD_PERMISSION_REQUEST) {
            // Only the first result is read because the download request asks for exactly one
            // permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (downloadRequest != null) {
                    downloadFile();
                }
            }
        } else if (requestCode == COMMON_PERMISSION_REQUEST) {
            boolean requestAnswered = false;
            // Location results answer the stored geolocation callback; any other permission counts
            // as an answer to the WebView media request, and each granted one is mapped back to
            // its WebView resource name.
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (geolocationPermissionCallback != null) {
                        geolocationPermissionCallback.invoke(geolocationPermissionOrigin, granted, false);
                        geolocationPermissionCallback = null;
                        geolocationPermissionOrigin = null;
                    }
                } else {
                    requestAnswered = true;
                    if (granted && grantedPermissions != null) {
                        if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                            grantedPermissions.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
                        } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            grantedPermissions.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                        } else if (permissions[i].equals(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
                            grantedPermissions.add(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID);
                        }
                    }
                }
            }
            // Grants whatever was already held plus what was just allowed, and denies only if that
            // total is empty. For example, with camera already held and audio asked for but
            // refused, it grants only VIDEO_CAPTURE.
            if (requestAnswered && permissionRequest != null) {
                if (grantedPermissions.isEmpty()) {
                    permissionRequest.deny();
                } else {
                    permissionRequest.grant(grantedPermissions.toArray(new String[0]));
                }
                permissionRequest = null;
                grantedPermissions = null;
            }
            // Resets the open-dialog flag, then replays any permissions queued while this dialog
            // was showing.
            permissionsRequestShown = false;
            if (!pendingPermissions.isEmpty()) {
                requestPermissions(new ArrayList<>(pendingPermissions));
            }
        }
    }

    /**
     * Helper methods
     */
    protected boolean needsCameraPermission() {
        // True when the manifest declares CAMERA and it is not yet granted, false when CAMERA is
        // not declared, and it stays true if the package lookup fails.
        boolean needed = true;

        PackageManager pm = mWXSDKInstance.getContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(mWXSDKInstance.getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            // Runtime permission only matters for permissions the manifest requests, so an
            // undeclared CAMERA needs no grant here.
            if (Arrays.asList(info.requestedPermissions).contains(Manifest.permission.CAMERA)) {
                needed = ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            } else {
                needed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return needed;
    }

    // 创建相机文件
    private Intent getPhotoIntent() {
        // As a side effect, stores the new capture file in outputImage for onActivityResult. It
        // returns null when the file cannot be created, or when FileProvider rejects its path with
        // IllegalArgumentException.
        try {
            outputImage = getCapturedFile(MimeType.IMAGE);
            Uri capturedImageUri = getOutputUri(outputImage);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
            return takePictureIntent;
        } catch (IOException | IllegalArgumentException e) {
            Log.e("CREATE FILE", "Error occurred while creating the File", e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getPhotoIntent, but for video, storing the file in outputVideo.
     */
    private Intent getVideoIntent() {
        try {
            outputVideo = getCapturedFile(MimeType.VIDEO);
            Uri capturedVideoUri = getOutputUri(outputVideo);
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedVideoUri);
            return takeVideoIntent;
        } catch (IOException | IllegalArgumentException e) {
            Log.e("CREATE FILE", "Error occurred while creating the File", e);
            e.printStackTrace();
        }
        return null;
    }

    // 创建文件选择器intet
    private Intent getFileChooserIntent(String acceptTypes) {
        String _acceptTypes = acceptTypes.isEmpty() ? MimeType.DEFAULT.value : acceptTypes;
        if (acceptTypes.matches("\\.\\w+")) _acceptTypes = getMimeTypeFromExtension(acceptTypes.replace(".", ""));
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(_acceptTypes);
        return intent;
    }

    private Intent getFileChooserIntent(String[] acceptTypes, boolean allowMultiple) {
        // Create return object using selected types and allow multiple from ACTION_CHOOSER
        String[] extraMimeTypes = getAcceptedMimeType(acceptTypes);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(MimeType.DEFAULT.value);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, extraMimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        return intent;
    }

    // Boolean helpers

    // 单个类型验证
    private Boolean acceptsImages(String acceptTypes) {
        // An empty accept type means anything is accepted, so it counts as images; ".png" becomes
        // "image/png" and passes the contains check.
        String mimeType = acceptTypes;
        if (acceptTypes.matches("\\.\\w+")) mimeType = getMimeTypeFromExtension(acceptTypes.replace(".", ""));
        return mimeType.isEmpty() || mimeType.toLowerCase().contains(MimeType.IMAGE.value);
    }

    // Multiple types verification
    private Boolean acceptsImages(String[] types) {
        String[] mimeTypes = getAcceptedMimeType(types);
        return arrayContainsString(mimeTypes, MimeType.DEFAULT.value) || arrayContainsString(mimeTypes, MimeType.IMAGE.value);
    }

    /**
     * Always false below M, so video capture is never offered on those versions.
     */
    private Boolean acceptsVideo(String acceptTypes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        String mimeType = acceptTypes;
        if (acceptTypes.matches("\\.\\w+")) mimeType = getMimeTypeFromExtension(acceptTypes.replace(".", ""));
        return mimeType.isEmpty() || mimeType.toLowerCase().contains(MimeType.VIDEO.value);
    }

    /**
     * Same rule as acceptsImages(String[]), but for video.
     */
    private Boolean acceptsVideo(String[] types) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        String[] mimeTypes = getAcceptedMimeType(types);
        return arrayContainsString(mimeTypes, MimeType.DEFAULT.value) || arrayContainsString(mimeTypes, MimeType.VIDEO.value);
    }

    // 检查数组是否包含字符串
    private Boolean arrayContainsString(String[] array, String pattern) {
        // Tests substrings rather than equality and returns on the first hit; an empty array gives
        // false.
        for (String content : array) {
            if (content.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    // Mime-type验证
    private String[] getAcceptedMimeType(String[] types) {
        if (noAcceptTypesSet(types)) {
            return new String[]{MimeType.DEFAULT.value};
        }
        String[] mimeTypes = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            String t = types[i];
            // Extracts MIME Type from file extensions (like .doc, .docx, etc)
            if (t.matches("\\.\\w+")) {
                // replace removes every dot, so ".doc" is looked up as "doc".
                String mimeType = getMimeTypeFromExtension(t.replace(".", ""));
                if (mimeType != null) {
                    mimeTypes[i] = mimeType;
                    continue;
                }
            }
            mimeTypes[i] = t;
        }
        return mimeTypes;
    }

    // 从文件扩展名获取MIME类型
    private String getMimeTypeFromExtension(String extension) {
        // Returns null when the extension is null or unknown to MimeTypeMap; the lookup expects a
        // bare extension without a dot.
        String type = null;
        if (extension != null) {

            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    // 为拍摄的文件创建Uri对象
    private Uri getOutputUri(File capturedFile) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Uri.fromFile(capturedFile);
        }
        String packageName = mWXSDKInstance.getContext().getPackageName();
        return FileProvider.getUriForFile(mWXSDKInstance.getContext(), packageName + ".fileprovider", capturedFile);
    }

    /**
     * Only IMAGE and VIDEO are passed here. With DEFAULT the prefix would be "", shorter than the
     * three characters File.createTempFile requires, and it would throw IllegalArgumentException.
     */
    private File getCapturedFile(MimeType mimeType) throws IOException {
        String prefix = "";
        String suffix = "";
        String dir = "";

        switch (mimeType) {
            case IMAGE:
                prefix = "image-";
                suffix = ".jpg";
                dir = Environment.DIRECTORY_PICTURES;
                break;
            case VIDEO:
                prefix = "video-";
                suffix = ".mp4";
                dir = Environment.DIRECTORY_MOVIES;
                break;
            default:
                break;
        }

        String filename = prefix + System.currentTimeMillis() + suffix;
        File newFile;

        // Before M the public Pictures or Movies folder is used with a name like
        // "image-<millis>.jpg", and no file is created yet; length() reads 0 until the camera
        // writes it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            File mediaStorageDir = Environment.getExternalStoragePublicDirectory(dir);
            newFile = new File(mediaStorageDir, filename);
        } else {
            // createTempFile creates an empty file right away in the app's external files
            // directory, so a length of zero afterwards means nothing was captured.
            newFile = File.createTempFile(prefix, suffix, mWXSDKInstance.getContext().getExternalFilesDir(null));
        }
        return newFile;
    }

    private Boolean noAcceptTypesSet(String[] types) {
        if (types.length == 0 || (types.length == 1 && types[0] != null && types[0].length() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null intent, which WebView treats as cancelled. A multi-select ClipData
     * is copied in order; otherwise a single data URI is parsed on Lollipop and later.
     */
    private Uri[] getSelectedFiles(Intent data, int resultCode) {
        if (data == null) {
            return null;
        }

        // 检查多选
        if (data.getClipData() != null) {
            // ClipData is checked first because multi-select results may also set getData, which
            // would otherwise yield only one file.
            int count = data.getClipData().getItemCount();
            int currentItem = 0;
            Uri[] results = new Uri[count];
            while (currentItem < count) {
                Uri currentUri = data.getClipData().getItemAt(currentItem).getUri();
                results[currentItem] = currentUri;
                currentItem = currentItem + 1;
            }
            return results;
        }

        // 检查单个文件
        if (data.getData() != null) {
            // Always true when called from onActivityResult, which only calls this on RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                }
            }
        }

        return null;
    }

    // Permissions helper
    private Activity getPermissionAwareActivity() {
        // The WebView's context comes from the inflater in initComponentHostView; if that is not
        // an Activity, the cast throws ClassCastException.
        return (Activity) mWebView.getContext();
    }

    /*************************************对外方法************************************/

    private void showLoadingPage() {
        // Called only from onPageStarted, and only while loading is true.
        loading_container.setVisibility(View.VISIBLE);
    }

    /**
     * Called only from onPageFinished, and only while loading is true.
     */
    private void showSucessPage() {
        loading_container.setVisibility(View.GONE);
    }

    /**
     * The callback receives true when a history step was taken and false when there was no back
     * history; a null callback is allowed.
     */
    @JSMethod(uiThread = true)
    public void goBack(JSCallback callback) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            if (callback != null) {
                callback.invoke(true);
            }
        } else {
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    /**
     * Passing true also deletes the disk cache files, not only in-memory resources.
     */
    @JSMethod(uiThread = true)
    public void clearCache() {
        if (mWebView != null) {
            mWebView.clearCache(true);
        }
    }

    /**
     * After destroy the WebView cannot be used, so no JS method should be called on this component
     * afterwards.
     */
    @Override
    public void destroy() {
        super.destroy();
        mWebView.clearCache(true);
        mWebView.destroy();
    }

    private class JSInterface{
        private H5Method h5Method;
        public JSInterface(H5Method method){
            h5Method = method;
        }

        /**
         * Runs on WebView's bridge thread; the H5Method implementation posts to the UI thread
         * before firing the event.
         */
        @JavascriptInterface
        public void sendData(String data){
            h5Method.data(data);
        }
    }
}

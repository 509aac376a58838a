package com.elrenor.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdminPagesTest.ShadowFileChooserParams.class)
public class AdminPagesTest {

    /** The host has no WebView provider; this stands in for its parsing of a chooser's result. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        public static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[] {data.getData()} : null;
        }
    }

    AdminProductsActivity activity;

    WebView open(String token, String path, Boolean adminOnly) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminProductsActivity.class)
                .putExtra("access_token", token).putExtra("page_path", path);
        if (adminOnly != null) {
            intent.putExtra("admin_only", adminOnly);
        }
        activity = Robolectric.buildActivity(AdminProductsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String message(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void tokenSetsTheCookieAndLoadsThePage() {
        WebView webView = open("jwt-1", "/Admin/Users", null);
        assertTrue(CookieManager.getInstance().getCookie("https://shop.example/").contains("access_token=jwt-1"));
        assertEquals("https://shop.example/Admin/Users", shadowOf(webView).getLastLoadedUrl());
        assertTrue(activity.adminOnly);
    }

    @Test
    public void withoutTokenOnlyRegistrationLoads() {
        WebView index = open(null, "/Admin/Index", null);
        assertNull(shadowOf(index).getLastLoadedUrl());
        assertTrue(message(index).contains("نشست ورود پیدا نشد. به اپ برگردید و دوباره وارد شوید."));
        WebView register = open("", "/Account/Register", null);
        assertEquals("https://shop.example/Account/Register", shadowOf(register).getLastLoadedUrl());
    }

    @Test
    public void unknownPathFallsBackToProducts() {
        WebView webView = open("jwt-1", "https://elsewhere.example/", null);
        assertEquals("https://shop.example/Admin/Products", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void httpErrorsAndLoginRedirectsShowMessages() {
        WebView webView = open("jwt-1", "/Admin/Index", null);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedHttpError(webView, request("https://shop.example/Admin/Index", true),
                new WebResourceResponse("text/html", "utf-8", 403, "Forbidden", Map.of(), null));
        assertTrue(message(webView).contains("دسترسی مدیر تأیید نشد (HTTP 403). با حساب مدیر وارد شوید."));
        client.onReceivedHttpError(webView, request("https://shop.example/Admin/Users", true),
                new WebResourceResponse("text/html", "utf-8", 500, "Error", Map.of(), null));
        assertTrue(message(webView).contains("سرور صفحه مدیریت را با خطای HTTP 500 پاسخ داد."));
        client.onReceivedHttpError(webView, request("https://shop.example/Admin/Index/logo.png", false),
                new WebResourceResponse("image/png", "utf-8", 401, "Unauthorized", Map.of(), null));
        assertTrue(message(webView).contains("HTTP 500"));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://shop.example/Account/Login?ReturnUrl=%2FAdmin", true)));
        assertTrue(message(webView).contains("ورود منقضی شده یا این حساب دسترسی مدیر ندارد."));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://shop.example/Account/Login"));
        assertTrue(message(webView).contains("نشست ورود معتبر نیست."));

        WebView profile = open("jwt-1", "/Account/Profile", false);
        WebViewClient profileClient = shadowOf(profile).getWebViewClient();
        assertFalse(profileClient.shouldOverrideUrlLoading(profile, request("https://shop.example/Account/Login", true)));
        profileClient.onReceivedHttpError(profile, request("https://shop.example/Admin/Index", true),
                new WebResourceResponse("text/html", "utf-8", 401, "Unauthorized", Map.of(), null));
        assertNull(shadowOf(profile).getLastLoadDataWithBaseURL());
    }

    @Test
    public void chosenFileReachesThePage() {
        WebView webView = open("jwt-1", "/Admin/Products", null);
        Uri[][] answers = new Uri[1][];
        boolean[] earlierAnswered = {false};
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onShowFileChooser(webView, value -> earlierAnswered[0] = value == null, params);
        chrome.onShowFileChooser(webView, value -> answers[0] = (Uri[]) value, params);
        assertTrue(earlierAnswered[0]);
        shadowOf(activity).getNextStartedActivityForResult();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/photo/7")));
        assertArrayEquals(new Uri[] {Uri.parse("content://media/photo/7")}, answers[0]);
        assertNull(activity.uploadCallback);
    }
}

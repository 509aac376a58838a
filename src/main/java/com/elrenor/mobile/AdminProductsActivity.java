/*
 * Hosts a WebView for one server page chosen from intent extras, passing the access token to the
 * site as a cookie before any authenticated page loads. onCreate picks the path from "page_path"
 * or, when that extra is absent, from "admin_path", and accepts only five listed paths; any other
 * value keeps the products page. It then derives adminOnly, registers the file-chooser launcher,
 * and builds the WebView with chrome and web clients that both receive this activity. With no
 * token it either loads the register page directly or shows a fixed message through showMessage;
 * with a token it sets the cookie and hands the result to CookieCheckCallback.
 */
package com.elrenor.mobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.listeners.AdminWebViewClient;
import app.listeners.CookieCheckCallback;
import app.listeners.FileChooserChromeClient;

import chooser.ResultCallback;

import androidx.activity.ComponentActivity;

public class AdminProductsActivity extends ComponentActivity {
    public boolean adminOnly;
    public ValueCallback<Uri[]> uploadCallback;
    public ActivityResultLauncher<Intent> fileChooserLauncher;
    /**
     * Fallback page, replaced only by one of the five paths accepted in onCreate.
     */
    public String pagePath = "/Admin/Products";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String requestedPath = getIntent().getStringExtra("page_path");
        // admin_path is consulted only when page_path is missing; an empty page_path does not fall
        // through to it.
        if (requestedPath == null) requestedPath = getIntent().getStringExtra("admin_path");
        // Only these five values are accepted, so page_path "/Admin/Orders" or null leaves
        // pagePath at /Admin/Products.
        if ("/Admin/Index".equals(requestedPath) || "/Admin/Ingredients".equals(requestedPath)
                || "/Admin/Users".equals(requestedPath) || "/Account/Profile".equals(requestedPath)
                || "/Account/Register".equals(requestedPath)) {
            pagePath = requestedPath;
        }
        // Without an explicit extra the flag follows the path: /Admin/Users gives true and
        // /Account/Profile gives false.
        adminOnly = getIntent().getBooleanExtra("admin_only", pagePath.startsWith("/Admin/"));
        // Registers the launcher that delivers the file chooser result back to the page.
        fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this));

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(new AdminWebViewClient(this, webView));
        setContentView(webView);

        String accessToken = getIntent().getStringExtra("access_token");
        // Registration is the one page opened without a token, so it loads without setting any
        // cookie.
        if ((accessToken == null || accessToken.isEmpty()) && "/Account/Register".equals(pagePath)) {
            webView.loadUrl("https://shop.example/Account/Register");
            return;
        }
        if (accessToken == null || accessToken.isEmpty()) {
            showMessage(webView, "\u0646\u0634\u0633\u062a \u0648\u0631\u0648\u062f \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f. \u0628\u0647 \u0627\u067e \u0628\u0631\u06af\u0631\u062f\u06cc\u062f \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f.");
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie is scoped to the shop host root with path /, and loading the page is left to
        // CookieCheckCallback, which receives this activity, the cookie manager and the WebView.
        cookieManager.setCookie("https://shop.example/", "access_token=" + accessToken + "; Path=/; Secure; HttpOnly; SameSite=Lax",
                new CookieCheckCallback(this, cookieManager, webView));
    }

    /**
     * Escapes ampersands before angle brackets, so the entities it adds are not escaped again,
     * then loads the text as a right-to-left UTF-8 page whose base URL is the shop host.
     */
    public static void showMessage(WebView webView, String message) {
        String safe = message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        webView.loadDataWithBaseURL("https://shop.example/",
                "<html dir='rtl'><meta charset='utf-8'><body style='font:18px sans-serif;padding:24px;background:#f4f7f3;color:#1d382b'>" + safe + "</body></html>",
                "text/html", "UTF-8", null);
    }
}

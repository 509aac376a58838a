/*
 * Receives an authorization result as a Boolean and loads the activity's admin page only when that
 * result is true and the shop's cookies contain an access_token entry. Otherwise it shows a
 * sign-in failure message in the WebView.
 */
package app.listeners;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.elrenor.mobile.AdminProductsActivity;

public final class CookieCheckCallback implements ValueCallback {
    public final AdminProductsActivity activity; public final CookieManager cookieManager; public final WebView webView;
    public CookieCheckCallback(AdminProductsActivity activity, CookieManager cookieManager, WebView webView) {
        this.activity = activity; this.cookieManager = cookieManager; this.webView = webView;
    }
    @Override public final void onReceiveValue(Object value) {
        // The value must be a non-null Boolean, because unboxing it in the test below throws on
        // null.
        Boolean authorized = (Boolean) value;
        AdminProductsActivity activity = this.activity;
        CookieManager cookieManager = this.cookieManager;
        // Pending cookie writes are flushed before the read, so a cookie set just before this
        // callback is included in the check.
        cookieManager.flush();
        String cookies = cookieManager.getCookie("https://shop.example/");
        // A null cookie string means there are no cookies for the host, which counts as having no
        // token.
        boolean hasToken = cookies != null && cookies.contains("access_token=");
        WebView webView = this.webView;
        if (authorized && hasToken) {
            webView.loadUrl("https://shop.example" + activity.pagePath);
        } else {
            AdminProductsActivity.showMessage(webView, "ورود امن به پنل مدیریت برقرار نشد. اتصال اینترنت را بررسی و دوباره وارد شوید.");
        }
    }
}

/*
 * Turns failures of admin page loads in the WebView into in-page messages through
 * AdminProductsActivity.showMessage. It handles two cases: HTTP errors on admin pages, and
 * navigations to the account login page. Each callback reads the activity's pagePath and adminOnly
 * fields at that moment, so a change to either field applies from the next request. The two
 * shouldOverrideUrlLoading overloads cover the request-based and string-based callback forms with
 * the same login-URL test.
 */
package app.listeners;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrenor.mobile.AdminProductsActivity;

public final class AdminWebViewClient extends WebViewClient {
    public final AdminProductsActivity activity; public final WebView webView;
    public AdminWebViewClient(AdminProductsActivity activity, WebView webView) { this.activity = activity; this.webView = webView; }

    @Override public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        String url = request.getUrl().toString();
        AdminProductsActivity activity = this.activity;
        // A URL is an admin page when it starts with the shop host plus pagePath, or, only when
        // adminOnly is set, anything under the Admin path. For example, with adminOnly false, an
        // error on an Admin URL outside pagePath is ignored.
        boolean adminPage = url.startsWith("https://shop.example" + activity.pagePath) || (activity.adminOnly && url.startsWith("https://shop.example/Admin/"));
        // Errors on subresources such as images or scripts are skipped, so a message replaces the
        // view only when the page itself fails.
        if (!request.isForMainFrame() || !adminPage) return;
        int status = errorResponse.getStatusCode();
        // Status 401 or 403 gets an access-denied message asking for an admin login. Any other
        // status gets a generic server-error message that includes the code.
        AdminProductsActivity.showMessage(webView, status == 401 || status == 403
                ? "دسترسی مدیر تأیید نشد (HTTP " + status + "). با حساب مدیر وارد شوید."
                : "سرور صفحه مدیریت را با خطای HTTP " + status + " پاسخ داد. بعداً دوباره تلاش کنید.");
    }

    @Override public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (activity.adminOnly && url.startsWith("https://shop.example/Account/Login")) {
            AdminProductsActivity.showMessage(webView, "ورود منقضی شده یا این حساب دسترسی مدیر ندارد. با حساب مدیر دوباره وارد شوید.");
            // Returning true cancels the move to the login page, so the message stays on screen.
            // With adminOnly false the load goes ahead normally.
            return true;
        }
        return false;
    }

    @Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The null check on url is needed only in this string form of the callback.
        if (activity.adminOnly && url != null && url.startsWith("https://shop.example/Account/Login")) {
            AdminProductsActivity.showMessage(webView, "نشست ورود معتبر نیست. از اپ خارج شوید و دوباره با حساب مدیر وارد شوید.");
            return true;
        }
        return false;
    }
}

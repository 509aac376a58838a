/*
 * Sends WebView file-input requests to the activity's file chooser launcher. The callback is
 * stored in activity.uploadCallback so the launcher's result can deliver the chosen files later.
 */
package app.listeners;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elrenor.mobile.AdminProductsActivity;

public final class FileChooserChromeClient extends WebChromeClient {
    public final AdminProductsActivity activity;
    public FileChooserChromeClient(AdminProductsActivity activity) { this.activity = activity; }
    @Override public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams params) {
        AdminProductsActivity activity = this.activity;
        ValueCallback previous = activity.uploadCallback;
        // Any chooser still waiting is answered with null first, so an earlier request is not left
        // unanswered when it is replaced.
        if (previous != null) previous.onReceiveValue(null);
        activity.uploadCallback = filePathCallback;
        activity.fileChooserLauncher.launch(params.createIntent());
        // Returning true tells WebView that this client shows the chooser and will invoke the
        // callback.
        return true;
    }
}

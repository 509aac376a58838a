package chooser;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.elrenor.mobile.AdminProductsActivity;

/**
 * Answers the page's pending file chooser with the chosen files, or null when none was chosen.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final AdminProductsActivity activity;

    public ResultCallback(AdminProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        ValueCallback<Uri[]> callback = activity.uploadCallback;
        if (callback != null) {
            callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
            activity.uploadCallback = null;
        }
    }
}

/*
 * Runs one of two update steps, chosen by mode. Mode 0 downloads the JSON update manifest and
 * compares its versionCode with the installed version code. If the manifest is newer, it posts an
 * ApkDownloadTask in mode 0 to the UI thread. Mode 1 is posted by ApkDownloadTask after a failed
 * download and resets the progress UI on the owner.
 */
package update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;

import app.UpdateManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class UpdateCheckTask implements Runnable {
    /**
     * 0 selects the manifest check. Any other value selects the failure display.
     */
    public final int mode;

    public final UpdateManager owner;

    public UpdateCheckTask(UpdateManager owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0: {
                // Fetch the update manifest and offer the newer build if there is one.
                Activity activity = owner.activity;
                try {
                    HttpURLConnection connection = UpdateManager.openConnection("https://updates.example/downloads/android-update.json");
                    try {
                        JSONObject json = new JSONObject(UpdateManager.readStream(connection.getInputStream()));
                        int versionCode = json.getInt("versionCode");
                        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        // On API 28 and above the long version code is narrowed to int.
                        int version = Build.VERSION.SDK_INT >= 28 ? (int) packageInfo.getLongVersionCode() : packageInfo.versionCode;

                        // Equal or older manifest versions produce no prompt at all.
                        if (versionCode > version) {
                            // A relative apkUrl resolves against the manifest's location. For
                            // example, "app.apk" ends up in the same directory as the manifest.
                            URL url = new URL(new URL("https://updates.example/downloads/android-update.json"), json.getString("apkUrl"));
                            // An absolute apkUrl pointing at another host, or using plain http, is
                            // rejected. The catch below then ends the check without prompting.
                            if (!"updates.example".equalsIgnoreCase(url.getHost()) || !"https".equalsIgnoreCase(url.getProtocol())) {
                                throw new SecurityException("Update APK must use HTTPS on updates.example");
                            }
                            // The manifest's sha256 travels as the checksum. When versionName is
                            // missing, the version code is shown instead, so code 42 appears as
                            // "42".
                            activity.runOnUiThread(new ApkDownloadTask(owner, url.toString(), json.getString("sha256"), json.optString("versionName", Integer.toString(versionCode)), 0));
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                }

                return;
            }
            // Runs on the UI thread because it touches views directly.
            default: {
                // Download failed: hide the progress bar and show the retry notice.
                owner.progressBar.setVisibility(View.GONE);
                owner.statusText.setText("\u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f\u061b \u0628\u0639\u062f\u0627\u064b \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u0645\u06cc\u200c\u06a9\u0646\u06cc\u0645.");
                return;
            }
        }
    }
}

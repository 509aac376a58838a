/*
 * Robolectric tests of the in-app update flow. Each test opens ProductsActivity, fetches the
 * update manifest from the base class's shop server and runs ApkDownloadTask on the test thread,
 * which leaves an update prompt showing. It then presses one of the prompt's buttons and checks
 * the results: the status text, the started intent, the progress bar and the file saved in the
 * app's Downloads folder. The permission test also shows that a pending update survives a trip to
 * system settings and resumes when the activity does.
 */
package com.elrenor.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import app.UpdateManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import update.ApkDownloadTask;

public class UpdateTest extends ShopTestBase {
    /**
     * Kept so a test can pause and resume the same activity after the user returns from settings.
     */
    ActivityController<ProductsActivity> controller;
    ProductsActivity activity;
    /**
     * Kept from prompt() so a test can compare the app's pending digest with the server's hash.
     */
    JSONObject manifest;

    /** Robolectric gives each test its own files folder; FileProvider keeps the first one it saw. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, so it is reached by reflection. Clearing it before
        // every test makes the content URI checked in expectInstaller use this test's files
        // folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The store is open and the update prompt is shown for the server's manifest. */
    AlertDialog prompt(String sha256, boolean mayInstall) throws Exception {
        controller = Robolectric.buildActivity(ProductsActivity.class).setup();
        activity = controller.get();
        // When mayInstall is false, pressing the positive button sends the user to settings
        // instead of starting the download.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(mayInstall);
        String manifestUrl = shop.url() + "downloads/android-update.json";
        // The manifest is read over HTTP, so its sha256 is the hash the server computed from the
        // APK it serves.
        manifest = new JSONObject(UpdateManager.readStream(UpdateManager.openConnection(manifestUrl).getInputStream()));
        // Resolved as UpdateCheckTask does.
        URL apkUrl = new URL(new URL(manifestUrl), manifest.getString("apkUrl"));
        // run() is called directly rather than started, so the prompt already exists when
        // getLatestAlertDialog() is read. A null sha256 uses the manifest's own hash.
        new ApkDownloadTask(activity.updateManager, apkUrl.toString(),
                sha256 == null ? manifest.getString("sha256") : sha256, manifest.getString("versionName"), 0).run();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The dialog hands the click to its listener through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without idling the main looper, the posted click would not reach the listener before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    File apk() {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Brightleaf-update.apk");
    }

    void expectInstaller() throws Exception {
        // The download finishes off the test thread, so the test polls until an activity start
        // appears.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.elrenor.mobile.fileprovider/downloads/Brightleaf-update.apk", install.getDataString());
        assertEquals(100, activity.updateManager.progressBar.getProgress());
        assertEquals(View.GONE, activity.updateManager.progressBar.getVisibility());
        // The saved file must match the seed APK byte for byte. The relative path assumes the
        // tests run from the project root.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/downloads/Brightleaf-1.1.apk")), Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void promptDownloadsVerifiesAndOpensInstaller() throws Exception {
        press(prompt(null, true), DialogInterface.BUTTON_POSITIVE);
        expectInstaller();
        assertEquals("دریافت کامل شد؛ نصب را تأیید کنید.", activity.statusText.getText().toString());
    }

    @Test
    public void wrongDigestDeletesTheFileAndShowsFailure() throws Exception {
        // This builds a 64-hex-digit value, "00" followed by 31 copies of "ab". It has the length
        // of a SHA-256 hash but cannot match the APK, so verification fails.
        press(prompt("00" + "ab".repeat(31), true), DialogInterface.BUTTON_POSITIVE);
        // The failure is reported asynchronously, so the test waits for the text rather than
        // reading it once.
        waitFor(() -> activity.statusText.getText().toString().equals("به‌روزرسانی دریافت نشد؛ بعداً دوباره تلاش می‌کنیم."));
        assertFalse(apk().exists());
        assertEquals(View.GONE, activity.updateManager.progressBar.getVisibility());
    }

    @Test
    public void laterLeavesANote() throws Exception {
        // The negative button only leaves a note naming the manifest's version; nothing is
        // downloaded.
        press(prompt(null, true), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("نسخهٔ جدید 1.1 آماده است؛ هر زمان خواستید از اینجا به‌روزرسانی کنید.", activity.statusText.getText().toString());
    }

    @Test
    public void startWithoutInstallPermissionIsKeptAndResumed() throws Exception {
        press(prompt(null, false), DialogInterface.BUTTON_POSITIVE);
        // With installs not allowed, the positive button opens the unknown-sources settings screen
        // for this package.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.elrenor.mobile", settings.getDataString());
        assertEquals(manifest.getString("sha256"), activity.updateManager.pendingSha256);
        // Granting the permission and then cycling pause and resume mimics the user returning from
        // settings. The kept digest lets the download go ahead.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();
        expectInstaller();
    }
}

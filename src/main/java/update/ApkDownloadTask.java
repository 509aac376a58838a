/*
 * Runs one of two update steps, chosen by mode. Mode 0 shows a confirmation dialog: its positive
 * button hands url, checksum and version to UpdateDownloadListener, and its negative button goes
 * to UpdateLaterListener. Any other mode streams the APK into the app's external downloads
 * directory and hashes it with SHA-256 at the same time. It posts progress to the UI thread and
 * compares the hash with the expected digest. On a match it passes the file to BitmapShowTask with
 * mode 4. On any failure it deletes the file and posts UpdateCheckTask in mode 1.
 */
package update;

import android.app.Activity;
import android.os.Environment;

import app.UpdateManager;

import android.app.AlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Locale;

import tasks.BitmapShowTask;
import tasks.ProgressTask;

public final class ApkDownloadTask implements Runnable {

    /**
     * 0 selects the dialog step. Any other value selects the download step, which reads checksum
     * and version as described inside run.
     */
    public final int mode;

    public final UpdateManager owner;

    public final String url;

    public final String checksum;

    public final String version;

    public ApkDownloadTask(UpdateManager owner, String url, String checksum, String version, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.url = url;
        this.checksum = checksum;
        this.version = version;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0: {
                // Ask the user whether to download the new version.
                Activity activity = owner.activity;
                // Showing a dialog on an activity that is finishing or destroyed fails because its
                // window is gone, so the prompt is skipped in that case.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("\u0646\u0633\u062e\u0647\u0654 \u062c\u062f\u06cc\u062f Brightleaf \u0622\u0645\u0627\u062f\u0647 \u0627\u0633\u062a");
                    builder.setMessage("\u0646\u0633\u062e\u0647\u0654 \u0646\u0635\u0628\u200c\u0634\u062f\u0647\u0654 \u0634\u0645\u0627 \u0642\u062f\u06cc\u0645\u06cc \u0627\u0633\u062a. \u0646\u0633\u062e\u0647\u0654 "
                            + version
                            + " \u0631\u0627 \u0627\u06a9\u0646\u0648\u0646 \u062f\u0631\u06cc\u0627\u0641\u062a \u0648 \u0646\u0635\u0628 \u0645\u06cc\u200c\u06a9\u0646\u06cc\u062f\u061f");
                    UpdateDownloadListener downloadListener = new UpdateDownloadListener(owner, this.url, this.checksum, version);
                    builder.setPositiveButton("\u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc", downloadListener);
                    UpdateLaterListener laterListener = new UpdateLaterListener(owner, version);
                    builder.setNegativeButton("\u0628\u0639\u062f\u0627\u064b", laterListener);
                    // When the dialog is dismissed by cancelling, neither button listener runs,
                    // and nothing more happens.
                    builder.setCancelable(true);
                    builder.create().show();
                }
                return;
            }
            default: {
                // When downloading, the checksum field carries the progress label
                // and the version field carries the expected SHA-256 digest.
                String progressLabel = this.checksum;
                String expectedDigest = this.version;
                Activity activity = owner.activity;
                // This starts as null so the failure path deletes the file only once its path has
                // been chosen.
                File file = null;
                try {
                    HttpURLConnection connection = UpdateManager.openConnection(url);
                    try {
                        // The value is -1 when the server sends no length. The check below then
                        // skips all progress updates.
                        int contentLength = connection.getContentLength();
                        File directory = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "");
                        if (!directory.exists() && !directory.mkdirs()) {
                            throw new IllegalStateException("Cannot create download directory");
                        }
                        // The file name is fixed, so each download overwrites the previous file.
                        file = new File(directory, "Brightleaf-update.apk");
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                byte[] buffer = new byte[16384];
                                long total = 0;
                                while (true) {
                                    int read = bufferedInputStream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    fileOutputStream.write(buffer, 0, read);
                                    messageDigest.update(buffer, 0, read);
                                    total += read;
                                    // Example: with a content length of 200000 and 50000 bytes
                                    // read, the task reports 50000*100/200000 = 25. Multiplying
                                    // the long total keeps large files from overflowing, and min
                                    // caps the value at 100 if the server sends more than it
                                    // announced.
                                    if (contentLength > 0) {
                                        activity.runOnUiThread(new ProgressTask(owner, (int) Math.min(100L, (total * 100) / contentLength), progressLabel, 1));
                                    }
                                }
                            } catch (Throwable writeError) {
                                try {
                                    fileOutputStream.close();
                                } catch (Throwable closeError) {
                                    writeError.addSuppressed(closeError);
                                }
                                throw writeError;
                            }
                            fileOutputStream.close();
                        } catch (Throwable readError) {
                            try {
                                bufferedInputStream.close();
                            } catch (Throwable closeError) {
                                readError.addSuppressed(closeError);
                            }
                            throw readError;
                        }
                        bufferedInputStream.close();
                        // A SHA-256 digest is 32 bytes, so the hex string has 64 characters.
                        byte[] digest = messageDigest.digest();
                        StringBuilder sb = new StringBuilder(digest.length * 2);
                        for (byte b : digest) {
                            // Masking with 255 makes bytes positive, so byte -1 becomes 255 and is
                            // written as "ff" instead of a sign-extended value.
                            sb.append(String.format(Locale.US, "%02x", Integer.valueOf(b & 255)));
                        }
                        // The comparison ignores case, so an expected digest written in uppercase
                        // hex still matches.
                        if (!sb.toString().equalsIgnoreCase(expectedDigest)) {
                            throw new SecurityException("APK checksum mismatch");
                        }
                    } finally {
                        // The connection is closed before the result is handed to the UI, on
                        // success or failure.
                        connection.disconnect();
                    }
                    // This is reached only after the digest check passed.
                    activity.runOnUiThread(new BitmapShowTask(owner, 4, file));
                    return;
                } catch (Exception e) {
                }
                // Errors from the network, the file, the digest or the checksum check all end up
                // here. Deleting the file keeps an unverified APK from staying on disk.
                if (file != null) {
                    file.delete();
                }
                activity.runOnUiThread(new UpdateCheckTask(owner, 1));
                return;
            }
        }
    }
}

/*
 * Starts the APK download when the user presses the update dialog's positive button, using the
 * url, checksum and version the dialog was built with.
 */
package update;

import android.content.DialogInterface;

import app.UpdateManager;

public final class UpdateDownloadListener implements android.content.DialogInterface.OnClickListener {

    public final UpdateManager owner;

    public final String url;

    public final String checksum;

    public final String version;

    public UpdateDownloadListener(UpdateManager owner, String url, String checksum, String version) {
        this.owner = owner;
        this.url = url;
        this.checksum = checksum;
        this.version = version;
    }

    /**
     * Ignores both the dialog and the button index and always forwards the three stored values to
     * owner.startDownload.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
                this.owner.startDownload(this.url, this.checksum, this.version);

    }
}

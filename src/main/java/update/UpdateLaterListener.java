/*
 * Handles the update dialog's negative button by putting a notice that includes the new version
 * into the owner's status text instead of downloading.
 */
package update;

import android.content.DialogInterface;

import app.UpdateManager;

public final class UpdateLaterListener implements android.content.DialogInterface.OnClickListener {

    public final UpdateManager owner;

    public final String version;

    public UpdateLaterListener(UpdateManager owner, String version) {
        this.owner = owner;
        this.version = version;
    }

    /**
     * Only updates statusText and starts no download, so the update is offered again only when
     * another check runs.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
                String text = "\u0646\u0633\u062e\u0647\u0654 \u062c\u062f\u06cc\u062f " + this.version
                        + " \u0622\u0645\u0627\u062f\u0647 \u0627\u0633\u062a\u061b \u0647\u0631 \u0632\u0645\u0627\u0646 \u062e\u0648\u0627\u0633\u062a\u06cc\u062f \u0627\u0632 \u0627\u06cc\u0646\u062c\u0627 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u06a9\u0646\u06cc\u062f.";
                owner.statusText.setText(text);

    }
}

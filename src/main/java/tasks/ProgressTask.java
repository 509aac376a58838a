package tasks;

import app.UpdateManager;

/**
 * Runs on the UI thread; mode 1 shows the download's progress on the bar and the status line.
 */
public final class ProgressTask implements Runnable {
    public final UpdateManager owner;
    public final int percent;
    public final String label;
    public final int mode;

    public ProgressTask(UpdateManager owner, int percent, String label, int mode) {
        this.owner = owner;
        this.percent = percent;
        this.label = label;
        this.mode = mode;
    }

    @Override
    public final void run() {
        owner.progressBar.setProgress(percent);
        owner.statusText.setText(label + " (" + percent + "٪)");
    }
}

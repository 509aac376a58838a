/*
 * Single-method callback that hands a Bitmap to its receiver.
 */
package app.listeners;

import android.graphics.Bitmap;

public interface BitmapCallback { void accept(Bitmap bitmap); }

/*
 * Opens a full-screen dark dialog when a product thumbnail is tapped. The thumbnail's current
 * drawable is shown at once, with a close button and zoom buttons that drive a shared
 * ZoomController. A spinner sits over the image while a higher-quality copy loads. That copy comes
 * from the large image URL, or the normal one if the large URL is blank, and is fetched with
 * ImageLoader on the activity's image executor. On success ImageLoadedCallback takes over; on
 * failure only the spinner is hidden and the thumbnail stays in place.
 */
package app.listeners;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrenor.mobile.ProductsActivity;
import com.elrenor.mobile.model.OrderModels;

import util.ViewStyler;
import tasks.ProgressHideTask;

public final class ImageZoomListener implements View.OnClickListener {
    public final ProductsActivity activity;
    public final OrderModels.Product product;
    public final ImageView thumbnail;

    public ImageZoomListener(ProductsActivity activity, OrderModels.Product product, ImageView thumbnail) {
        this.activity = activity;
        this.product = product;
        this.thumbnail = thumbnail;
    }

    @Override
    public final void onClick(View view) {
        ProductsActivity a = this.activity;
        OrderModels.Product product = this.product;
        ImageView thumbnail = this.thumbnail;

        Dialog dialog = new Dialog(a, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(a);
        root.setBackgroundColor(ProductsActivity.COLOR_DARK_BACKGROUND);

        FrameLayout viewport = new FrameLayout(a);
        ImageView image = new ImageView(a);
        // Reusing the thumbnail's drawable means the dialog is never empty while the full image
        // downloads.
        image.setImageDrawable(thumbnail.getDrawable());
        // MATRIX scaling draws the image through the view's image matrix, which is what lets the
        // zoom controller scale and pan it.
        image.setScaleType(ImageView.ScaleType.MATRIX);
        image.setContentDescription("تصویر محصول " + product.name);
        viewport.addView(image, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams viewportParams = new FrameLayout.LayoutParams(-1, -1);
        // The 56 dp top and bottom margins keep the image clear of the close button (10 dp margin
        // plus 40 dp height, 50 dp) and the controls bar (also 10 + 40 = 50 dp).
        viewportParams.topMargin = a.dp(56);
        viewportParams.bottomMargin = a.dp(56);
        viewportParams.setMarginStart(a.dp(8));
        viewportParams.setMarginEnd(a.dp(8));
        root.addView(viewport, viewportParams);

        Button close = new Button(a);
        close.setText("×");
        close.setTextSize(22f);
        close.setTextColor(-1);
        close.setAllCaps(false);
        // A Button carries minimum sizes at both the TextView and View level, so both are zeroed
        // for the 40×40 dp layout size to take effect.
        close.setMinWidth(0);
        close.setMinimumWidth(0);
        close.setMinHeight(0);
        close.setPadding(0, 0, 0, 0);
        close.setContentDescription("بستن تصویر");
        close.setBackground(a.roundedBackground(ProductsActivity.COLOR_DARK_BUTTON, 20));
        close.setBackgroundTintList(ColorStateList.valueOf(ProductsActivity.COLOR_DARK_BUTTON));
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(a.dp(40), a.dp(40), Gravity.END | Gravity.TOP);
        closeParams.topMargin = a.dp(10);
        closeParams.setMarginEnd(a.dp(12));
        root.addView(close, closeParams);

        TextView zoomLevel = a.createText("۱۰۰٪", 12, -1, true);
        zoomLevel.setGravity(Gravity.CENTER);
        zoomLevel.setMinWidth(a.dp(52));
        zoomLevel.setContentDescription("میزان بزرگ\u200cنمایی تصویر");

        View zoomOut = a.createDarkButton("−", "کوچک\u200cنمایی تصویر");
        View zoomIn = a.createDarkButton("＋", "بزرگ\u200cنمایی تصویر");
        View zoomReset = a.createDarkButton("بازنشانی", "بازنشانی بزرگ\u200cنمایی تصویر");
        LinearLayout zoomControls = new LinearLayout(a);
        zoomControls.setGravity(Gravity.CENTER);
        // With RTL direction, the first child added sits rightmost, so the row reads zoom out,
        // level, zoom in, reset from right to left.
        zoomControls.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        zoomControls.addView(zoomOut, new LinearLayout.LayoutParams(a.dp(46), a.dp(36)));
        zoomControls.addView(zoomLevel, new LinearLayout.LayoutParams(-2, a.dp(36)));
        zoomControls.addView(zoomIn, new LinearLayout.LayoutParams(a.dp(46), a.dp(36)));
        LinearLayout.LayoutParams resetParams = new LinearLayout.LayoutParams(-2, a.dp(36));
        resetParams.setMarginStart(a.dp(8));
        zoomControls.addView(zoomReset, resetParams);
        FrameLayout.LayoutParams controlsParams = new FrameLayout.LayoutParams(-1, a.dp(40), Gravity.BOTTOM);
        controlsParams.bottomMargin = a.dp(10);
        root.addView(zoomControls, controlsParams);

        // One controller owns the image's zoom state and the level label; the three buttons here
        // and the load callback below all act on this same instance.
        ZoomController controller = new ZoomController(a, image, zoomLevel);
        // Each button gets a distinct mode value on the same controller, which the listener uses
        // to choose its action.
        zoomOut.setOnClickListener(new ZoomClickListener(controller, 0));
        zoomIn.setOnClickListener(new ZoomClickListener(controller, 1));
        zoomReset.setOnClickListener(new ZoomClickListener(controller, 2));

        ProgressBar progress = new ProgressBar(a);
        progress.setIndeterminateTintList(ColorStateList.valueOf(-1));
        progress.setContentDescription("در حال بارگذاری نسخه باکیفیت تصویر");
        // The spinner goes inside the viewport, not the root, so it is centred over the image area
        // between the margins.
        viewport.addView(progress, new FrameLayout.LayoutParams(a.dp(42), a.dp(42), Gravity.CENTER));

        dialog.setContentView(root);
        // Styling runs after every view has been added, so the whole tree is covered.
        ViewStyler.applyStyle(a, root);
        dialog.setCancelable(true);
        close.setOnClickListener(new DialogDismissListener(dialog, 0));

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ProductsActivity.COLOR_DARK_BACKGROUND));
            // -1 is MATCH_PARENT, so the window fills the screen in both directions.
            window.setLayout(-1, -1);
            window.setStatusBarColor(ProductsActivity.COLOR_DARK_BACKGROUND);
            window.setNavigationBarColor(ProductsActivity.COLOR_DARK_BACKGROUND);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        dialog.show();
        if (window != null) {
            // The full-screen layout is set again once the dialog is showing, so the window still
            // fills the screen after show().
            window.setLayout(-1, -1);
        }
        // The root starts transparent and fades in over 160 ms.
        root.setAlpha(0f);
        root.animate().alpha(1f).setDuration(160L).start();

        String largeUrl = product.imageLargeFile;
        // A large URL that is null, empty or only whitespace falls back to imageFile; for example,
        // a large URL of " " loads imageFile instead.
        String url = largeUrl != null && !largeUrl.trim().isEmpty() ? product.imageLargeFile : product.imageFile;
        // With no usable URL, the dialog keeps the thumbnail and hides the spinner, and no
        // download starts.
        if (url == null || url.trim().isEmpty()) {
            progress.setVisibility(View.GONE);
            return;
        }
        BitmapCallback onImage = new ImageLoadedCallback(progress, dialog, image, controller);
        Runnable onFailure = new ProgressHideTask(11, progress);
        // Passing false keeps full resolution, since this view is for zooming; the URL goes
        // through resolveImageUrl before it is fetched.
        this.activity.imageExecutor.execute(
            new ImageLoader(this.activity, ProductsActivity.resolveImageUrl(url), false, onImage, onFailure));
    }
}

package com.elrenor.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import shop.ShopServer;

/**
 * The start: both launchers in their host, Robolectric, against the shop replacement of stubs/.
 * Run by the README's start command; `mvn -B test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartStore {

    /**
     * Asserts nothing; writes screenshots under target/. NATIVE graphics mode is what makes draw()
     * produce real pixels. The qualifiers give a 411×891 dp screen at xhdpi, 822×1782 px. The wait
     * needs both thumbnails cached so they appear in the picture.
     */
    @Test
    public void start() throws Exception {
        ShopServer shop = new ShopServer(0);
        System.setProperty("shop.url", shop.url());
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // Products, then the thumbnails, arrive on the main looper.
        ShopTestBase.waitFor(() -> !activity.products.isEmpty() && activity.bitmapCache.size() == 2);
        show(activity.getWindow().getDecorView(), "target/store.png");
        shop.stop();
    }

    @Test
    public void startAccount() throws Exception {
        ShopServer shop = new ShopServer(0);
        System.setProperty("shop.url", shop.url());
        // Started as from the home screen, with no login_for_store extra, so the account screen
        // comes first.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The captcha question arrives on the main looper; it shows once the user taps "ورود به حساب".
        ShopTestBase.waitFor(() -> activity.hintText.getText().toString().startsWith("حاصل جمع "));
        View screen = activity.getWindow().getDecorView();
        print(screen);
        ShopTestBase.find(screen, "ورود به حساب").performClick();
        // Lets the tap's changes run before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        show(screen, "target/account.png");
        shop.stop();
    }

    static void print(View screen) {
        for (String text : ShopTestBase.texts(screen)) {
            // Empty texts are skipped so the output lists only what a person would read.
            if (!text.isEmpty()) {
                System.out.println(text);
            }
        }
    }

    /** Prints the screen's texts and writes a picture of it. */
    static void show(View screen, String path) throws Exception {
        print(screen);
        // Uses the laid-out size of the decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}

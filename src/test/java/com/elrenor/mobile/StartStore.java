package com.elrenor.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import shop.ShopServer;

/**
 * The start: the launcher in its host, Robolectric, against the shop replacement of stubs/.
 * Run by the README's start command; `mvn -B test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartStore {

    @Test
    public void start() throws Exception {
        ShopServer shop = new ShopServer(0);
        System.setProperty("shop.url", shop.url());
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // Products, then the thumbnails, arrive on the main looper.
        ShopTestBase.waitFor(() -> !activity.products.isEmpty() && activity.bitmapCache.size() == 2);
        View screen = activity.getWindow().getDecorView();
        for (String text : ShopTestBase.texts(screen)) {
            if (!text.isEmpty()) {
                System.out.println(text);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/store.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        shop.stop();
    }
}

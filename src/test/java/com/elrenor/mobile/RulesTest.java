/*
 * Checks app rules that need no server. These cover how sign-in and registration turn HTTP errors
 * and network exceptions into messages, how product image paths become URLs, and how the zoom
 * controller clamps, composes its image matrix and pans after a pinch. They also cover how the
 * insets listener adds system bars to a fixed base padding, and how Iterables.collect drains an
 * iterator. Failures are built as Retrofit error responses, and touches are built as synthetic
 * MotionEvents whose pointers are given as x, y pairs.
 */
package com.elrenor.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import app.listeners.WindowInsetsPaddingListener;
import app.listeners.ZoomController;

import collect.Iterables;
import collect.IteratorAdapter;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds a failed Retrofit response with the given status and raw body, labelled
     * application/json even when the body is not JSON, so the tests can reach the parse-failure
     * fallback.
     */
    static Response<?> error(int code, String body) {
        return Response.error(code, ResponseBody.create(MediaType.get("application/json"), body));
    }

    @Test
    public void signInMessagesByStatusAndFailure() {
        // For sign-in, 401, 400 and 503 map to fixed texts whatever the body says. A 404 shows the
        // body's message field, and a non-JSON body on 409 falls back to the generic server error.
        // The helpers are called with null as their first argument.
        assertEquals("نام کاربری یا رمز عبور درست نیست.", MainActivity.errorMessageOf(null, error(401, "{\"message\":\"x\"}")));
        assertEquals("اطلاعات ورود معتبر نیست.", MainActivity.errorMessageOf(null, error(400, "{}")));
        assertEquals("خطای داخلی سرور.", MainActivity.errorMessageOf(null, error(503, "")));
        assertEquals("حسابی نیست", MainActivity.errorMessageOf(null, error(404, "{\"message\":\"حسابی نیست\"}")));
        assertEquals("خطای سرور", MainActivity.errorMessageOf(null, error(409, "<html>")));
        // Each IOException subclass here gets its own text instead of the plain IOException one,
        // and the non-IO exception gets the unexpected-error text.
        assertEquals("سرور پیدا نشد؛ نشانی اتصال را بررسی کنید.", MainActivity.networkErrorMessage(null, new UnknownHostException()));
        assertEquals("زمان اتصال به پایان رسید.", MainActivity.networkErrorMessage(null, new SocketTimeoutException()));
        assertEquals("گواهی امنیتی سرور معتبر نیست.", MainActivity.networkErrorMessage(null, new SSLHandshakeException("x")));
        assertEquals("ارتباط با سرور برقرار نشد.", MainActivity.networkErrorMessage(null, new IOException()));
        assertEquals("خطای غیرمنتظره‌ای در ارتباط با سرور رخ داد.", MainActivity.networkErrorMessage(null, new IllegalStateException()));
    }

    @Test
    public void registrationMessagesUseTheBodyWhateverTheStatus() {
        // Registration shows the body's message even on 401, unlike sign-in, so the server chooses
        // the wording for a wrong code.
        assertEquals("کد تأیید درست نیست.", RegisterActivity.errorMessageOf(null, error(401, "{\"message\":\"کد تأیید درست نیست.\"}")));
        assertEquals("خطای سرور", RegisterActivity.errorMessageOf(null, error(500, "not json")));
        // The unknown-host text differs from the sign-in one: it asks the user to check the
        // internet connection rather than the connection address.
        assertEquals("سرور پیدا نشد؛ اتصال اینترنت را بررسی کنید.", RegisterActivity.networkErrorMessage(null, new UnknownHostException()));
        assertEquals("ارتباط با سرور برقرار نشد.", RegisterActivity.networkErrorMessage(null, new IOException()));
    }

    @Test
    public void imageUrlsResolveAgainstTheStoreHost() {
        // An absolute URL is kept as it is, and a path starting with a slash is resolved against
        // the store host. A bare file name is placed under the products folder, with its space
        // percent-encoded.
        assertEquals("http://127.0.0.1:8080/images/a.png", ProductsActivity.resolveImageUrl("http://127.0.0.1:8080/images/a.png"));
        assertEquals("https://store.example/img/a%20b.jpg", ProductsActivity.resolveImageUrl("/img/a%20b.jpg"));
        assertEquals("https://store.example/products/a%20b.jpg", ProductsActivity.resolveImageUrl("a b.jpg"));
    }

    @Test
    public void zoomClampsToOneToFourAndFitsAboutTheCentre() {
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).get();
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.MATRIX);
        // The fit scale is the smaller of 400/200 and 400/100, which is 2, so the image becomes
        // 400×200 and is centred vertically.
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        TextView label = new TextView(activity);
        ZoomController zoom = new ZoomController(activity, image, label);
        image.layout(0, 0, 400, 400);
        // 5 is above the maximum of 4, so the scale clamps to 4 and the label shows 400 percent in
        // Persian digits.
        zoom.setScale(5f);
        assertEquals("۴۰۰٪", label.getText().toString());
        zoom.translation[0] = 30f;
        zoom.setScale(2f);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Fit 2 with 100 px above and below, then 2x about (200, 200), then the 30 px pan.
        assertArrayEquals(new float[] {4f, 0f, -170f, 0f, 4f, 0f}, java.util.Arrays.copyOf(values, 6), 0.001f);
        // 0.2 clamps to the minimum of 1. That drops the pan to zero and restores the plain fit
        // matrix, with scale 2 and the vertical offset of 100.
        zoom.setScale(0.2f);
        assertEquals("۱۰۰٪", label.getText().toString());
        assertEquals(0f, zoom.translation[0], 0f);
        image.getImageMatrix().getValues(values);
        assertArrayEquals(new float[] {2f, 0f, 0f, 0f, 2f, 100f}, java.util.Arrays.copyOf(values, 6), 0.001f);
        // Zoomed in, a pinch ends with one finger still down: its next move pans by its own step.
        zoom.setScale(2f);
        // Pointer 1 goes down at (300, 300), and the two fingers then spread to (90, 90) and (320,
        // 320). The pointer-up has index 0, so the finger left down was last at (320, 320). Its
        // move to 325 must pan by 5 and not jump by the distance from the other finger.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 300, 300));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 90, 320, 320));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 90, 90, 320, 320));
        float panX = zoom.translation[0];
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 325, 325));
        assertEquals(5f, zoom.translation[0] - panX, 0.001f);
    }

    /**
     * Pointer i gets id i and takes its coordinates from xy[2i] and xy[2i+1]; down and event times
     * are zero, and both precisions are 1.
     */
    static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void insetsAddToTheFirstPaddingWithoutPilingUp() {
        View view = new View(RuntimeEnvironment.getApplication());
        // The four arguments are the base padding, and each call adds the insets to this base, so
        // applying the listener twice still gives base plus insets.
        WindowInsetsPaddingListener listener = new WindowInsetsPaddingListener(1, 2, 3, 4);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 20, 0, 0))
                .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 40))
                .setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(10, 0, 30, 0))
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build();
        assertSame(insets, listener.onApplyWindowInsets(view, insets));
        listener.onApplyWindowInsets(view, insets);
        // Left 1 + 10 and right 3 + 30 come from the display cutout, top 2 + 20 from the status
        // bar, and bottom 4 + 40 from the navigation bar. The 300 px keyboard inset is not added.
        assertArrayEquals(new int[] {11, 22, 33, 44},
                new int[] {view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()});
    }

    @Test
    public void collectDrainsTheIterator() {
        // An empty iterator yields the shared immutable Collections.EMPTY_LIST instance itself,
        // which assertSame checks, so callers cannot add to that result.
        assertSame(Collections.EMPTY_LIST, Iterables.collect(new IteratorAdapter(List.of().iterator())));
        assertEquals(List.of("a"), Iterables.collect(new IteratorAdapter(List.of("a").iterator())));
        assertEquals(List.of("a", "b", "c"), Iterables.collect(new IteratorAdapter(List.of("a", "b", "c").iterator())));
    }
}

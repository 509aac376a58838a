package com.elrenor.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/** Runs each test against a fresh shop replacement, with the app's shop.url setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    public static final String ADMIN = "09120000001";
    public static final String CUSTOMER = "09120000002";
    protected ShopServer shop;

    @Before
    public void startShop() throws Exception {
        shop = new ShopServer(0);
        // The app reads this property for the shop address, so it is set before any activity in
        // the test is built.
        System.setProperty("shop.url", shop.url());
    }

    @After
    public void stopShop() {
        // Cleared before stopping so nothing later points at a stopped server.
        System.clearProperty("shop.url");
        shop.stop();
    }

    /** Idles the main looper, where the app's callbacks arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms sleep, about ten seconds. Sleeping lets replies made off
        // the main thread be posted before the next idle.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** The answer to a captcha question "a + b", read off the screen as a person would. */
    public static String sumOf(CharSequence question) {
        // Keeps only ASCII digits and '+', so "حاصل جمع 3 + 4" becomes "3+4" and then 7. Persian
        // digits or a question without two terms would throw.
        String[] terms = question.toString().replaceAll("[^0-9+]", "").split("\\+");
        return String.valueOf(Integer.parseInt(terms[0]) + Integer.parseInt(terms[1]));
    }

    public static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** Stores a session the replacement knows, as a sign-in would. */
    public void signIn(String phone, String role) {
        shop.tokens.put("token-" + phone, phone);
        // commit() writes at once, so an activity built right after already sees the session.
        session().edit().putString("jwt", "token-" + phone).putString("role", role).commit();
    }

    /** The texts of the visible TextViews (buttons too) in the tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree; a TextView's text is taken and its children, if
        // any, are not walked.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first visible view whose text or content description is the given one. */
    public static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The content description is checked on every view, text only on TextViews; the search is
        // depth-first, so the first match in child order wins.
        if (label.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

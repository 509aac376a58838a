package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.listeners.WindowInsetsPaddingListener;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import storage.SessionStore;

import update.AuthApi;

/**
 * Shared view styling and the clients that talk to the shop's server.
 */
public class ViewStyler {
    public static Typeface typeface;
    /** One client for the calls without a session, so they share its connections and threads. */
    public static final OkHttpClient plainClient = new OkHttpClient();

    /**
     * Adds the system bars to the padding the view has now, on every insets pass.
     */
    public static void applyInsets(Activity activity, View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new WindowInsetsPaddingListener(
                view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()));
    }

    /**
     * Sets the app's font on every TextView in the tree, buttons too, keeping each one's style.
     */
    public static void applyStyle(Context context, View view) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansArabic-Regular.ttf");
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            textView.setTypeface(typeface, current == null ? Typeface.NORMAL : current.getStyle());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(context, group.getChildAt(i));
            }
        }
    }

    /**
     * The auth endpoints, without a session.
     */
    public static AuthApi getApi() {
        return retrofit(plainClient).create(AuthApi.class);
    }

    /**
     * The base URL is the system property shop.url, read at each call, else the shop's address.
     * Callbacks run on the main looper, as they touch views.
     */
    public static Retrofit retrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("shop.url", "https://shop.example/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    /**
     * Sends the stored token as a bearer token while the store holds one.
     */
    public static OkHttpClient clientFor(SessionStore store) {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            String token = store.getAccessToken();
            return chain.proceed(TextUtils.isEmpty(token) ? chain.request()
                    : chain.request().newBuilder().header("Authorization", "Bearer " + token).build());
        }).build();
    }
}

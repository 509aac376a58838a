package com.elrenor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class ProductsActivityStartTest {

    @Test
    public void launcherOpensStoreAndAccount() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Set<String> entries = new HashSet<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(info.activityInfo.name);
        }
        assertEquals(new HashSet<>(Arrays.asList(ProductsActivity.class.getName(), MainActivity.class.getName())), entries);
    }

    @Test
    public void freshStartPreparesStoreAndSignsOut() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE);
        prefs.edit().putString("jwt", "old-token").putString("role", "Admin").commit();
        // A server that takes the connection and never answers keeps the products request pending.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("shop.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();

            assertEquals("در حال آماده‌کردن ویترین...", activity.statusText.getText().toString());
            assertEquals("ورود", activity.accountButton.getText().toString());
            assertFalse(new SessionStore(activity, 21).isLoggedIn());
            assertFalse(prefs.contains("role"));
        } finally {
            System.clearProperty("shop.url");
        }
    }
}

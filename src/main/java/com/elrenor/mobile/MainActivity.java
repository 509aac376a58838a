/*
 * Drives the phone login screen and the signed-in menu that opens server pages. onCreate binds the
 * views, creates a SessionStore, reads whether the screen was opened to log in for the store, and
 * attaches MainClickListener instances told apart by an integer code; it requests a captcha only
 * when no session exists. The flags codeSent, requiresPassword and codeLocked decide which code
 * fields show through updateCodeViews. refreshButtons picks the visible buttons from the login and
 * admin state and then asks the server for the current user. After a login, onLoginSuccess stores
 * the token and role, and in store mode openAdminIndex hands off to AdminProductsActivity; the two
 * static helpers turn HTTP and network failures into fixed messages.
 */
package com.elrenor.mobile;

import util.ViewStyler;

import storage.SessionStore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import update.AuthApi;

import app.listeners.CurrentUserCallback;
import app.listeners.LoginCaptchaCallback;
import app.listeners.MainClickListener;

import com.elrenor.mobile.model.AuthModels;

import androidx.activity.ComponentActivity;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

import retrofit2.Response;

public class MainActivity extends ComponentActivity {

    public SessionStore sessionStore;
    public TextView statusText;
    public ScrollView scrollView;
    public EditText phoneInput;
    public EditText passwordInput;
    public EditText codeInput;
    public TextView hintText;
    public LinearLayout storeLoginLayout;
    public LinearLayout guestLayout;
    public Button sendCodeButton;
    public Button registerButton;
    public Button loginStoreButton;
    public Button backButton;
    public Button ordersButton;
    public Button profileButton;
    public Button ingredientsButton;
    public Button usersButton;
    public Button adminIndexButton;
    public Button adminRegisterButton;
    public Button logoutButton;
    public Button loginButton;
    public String captchaTicket = "";
    /**
     * Together with requiresPassword and codeLocked, this drives field visibility in
     * updateCodeViews; resetCodeState clears all three.
     */
    public boolean codeSent;
    /**
     * Both flags come from the login_for_store extra: storeMode picks which login layout shows,
     * and loginForStore decides whether a login leads on to openAdminIndex.
     */
    public boolean storeMode;
    public boolean loginForStore;
    /**
     * Makes openAdminIndex start the admin page and finish at most once, even when onResume and
     * onLoginSuccess both reach it.
     */
    public boolean navigated;
    public boolean requiresPassword;
    public boolean codeLocked;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Insets go on the scroll view, while the style is applied from the content root down.
        ViewStyler.applyInsets(this, findViewById(R.id.main_scroll));
        ViewStyler.applyStyle(this, findViewById(android.R.id.content));
        scrollView = findViewById(R.id.main_scroll);
        phoneInput = findViewById(R.id.phone_input);
        passwordInput = findViewById(R.id.password_input);
        codeInput = findViewById(R.id.code_input);
        hintText = findViewById(R.id.hint_text);
        statusText = findViewById(R.id.status_text);
        storeLoginLayout = findViewById(R.id.store_login_layout);
        guestLayout = findViewById(R.id.guest_layout);
        sendCodeButton = findViewById(R.id.send_code_button);
        registerButton = findViewById(R.id.register_button);
        loginStoreButton = findViewById(R.id.login_store_button);
        backButton = findViewById(R.id.back_button);
        ordersButton = findViewById(R.id.orders_button);
        profileButton = findViewById(R.id.profile_button);
        ingredientsButton = findViewById(R.id.ingredients_button);
        usersButton = findViewById(R.id.users_button);
        adminIndexButton = findViewById(R.id.admin_index_button);
        adminRegisterButton = findViewById(R.id.admin_register_button);
        logoutButton = findViewById(R.id.logout_button);
        loginButton = findViewById(R.id.login_button);
        // The value 21 is passed to SessionStore as it stands; the other activities pass the same
        // value.
        sessionStore = new SessionStore(this, 21);
        storeMode = loginForStore = getIntent().getBooleanExtra("login_for_store", false);
        // Each listener receives this activity and a code that selects its action; the codes 0 to
        // 11 are each used exactly once.
        ordersButton.setOnClickListener(new MainClickListener(this, 0));
        profileButton.setOnClickListener(new MainClickListener(this, 5));
        ingredientsButton.setOnClickListener(new MainClickListener(this, 6));
        usersButton.setOnClickListener(new MainClickListener(this, 7));
        adminIndexButton.setOnClickListener(new MainClickListener(this, 8));
        adminRegisterButton.setOnClickListener(new MainClickListener(this, 9));
        logoutButton.setOnClickListener(new MainClickListener(this, 10));
        registerButton.setOnClickListener(new MainClickListener(this, 11));
        loginStoreButton.setOnClickListener(new MainClickListener(this, 1));
        loginButton.setOnClickListener(new MainClickListener(this, 2));
        backButton.setOnClickListener(new MainClickListener(this, 3));
        // Runs before the captcha request, so the layouts already match the saved session on first
        // display.
        refreshButtons();
        if (!sessionStore.isLoggedIn()) {
            requestCaptcha();
        }

        // The send-code listener is attached after requestCaptcha has already disabled this
        // button.
        sendCodeButton.setOnClickListener(new MainClickListener(this, 4));
    }

    @Override
    public final void onResume() {
        super.onResume();
        SessionStore store = sessionStore;
        // In store mode, coming back with a session now present leaves for the admin page instead
        // of redrawing the menu.
        if (store != null && loginForStore && store.isLoggedIn()) {
            openAdminIndex();
            return;
        }
        if (sessionStore != null) {
            refreshButtons();
        }
    }

    /**
     * Saves the token and role under the keys jwt and role in two separate edits, then shows a
     * fixed welcome followed by the full name. In store mode the activity leaves through
     * openAdminIndex; otherwise refreshButtons redraws the screen for the new session.
     */
    public static void onLoginSuccess(MainActivity activity, AuthModels.AuthResponse response) {
        activity.sessionStore.prefs.edit().putString("jwt", response.token).apply();
        activity.sessionStore.prefs.edit().putString("role", response.role).apply();
        activity.statusText.setText("\u0648\u0631\u0648\u062f \u0645\u0648\u0641\u0642\u061b \u062e\u0648\u0634 \u0622\u0645\u062f\u06cc\u062f "
                + response.fullName);
        if (activity.loginForStore) activity.openAdminIndex(); else activity.refreshButtons();
    }

    /**
     * The button stays disabled until LoginCaptchaCallback handles the reply; the request uses
     * ViewStyler.getApi() rather than a client built from the session.
     */
    public final void requestCaptcha() {
        sendCodeButton.setEnabled(false);
        ViewStyler.getApi().getCaptcha().enqueue(new LoginCaptchaCallback(this));
    }

    /**
     * Returns to the state before a code is sent: clears the three flags and the second field, and
     * restores the fixed hint and button text. Because codeSent is then false, the closing
     * updateCodeViews hides passwordInput and shows the hint and code fields.
     */
    public final void resetCodeState() {
        codeSent = false;
        requiresPassword = false;
        codeLocked = false;
        passwordInput.setText("");
        passwordInput.setHint("\u06a9\u062f \u0634\u0634\u200c\u0631\u0642\u0645\u06cc \u067e\u06cc\u0627\u0645\u06a9\u200c\u0634\u062f\u0647");
        sendCodeButton.setText("\u0627\u0631\u0633\u0627\u0644 \u06a9\u062f \u067e\u06cc\u0627\u0645\u06a9\u06cc");
        codeInput.setEnabled(true);
        updateCodeViews();
    }

    /**
     * Unlike openAdminIndex, this neither checks the admin role nor finishes, so the caller
     * chooses adminOnly and this screen stays on the back stack.
     */
    public final void openAdminPage(String path, boolean adminOnly) {
        Intent intent = new Intent(this, AdminProductsActivity.class);
        intent.putExtra("access_token", sessionStore.getAccessToken());
        intent.putExtra("page_path", path);
        intent.putExtra("admin_only", adminOnly);
        startActivity(intent);
    }

    /**
     * A non-admin gets no new screen, but the activity still finishes, so the store-mode login
     * always closes this screen.
     */
    public final void openAdminIndex() {
        if (navigated) return; navigated = true;
        if (sessionStore.isAdmin()) {
            Intent intent = new Intent(this, AdminProductsActivity.class);
            intent.putExtra("access_token", sessionStore.getAccessToken());
            intent.putExtra("page_path", "/Admin/Index");
            intent.putExtra("admin_only", true);
            startActivity(intent);
        }
        finish();
    }

    public final void updateCodeViews() {
        if (passwordInput != null) {
            // فقط زمانی که درخواست کد پیامکی ارسال شده باشد، کادر کد پیامکی دیده شود.
            passwordInput.setVisibility(codeSent ? View.VISIBLE : View.GONE);
            // A required password gets hidden text input; otherwise the field accepts digits only.
            passwordInput.setInputType(requiresPassword
                    ? android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                    : android.text.InputType.TYPE_CLASS_NUMBER);
        }
        // Hint and code fields show before a code is sent, and afterwards only while a password is
        // required or the code is locked.
        int visibility = !codeSent || requiresPassword || codeLocked ? View.VISIBLE : View.GONE;
        // Example: with codeSent true and both other flags false the two views are GONE, and
        // setting codeLocked true shows them again.
        hintText.setVisibility(visibility);
        codeInput.setVisibility(visibility);
    }

    /**
     * Guests outside store mode see guestLayout, while guests in store mode see storeLoginLayout
     * and loginButton. Logged-in users see the common buttons, plus the two admin buttons only
     * when isAdmin is true.
     */
    public final void refreshButtons() {
        updateCodeViews();
        boolean logged = sessionStore.isLoggedIn();
        guestLayout.setVisibility(!logged && !storeMode ? View.VISIBLE : View.GONE);
        storeLoginLayout.setVisibility(!logged && storeMode ? View.VISIBLE : View.GONE);
        ordersButton.setVisibility(logged ? View.VISIBLE : View.GONE);
        profileButton.setVisibility(logged ? View.VISIBLE : View.GONE);
        ingredientsButton.setVisibility(logged ? View.VISIBLE : View.GONE);
        usersButton.setVisibility(logged ? View.VISIBLE : View.GONE);
        adminIndexButton.setVisibility(logged && sessionStore.isAdmin() ? View.VISIBLE : View.GONE);
        adminRegisterButton.setVisibility(logged && sessionStore.isAdmin() ? View.VISIBLE : View.GONE);
        logoutButton.setVisibility(logged ? View.VISIBLE : View.GONE);
        loginButton.setVisibility(!logged && storeMode ? View.VISIBLE : View.GONE);
        if (logged) {
            // Non-admins see a fixed status while the request runs; admins keep whatever status
            // text is already shown.
            if (!sessionStore.isAdmin()) statusText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc \u0645\u062f\u06cc\u0631\u06cc\u062a\u2026");
            // Every refresh that finds a session sends a new request through a client built from
            // sessionStore, and CurrentUserCallback receives the reply.
            ViewStyler.retrofit(ViewStyler.clientFor(sessionStore)).create(AuthApi.class).getCurrentUser()
                    .enqueue(new CurrentUserCallback(this));
        }
    }

    /**
     * Status codes are checked first: 401, 400 and any code of 500 or more map to fixed texts
     * without reading the body. Other codes, such as 403 or 404, use the body's message field, and
     * fall back to a fixed text when the body is missing, is not JSON, or lacks that field.
     */
    public static String errorMessageOf(MainActivity activity, Response response) {
        int code = response.raw().code();
        if (code == 401) return "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u06cc\u0627 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062f\u0631\u0633\u062a \u0646\u06cc\u0633\u062a.";
        if (code == 400) return "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0648\u0631\u0648\u062f \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.";
        if (code >= 500) return "\u062e\u0637\u0627\u06cc \u062f\u0627\u062e\u0644\u06cc \u0633\u0631\u0648\u0631.";
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // string() consumes the OkHttp body, so it can be read only once.
                return new JSONObject(errorBody.string()).optString("message", "\u062e\u0637\u0627\u06cc \u0633\u0631\u0648\u0631");
            } catch (Exception ignored) {
            }
        }
        return "\u062e\u0637\u0627\u06cc \u0633\u0631\u0648\u0631";
    }

    /**
     * The order of checks matters: the first three types are all IOException subclasses, so
     * testing IOException first would hide them. Any other throwable, such as a runtime exception,
     * gets the generic text.
     */
    public static String networkErrorMessage(MainActivity activity, Throwable throwable) {
        if (throwable instanceof UnknownHostException) return "\u0633\u0631\u0648\u0631 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f\u061b \u0646\u0634\u0627\u0646\u06cc \u0627\u062a\u0635\u0627\u0644 \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.";
        if (throwable instanceof SocketTimeoutException) return "\u0632\u0645\u0627\u0646 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0631\u0633\u06cc\u062f.";
        if (throwable instanceof SSLHandshakeException) return "\u06af\u0648\u0627\u0647\u06cc \u0627\u0645\u0646\u06cc\u062a\u06cc \u0633\u0631\u0648\u0631 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.";
        if (throwable instanceof IOException) return "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.";
        return "\u062e\u0637\u0627\u06cc \u063a\u06cc\u0631\u0645\u0646\u062a\u0638\u0631\u0647\u200c\u0627\u06cc \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0631\u062e \u062f\u0627\u062f.";
    }

}

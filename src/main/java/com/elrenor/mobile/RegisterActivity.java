/*
 * Collects registration details and a captcha answer. onCreate binds the fields, creates the
 * session store, wires the register, send-code and back buttons through RegisterClickListener
 * codes 0 to 2, and requests a captcha straight away. The two static helpers turn server and
 * network failures into fixed messages.
 */
package com.elrenor.mobile;

import util.ViewStyler;

import storage.SessionStore;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.CaptchaCallback;
import app.listeners.RegisterClickListener;

import androidx.activity.ComponentActivity;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

import retrofit2.Response;

public class RegisterActivity extends ComponentActivity {
    public EditText nameInput, emailInput, phoneInput, addressInput, codeInput, passwordInput;
    public TextView statusText, hintText;
    public LinearLayout securityQuestionLayout;
    public Button registerButton, sendCodeButton, backButton;
    /**
     * Starts empty and is neither read nor written anywhere else in this class.
     */
    public String captchaTicket = "";
    public SessionStore sessionStore;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewStyler.applyStyle(this, findViewById(android.R.id.content));
        nameInput = findViewById(R.id.register_name_input);
        emailInput = findViewById(R.id.register_email_input);
        phoneInput = findViewById(R.id.register_phone_input);
        addressInput = findViewById(R.id.register_address_input);
        codeInput = findViewById(R.id.code_input);
        passwordInput = findViewById(R.id.register_password_input);
        // The ids cross over: statusText is the hint_text view, while hintText is
        // register_hint_text.
        statusText = findViewById(R.id.hint_text);
        hintText = findViewById(R.id.register_hint_text);
        securityQuestionLayout = findViewById(R.id.security_question_layout);
        registerButton = findViewById(R.id.register_confirm_button);
        sendCodeButton = findViewById(R.id.register_send_code_button);
        backButton = findViewById(R.id.register_back_button);
        sessionStore = new SessionStore(this, 21);

        registerButton.setOnClickListener(new RegisterClickListener(this, 0));
        sendCodeButton.setOnClickListener(new RegisterClickListener(this, 1));
        backButton.setOnClickListener(new RegisterClickListener(this, 2));
        requestCaptcha();
    }

    /**
     * Loads a captcha on opening and after each send-code reply; the callback shows its question.
     */
    public final void requestCaptcha() {
        // The status is set before the call, so the user sees progress until CaptchaCallback
        // replies.
        statusText.setText("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u0631\u0633\u0634 \u0627\u0645\u0646\u06cc\u062a\u06cc\u2026");
        // Uses ViewStyler.getApi() rather than a client built from sessionStore.
        ViewStyler.getApi().getCaptcha().enqueue(new CaptchaCallback(this));
    }

    /**
     * Unlike MainActivity's version, this checks no status code, so every error uses the body's
     * message field or a fixed text when the body is missing, unparsable or lacks that field. For
     * example, a 500 with an HTML body falls through to the fixed text.
     */
    public static String errorMessageOf(RegisterActivity activity, Response response) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                return new JSONObject(errorBody.string()).optString("message", "\u062e\u0637\u0627\u06cc \u0633\u0631\u0648\u0631");
            } catch (Exception ignored) {
            }
        }
        return "\u062e\u0637\u0627\u06cc \u0633\u0631\u0648\u0631";
    }

    /**
     * Follows the same order as MainActivity: the specific IOException subclasses first, plain
     * IOException next, then a generic text. Only the host-not-found text differs from
     * MainActivity's version.
     */
    public static String networkErrorMessage(RegisterActivity activity, Throwable throwable) {
        if (throwable instanceof UnknownHostException) return "\u0633\u0631\u0648\u0631 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f\u061b \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.";
        if (throwable instanceof SocketTimeoutException) return "\u0632\u0645\u0627\u0646 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0631\u0633\u06cc\u062f.";
        if (throwable instanceof SSLHandshakeException) return "\u06af\u0648\u0627\u0647\u06cc \u0627\u0645\u0646\u06cc\u062a\u06cc \u0633\u0631\u0648\u0631 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.";
        if (throwable instanceof IOException) return "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.";
        return "\u062e\u0637\u0627\u06cc \u063a\u06cc\u0631\u0645\u0646\u062a\u0638\u0631\u0647\u200c\u0627\u06cc \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0631\u062e \u062f\u0627\u062f.";
    }
}

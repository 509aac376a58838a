/*
 * Handles the account-creation response. It re-enables the send button whatever the outcome. When
 * the response carries a token, it stores the token and role in the session preferences, reports
 * RESULT_OK and closes the screen; otherwise it shows the server or network error in the hint.
 */
package app.listeners;

import android.app.Activity;
import android.text.TextUtils;

import com.elrenor.mobile.RegisterActivity;
import com.elrenor.mobile.model.AuthModels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegisterCallback implements Callback {
    public final RegisterActivity activity;
    public RegisterCallback(RegisterActivity activity) { this.activity = activity; }
    @Override public final void onFailure(Call call, Throwable t) {
        activity.sendCodeButton.setEnabled(true);
        activity.hintText.setText(RegisterActivity.networkErrorMessage(activity, t));
    }
    @Override public final void onResponse(Call call, Response response) {
        // The button is re-enabled first because RegisterClickListener disables it while the
        // request is pending.
        activity.sendCodeButton.setEnabled(true);
        if (response.raw().isSuccessful() && response.body() != null) {
            AuthModels.AuthResponse auth = (AuthModels.AuthResponse) response.body();
            if (!TextUtils.isEmpty(auth.token)) {
                // The token is stored under "jwt" and the role under "role", through two separate
                // asynchronous apply calls.
                activity.sessionStore.prefs.edit().putString("jwt", auth.token).apply();
                activity.sessionStore.prefs.edit().putString("role", auth.role).apply();
                // Tells the caller that registration signed the user in.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return;
            }
        }
        // Covers a non-2xx status, a null body and a successful body with an empty token.
        activity.hintText.setText(RegisterActivity.errorMessageOf(activity, response));
    }
}

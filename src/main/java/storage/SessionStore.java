package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in session: the token under "jwt" and the role under "role".
 */
public final class SessionStore {
    public final SharedPreferences prefs;

    public SessionStore(Context context, int flags) {
        this.prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public final boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    public final boolean isAdmin() {
        return "Admin".equalsIgnoreCase(prefs.getString("role", null));
    }

    public final String getAccessToken() {
        return prefs.getString("jwt", null);
    }

    /**
     * Drops the token; the role is left for callers that remove it themselves.
     */
    public final void clear() {
        prefs.edit().remove("jwt").apply();
    }
}

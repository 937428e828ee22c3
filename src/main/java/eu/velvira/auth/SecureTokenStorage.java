package eu.velvira.auth;

import android.content.Context;
import android.content.SharedPreferences;
import java.time.Instant;

/**
 * The stored sign-in: the server's JWT and the time the app stops using it (24 hours after sign-in,
 * or the token's own exp claim if that comes first). Private app storage, one token at a time.
 */
public final class SecureTokenStorage {
    private static final String PREFS_NAME = "velvira_secure_tokens";
    private static final String KEY_TOKEN = "jwt_token";
    private static final String KEY_EXPIRES_AT = "expires_at";

    private final SharedPreferences prefs;

    public SecureTokenStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the token only if its signature verifies and it has not expired yet. */
    public boolean saveToken(String token, String expiresAt) {
        if (!JWTVerifier.INSTANCE.verifyToken(token) || JWTVerifier.INSTANCE.isTokenExpired(token)) {
            return false;
        }
        return prefs.edit().putString(KEY_TOKEN, token).putString(KEY_EXPIRES_AT, expiresAt).commit();
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    /** True when there is no token, or it is past either expiry. */
    public boolean isTokenExpired() {
        String token = getToken();
        String expiresAt = prefs.getString(KEY_EXPIRES_AT, null);
        return token == null || expiresAt == null || !Instant.now().isBefore(Instant.parse(expiresAt))
                || JWTVerifier.INSTANCE.isTokenExpired(token);
    }

    public void clearToken() {
        prefs.edit().clear().commit();
    }
}

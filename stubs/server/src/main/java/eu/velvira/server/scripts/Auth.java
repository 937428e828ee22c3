package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

/** auth.php: accounts (table "users") and sessions (table "sessions", one per issued token). */
public class Auth {
    public JsonObject register(Call c) {
        String email = c.require("email").trim().toLowerCase();
        String password = c.require("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Call.fail(400, "Invalid email address");
        if (password.length() < 10 || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*")) {
            throw Call.fail(400, "Password does not meet security requirements");
        }
        Db.Table users = c.db.table("users");
        JsonObject u = new JsonObject();
        synchronized (users) {
            if (users.find("email", email) != null) throw Call.fail(400, "User with this email already exists");
            u.addProperty("email", email);
            u.addProperty("username", email.substring(0, email.indexOf('@')));
            u.addProperty("display_name", c.require("display_name"));
            for (String f : new String[] {"motorcycle_brand", "motorcycle_model", "motorcycle_year", "avatar"}) {
                if (c.param(f) != null) u.addProperty(f, c.param(f));
            }
            if (("," + System.getProperty("velvira.server.admins", "") + ",").contains("," + email + ",")) u.addProperty("is_admin", true);
            String salt = UUID.randomUUID().toString();
            u.addProperty("salt", salt);
            u.addProperty("password_hash", hash(salt, password));
            users.insert(u);
        }
        return session(c, u);
    }

    public JsonObject login(Call c) {
        JsonObject u = c.db.table("users").find("email", c.require("email").trim().toLowerCase());
        if (u == null || !u.get("password_hash").getAsString().equals(hash(u.get("salt").getAsString(), c.require("password")))) {
            throw Call.fail(401, "Invalid credentials");
        }
        if (u.has("is_banned") && u.get("is_banned").getAsBoolean()) throw Call.fail(403, "Account banned");
        return session(c, u);
    }

    public JsonObject logout(Call c) {
        c.user();
        c.db.table("sessions").delete(s -> Db.is(s, "jti", c.claims.get("jti").getAsString()));
        return Call.ok("message", "Logged out");
    }

    public JsonObject me(Call c) {
        return Call.ok("user", profile(c.user()));
    }

    /** A user row as the app's UserProfile reads it: everything but the password. */
    public static JsonObject profile(JsonObject user) {
        JsonObject p = user.deepCopy();
        p.remove("salt");
        p.remove("password_hash");
        return p;
    }

    /** Opens a session: a token valid for 24 hours, and the user's profile. */
    private static JsonObject session(Call c, JsonObject u) {
        JsonObject s = new JsonObject();
        s.addProperty("jti", UUID.randomUUID().toString());
        s.add("user_id", u.get("id"));
        c.db.table("sessions").insert(s);
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.add("user_id", u.get("id"));
        claims.add("email", u.get("email"));
        claims.add("jti", s.get("jti"));
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 24 * 3600);
        return Call.ok("token", c.server.jwt.sign(claims), "user", profile(u));
    }

    private static String hash(String salt, String password) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

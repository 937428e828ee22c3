package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;

/** public_key.php: the key that verifies the tokens this server signs. */
public class PublicKey {
    public JsonObject get(Call c) {
        return Call.ok("public_key", c.server.jwt.publicKeyPem(), "algorithm", "RS256", "key_id", "local", "environment", "local");
    }
}

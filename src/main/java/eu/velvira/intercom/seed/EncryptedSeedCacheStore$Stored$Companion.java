/*
 * serializer() returns the shared StoredSerializer instance, typed as a plain Serializer.
 */
package eu.velvira.intercom.seed;

import unnamed.Serializer;
import unnamed.StoredSerializer;

public final class EncryptedSeedCacheStore$Stored$Companion {
    public final Serializer serializer() {
        return StoredSerializer.INSTANCE;
    }
}

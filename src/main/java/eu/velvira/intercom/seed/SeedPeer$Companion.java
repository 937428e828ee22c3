/*
 * serializer() returns the shared SeedPeerSerializer instance, typed as a plain Serializer.
 */
package eu.velvira.intercom.seed;

import unnamed.SeedPeerSerializer;
import unnamed.Serializer;

public final class SeedPeer$Companion {
    public final Serializer serializer() {
        return SeedPeerSerializer.INSTANCE;
    }
}

/*
 * serializer() returns the shared SeedWireSerializer instance, typed as a plain Serializer.
 */
package eu.velvira.intercom.seed;

import unnamed.SeedWireSerializer;
import unnamed.Serializer;

public final class SeedWire$Companion {
    public final Serializer serializer() {
        return SeedWireSerializer.INSTANCE;
    }
}

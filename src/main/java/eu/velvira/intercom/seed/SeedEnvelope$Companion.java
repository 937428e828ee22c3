/*
 * serializer() returns the shared SeedEnvelopeSerializer instance, typed as a plain Serializer.
 */
package eu.velvira.intercom.seed;

import unnamed.SeedEnvelopeSerializer;
import unnamed.Serializer;

public final class SeedEnvelope$Companion {
    public final Serializer serializer() {
        return SeedEnvelopeSerializer.INSTANCE;
    }
}

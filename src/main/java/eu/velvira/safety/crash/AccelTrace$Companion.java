/*
 * Hands out the single shared AccelTraceSerializer instance as a ValueSerializer.
 */
package eu.velvira.safety.crash;

import unnamed.AccelTraceSerializer;
import unnamed.ValueSerializer;

public final class AccelTrace$Companion {
    public final ValueSerializer serializer() {
        return AccelTraceSerializer.INSTANCE;
    }
}

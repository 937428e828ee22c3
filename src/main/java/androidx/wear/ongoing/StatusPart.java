/*
 * Common base type for the values kept in the status map.
 */
package androidx.wear.ongoing;

import unnamed.ParcelableObject;

abstract class StatusPart implements ParcelableObject {
    public StatusPart() {
    }
}

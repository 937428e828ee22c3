/*
 * Complication service that only passes the IDENTITY kind to RelayComplicationService, which
 * supplies its behaviour.
 */
package eu.velvira.wear;

import unnamed.ComplicationKind;
import unnamed.RelayComplicationService;

/** Watch-face complication for the identity. */
public final class IdentityComplicationService extends RelayComplicationService {
    public IdentityComplicationService() {
        super(ComplicationKind.IDENTITY);
    }
}

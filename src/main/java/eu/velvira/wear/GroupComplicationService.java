/*
 * Complication service whose behaviour comes from RelayComplicationService, selected by the GROUP
 * kind passed to the constructor.
 */
package eu.velvira.wear;

import unnamed.ComplicationKind;
import unnamed.RelayComplicationService;

/** Watch-face complication for the group. */
public final class GroupComplicationService extends RelayComplicationService {
    public GroupComplicationService() {
        super(ComplicationKind.GROUP);
    }
}

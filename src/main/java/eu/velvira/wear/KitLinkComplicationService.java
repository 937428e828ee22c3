package eu.velvira.wear;

import unnamed.ComplicationKind;
import unnamed.RelayComplicationService;

/**
 * Watch-face complication for the kit link.
 */
public final class KitLinkComplicationService extends RelayComplicationService {
    public KitLinkComplicationService() {
        // Only selects the kind. All behaviour comes from RelayComplicationService.
        super(ComplicationKind.KIT_LINK);
    }
}

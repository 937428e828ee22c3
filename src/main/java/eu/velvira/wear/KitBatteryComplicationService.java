/*
 * Only passes the KIT_BATTERY kind to RelayComplicationService, which supplies all of its
 * behaviour.
 */
package eu.velvira.wear;

import unnamed.ComplicationKind;
import unnamed.RelayComplicationService;

/**
 * Watch-face complication for the kit battery.
 */
public final class KitBatteryComplicationService extends RelayComplicationService {
    public KitBatteryComplicationService() {
        super(ComplicationKind.KIT_BATTERY);
    }
}

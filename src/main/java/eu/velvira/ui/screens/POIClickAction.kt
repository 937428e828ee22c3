/*
 * Zero-argument click handler that passes its fixed POI to onPOIClick.
 */
package eu.velvira.ui.screens

import eu.velvira.managers.POI

private class POIClickAction(
    private val onPOIClick: (POI) -> Unit,
    private val poi: POI
) : () -> Unit {
    override fun invoke() {
        onPOIClick(poi)
    }
}

/*
 * Adapts a per-track key function to index lookup; a bad index makes List.get throw.
 */
package eu.velvira.ui.screens

import eu.velvira.api.TrackInfo

class TrackItemKeyLambda(
    private val key: (TrackInfo) -> Any,
    private val items: List<TrackInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

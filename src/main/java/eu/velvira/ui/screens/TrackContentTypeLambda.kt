/*
 * Turns a per-track content-type function into an index-based one by reading items[index].
 */
package eu.velvira.ui.screens

import eu.velvira.api.TrackInfo

class TrackContentTypeLambda(
    private val contentType: (TrackInfo) -> Any?,
    private val items: List<TrackInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/*
 * Maps a list index to the key function's result for the motorcycle at that index.
 */
package eu.velvira.ui.screens.garage

import eu.velvira.api.Motorcycle

class ItemKeyLambda(
    private val key: Function1<Motorcycle, Any>,
    private val items: List<Motorcycle>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

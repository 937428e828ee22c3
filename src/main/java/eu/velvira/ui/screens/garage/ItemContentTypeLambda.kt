/*
 * Turns a per-motorcycle content-type function into an index-based one by reading the item at each
 * index.
 */
package eu.velvira.ui.screens.garage

import eu.velvira.api.Motorcycle

class ItemContentTypeLambda(
    private val contentType: Function1<Motorcycle, Any?>,
    private val items: List<Motorcycle>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

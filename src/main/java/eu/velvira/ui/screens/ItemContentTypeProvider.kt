/*
 * Returns the contentType function's result for the item at a given index.
 */
package eu.velvira.ui.screens

class ItemContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

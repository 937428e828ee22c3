/*
 * Returns the key function's result for the item at a given index.
 */
package eu.velvira.ui.screens

class ItemKeyProvider(
    private val key: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}

package eu.velvira.ui.screens.online

// Maps an index to the content type of the item at that index.
class ItemContentTypeAtIndex(
    val contentType: (item: Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    /**
     * Index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

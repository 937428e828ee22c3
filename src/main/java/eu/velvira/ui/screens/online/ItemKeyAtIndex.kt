package eu.velvira.ui.screens.online

// Maps an index to the key of the item at that index.
class ItemKeyAtIndex(
    val key: (item: Any) -> Any,
    val items: List<Any>
) : (Int) -> Any {
    /**
     * Index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

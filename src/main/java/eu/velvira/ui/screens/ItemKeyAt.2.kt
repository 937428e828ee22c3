package eu.velvira.ui.screens

class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps a list index to that item's key; an index outside items throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}

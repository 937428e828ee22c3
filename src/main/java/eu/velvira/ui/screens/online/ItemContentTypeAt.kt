package eu.velvira.ui.screens.online

/** contentType do `items`: devolve o tipo do item na posição indicada. */
class ItemContentTypeAt(
    private val contentType: (LeaderEntry) -> Any?,
    private val items: List<LeaderEntry>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index falls outside items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

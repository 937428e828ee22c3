package eu.velvira.ui.screens.online

/** key do `items`: devolve a chave do item na posição indicada. */
class ItemKeyAt(
    private val key: (LeaderEntry) -> Any,
    private val items: List<LeaderEntry>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index falls outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

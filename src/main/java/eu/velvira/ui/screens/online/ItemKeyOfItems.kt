/*
 * Maps a list position to its item's key, which may be null.
 */
package eu.velvira.ui.screens.online

class ItemKeyOfItems(
    val key: (item: Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(items[index])
}

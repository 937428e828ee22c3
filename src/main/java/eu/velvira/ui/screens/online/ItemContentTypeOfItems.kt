/*
 * Maps a list position to its item's content type through contentType.
 */
package eu.velvira.ui.screens.online

class ItemContentTypeOfItems(
    val contentType: (item: Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}

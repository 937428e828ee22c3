package eu.velvira.ui.screens

// Maps a list index to the value the given function yields for the item at that index.
internal class KeyAtIndex(
	private val key: (Any?) -> Any?,
	private val items: List<Any?>
) : (Int) -> Any? {
	override fun invoke(index: Int): Any? {
		// An index outside items throws before the key function runs.
		val item = items[index]
		return key(item)
	}
}

package eu.velvira.ui.screens.online

// Default lambda that yields no content type for any item.
object NullItemContentType : (Any?) -> Nothing? { override fun invoke(i: Any?): Nothing? = null }

package eu.velvira.ui.screens.online

// Default lambda that yields no value for any item.
object NullItemKey : (Any?) -> Nothing? { override fun invoke(i: Any?): Nothing? = null }

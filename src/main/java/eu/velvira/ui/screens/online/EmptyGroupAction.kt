package eu.velvira.ui.screens.online

// An object that represents an empty group action.
// It's a function that does nothing.
object EmptyGroupAction : () -> Unit {
    /**
     * Fits anywhere a () -> Unit handler is expected, and all uses share one instance.
     */
    override fun invoke() {}
}

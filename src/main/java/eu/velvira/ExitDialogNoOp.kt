package eu.velvira

/**
 * Shared single instance for dialog callbacks that must have no effect.
 */
object ExitDialogNoOp: () -> Unit {
    override fun invoke() {
        // Intentionally does nothing.
    }
}

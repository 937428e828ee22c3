package eu.velvira

/**
 * Singleton passed as the tracks list's save-track callback.
 */
object TracksListFirstNoOp : () -> Unit {
    // Intentionally does nothing.
    override fun invoke() {
    }
}

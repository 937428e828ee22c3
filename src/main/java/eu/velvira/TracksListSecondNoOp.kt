package eu.velvira

/**
 * Singleton passed as the tracks list's start-recording callback.
 */
object TracksListSecondNoOp : () -> Unit {
    // Intentionally does nothing.
    override fun invoke() {
    }
}

package eu.velvira

/**
 * Singleton passed as the headset screen's connection-test callback.
 */
object HeadsetTestNoOp : () -> Unit {
    // Intentionally does nothing.
    override fun invoke() {
    }
}

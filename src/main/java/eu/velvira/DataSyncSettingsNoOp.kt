package eu.velvira

/**
 * Singleton passed as the data sync screen's manage callback.
 */
object DataSyncSettingsNoOp : () -> Unit {
    // Intentionally does nothing.
    override fun invoke() {
    }
}

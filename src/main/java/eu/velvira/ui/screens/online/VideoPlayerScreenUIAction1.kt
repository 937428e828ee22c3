/*
 * A single shared callback instance that does nothing when invoked.
 */
package eu.velvira.ui.screens.online

private object VideoPlayerScreenUIAction1 : () -> Unit {
    override fun invoke() {
        // No-op.
    }
}

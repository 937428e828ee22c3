/*
 * A singleton callback of type () -> Unit; calling it has no effect.
 */
package eu.velvira.ui.screens.online

private object VideoPlayerScreenUIAction2 : () -> Unit {
    override fun invoke() {
        // No-op.
    }
}

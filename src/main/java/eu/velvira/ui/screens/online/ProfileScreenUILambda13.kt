/*
 * A no-op action: invoking it does nothing and returns Unit.
 */
package eu.velvira.ui.screens.online

private object ProfileScreenUILambda13 : () -> Unit {
    override fun invoke() {
    }
}

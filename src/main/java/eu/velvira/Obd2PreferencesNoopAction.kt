/*
 * Shared singleton callable whose invoke is empty, so calling it changes nothing.
 */
package eu.velvira

object Obd2PreferencesNoopAction : () -> Unit {
    override operator fun invoke() {
    }
}

/*
 * Shared singleton callable whose invoke is empty, so calling it changes nothing.
 */
package eu.velvira

object MaintenanceLogNoopAction : () -> Unit {
    override operator fun invoke() {
    }
}

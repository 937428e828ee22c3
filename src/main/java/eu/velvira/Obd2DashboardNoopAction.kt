/*
 * Shared singleton callable with an empty body; invoking it has no effect.
 */
package eu.velvira

object Obd2DashboardNoopAction : () -> Unit {
    override operator fun invoke() {
    }
}

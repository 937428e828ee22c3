/*
 * Shared Int callback that ignores its argument and does nothing.
 */
package eu.velvira

object MotorcycleGarageNoop : (Int) -> Unit {
    override fun invoke(it: Int) {}
}

/*
 * Key function returning null for any item passed to it.
 */
package eu.velvira.ui.screens

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}

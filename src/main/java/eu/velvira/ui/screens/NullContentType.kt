/*
 * Content type function that returns null for every item it gets.
 */
package eu.velvira.ui.screens

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}

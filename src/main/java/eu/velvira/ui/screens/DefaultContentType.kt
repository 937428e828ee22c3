/*
 * Content-type function that ignores its argument and always returns null.
 */
package eu.velvira.ui.screens

object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}

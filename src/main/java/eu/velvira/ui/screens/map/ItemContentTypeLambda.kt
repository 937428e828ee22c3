/*
 * Turns a per-item content-type function into an index-based one by applying it to items[index].
 */
package eu.velvira.ui.screens.map

class ItemContentTypeLambda(
                                        private val contentType: (Any?) -> Any?,
                                        private val items: List<Any>) : (Int) -> Any? {
                                 /**
                                  * An index outside the list's range throws instead of returning
                                  * null.
                                  */
                                 override fun invoke(index: Int) = contentType(items[index])
                             }

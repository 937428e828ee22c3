/*
 * Turns a per-item key function into an index-based one that applies it to items[index].
 */
package eu.velvira.ui.screens.map

class ItemKeyLambda(
                                        private val key: (Any?) -> Any,
                                        private val items: List<Any>) : (Int) -> Any {
                                 override fun invoke(index: Int) = key(items[index])
                             }

/*
 * Gives every motorcycle a null content type, so all items share one type.
 */
package eu.velvira.ui.screens.garage

import eu.velvira.api.Motorcycle

object NullContentType : Function1<Motorcycle, Nothing?> {
    override fun invoke(it: Motorcycle): Nothing? = null
}

/*
 * Stateless singleton of type () -> Unit; invoking it does nothing.
 */
package eu.velvira.ui.screens

object ProfileScreenAction8 : () -> Unit {
        override fun invoke() {
        }
    }

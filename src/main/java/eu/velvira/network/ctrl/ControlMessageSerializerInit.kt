/*
 * Builds a kotlinx.serialization sealed-class serializer for ControlMessage by pairing each listed
 * subclass with its generated serializer. The string is used as the serial name of the base type.
 * Calling the object as a function creates a new serializer on each call. The two arrays are
 * matched by index, so they must keep the same length and order.
 */
package eu.velvira.network.ctrl

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

/** Builds the polymorphic serializer covering every [ControlMessage] subtype. */
@OptIn(InternalSerializationApi::class)
internal object ControlMessageSerializerInit : () -> KSerializer<ControlMessage> {
    override fun invoke(): KSerializer<ControlMessage> {
        // A new ControlMessage subtype must be added to both arrays at the same position, or this
        // serializer will not handle it.
        return SealedClassSerializer<ControlMessage>(
            "eu.velvira.network.ctrl.ControlMessage",
            ControlMessage::class,
            arrayOf(ControlMessage.AudioLevel::class, ControlMessage.Bye::class, ControlMessage.EmergencySOS::class, ControlMessage.Error::class, ControlMessage.HazardAlert::class, ControlMessage.Hello::class, ControlMessage.LocationUpdate::class, ControlMessage.Mute::class, ControlMessage.Ping::class, ControlMessage.Pong::class, ControlMessage.RouteUpdate::class),
            arrayOf(ControlMessage.AudioLevel.serializer(), ControlMessage.Bye.serializer(), ControlMessage.EmergencySOS.serializer(), ControlMessage.Error.serializer(), ControlMessage.HazardAlert.serializer(), ControlMessage.Hello.serializer(), ControlMessage.LocationUpdate.serializer(), ControlMessage.Mute.serializer(), ControlMessage.Ping.serializer(), ControlMessage.Pong.serializer(), ControlMessage.RouteUpdate.serializer())
        )
    }
}

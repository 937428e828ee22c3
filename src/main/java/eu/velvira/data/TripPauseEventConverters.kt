/*
 * Converts pause event fields to and from strings. Enums are stored by constant name, and refuel
 * data, media data and string lists are stored as Gson JSON. Null passes through the nullable
 * converters.
 */
package eu.velvira.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TripPauseEventConverters {
    private val gson = Gson()

    fun fromPauseEventType(value: PauseEventType): String = value.name

    /**
     * valueOf throws IllegalArgumentException for any name that is not a PauseEventType constant.
     */
    fun toPauseEventType(value: String): PauseEventType = PauseEventType.valueOf(value)

    fun fromRefuelData(value: RefuelData?): String? = value?.let { gson.toJson(it) }

    fun toRefuelData(value: String?): RefuelData? = value?.let { gson.fromJson(it, RefuelData::class.java) }

    fun fromMediaData(value: MediaData?): String? = value?.let { gson.toJson(it) }

    fun toMediaData(value: String?): MediaData? = value?.let { gson.fromJson(it, MediaData::class.java) }

    fun fromMediaType(value: MediaType): String = value.name

    fun toMediaType(value: String): MediaType = MediaType.valueOf(value)

    fun fromStringList(value: List<String>): String = gson.toJson(value)

    fun toStringList(value: String): List<String> {
        // TypeToken keeps the List<String> element type, which a plain class literal would lose to
        // erasure.
        val listType = object : TypeToken<List<String>>() {}.type
        return gson.fromJson(value, listType)
    }
}

/*
 * Builds reusable text checks that each return an error message, or null when the value passes;
 * email and minLength let blank input through and leave emptiness to required.
 */
package eu.velvira.components

import android.util.Patterns

object Validators {
    fun required(fieldName: String = "This field"): (String) -> String? = { value ->
        if (value.isBlank()) "$fieldName is required" else null
    }

    fun email(): (String) -> String? = { value ->
        if (value.isNotBlank() && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            "Invalid email address"
        } else null
    }

    fun minLength(length: Int): (String) -> String? = { value ->
        if (value.isNotBlank() && value.length < length) {
            "Must be at least $length characters"
        } else null
    }

    fun maxLength(length: Int): (String) -> String? = { value ->
        if (value.length > length) "Must be at most $length characters" else null
    }

    /**
     * Validators run in the given order and stop at the first message; with none given, every
     * value passes.
     */
    fun combine(vararg validators: (String) -> String?): (String) -> String? = { value ->
        validators.firstNotNullOfOrNull { it(value) }
    }
}

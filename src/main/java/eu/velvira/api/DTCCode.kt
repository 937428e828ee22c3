/*
 * Pairs a code with its description, with optional severity and category and an is_active flag
 * that defaults to true.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class DTCCode(
    val code: String,
    val description: String,
    val severity: String?,
    val category: String?,
    @SerializedName("is_active")
    val isActive: Boolean = true
)

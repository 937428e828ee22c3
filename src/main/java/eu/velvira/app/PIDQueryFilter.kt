/*
 * Groups optional filter criteria, each defaulting to null when omitted.
 */
package eu.velvira.app

data class PIDQueryFilter(
    val brand: String? = null,
    val model: String? = null,
    val year: Int? = null,
    val category: String? = null,
    val searchTerm: String? = null
)

/*
 * Sealed outcome of a custom command: a parsed response with display text, an error with an
 * optional code, or no data.
 */
package eu.velvira.app

/**
 * Rezultat executării unei comenzi custom
 */
sealed class OBD2CommandResult {
    data class Success(val response: OBD2CustomResponse, val displayValue: String) : OBD2CommandResult()
    data class Error(val message: String, val code: String? = null) : OBD2CommandResult()
    object NoData : OBD2CommandResult()
}

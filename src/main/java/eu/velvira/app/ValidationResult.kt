package eu.velvira.app

/**
 * Outcome of a validation: either the formatted value or the reason it was rejected.
 */
sealed class ValidationResult {
    /**
     * Being sealed, a when over Valid and Invalid needs no else branch.
     */
    data class Valid(val formatted: String) : ValidationResult()
    data class Invalid(val reason: String) : ValidationResult()
}

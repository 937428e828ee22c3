/*
 * Four sharing levels that map onto three backend strings.
 */
package eu.velvira.tracking

enum class SharingMode {
    FRIENDS_ONLY,
    GROUP,
    PUBLIC,
    PRIVATE;

    /**
     * FRIENDS_ONLY and GROUP both yield "partial", so that string cannot tell them apart.
     */
    fun toBackendMode(): String = when (this) {
        PRIVATE -> "off"
        FRIENDS_ONLY, GROUP -> "partial"
        PUBLIC -> "full"
    }
}

package eu.velvira.data

import kotlinx.serialization.Serializable

/**
 * Fields without a default (name, createdAt, distance, estimatedDuration, difficulty, roadTypes)
 * must be present when decoding, or deserialization fails; the rest fall back to their defaults.
 * RouteDifficulty and RoadType must be serializable too, and renaming any property changes its
 * serialized key.
 */
@Serializable
data class SavedRoute(
    val id: Long = 0,
    
    // === ZÁKLADNÍ INFORMACE ===
    val name: String,
    val title: String? = null, // Detailní nadpis
    val description: String? = null, // Popis trasy
    val createdAt: Long,
    val createdBy: String? = null, // Jméno uživatele, který trasu vytvořil
    
    // === GPS A MAPOVÉ INFORMACE ===
    val startLocationName: String? = null,
    val endLocationName: String? = null,
    val startLatitude: Double? = null,
    val startLongitude: Double? = null,
    val endLatitude: Double? = null,
    val endLongitude: Double? = null,
    
    // === TECHNICKÉ ÚDAJE ===
    val distance: Float,
    val estimatedDuration: Long,
    val difficulty: RouteDifficulty,
    val roadTypes: List<RoadType>,
    
    // === SLEDOVACÍ STATISTIKY ===
    val timesRidden: Int = 0,
    val averageDuration: Long = 0L,
    val bestTime: Long = 0L, // nejlepší čas
    val averageSpeed: Float = 0f, // průměrná rychlost
    val maxSpeedRecorded: Float = 0f, // nejvyšší rychlost
    
    // === HODNOCENÍ A OBLÍBENÉ ===
    val rating: Float = 0f, // Uživatelské hodnocení
    val ratingCount: Int = 0, // Počet hodnocení
    val isFavorite: Boolean = false,
    
    // === SERVER API ===
    val isSyncedToServer: Boolean = false,
    val serverRouteId: String? = null,
    val isPublic: Boolean = false, // Veřejně dostupná trasa
    
    // === KATEGORIE A TAGY ===
    val tags: List<String> = emptyList(),
    val thumbnailUrl: String? = null
)

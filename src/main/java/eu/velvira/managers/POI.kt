package eu.velvira.managers

/** A point of interest as POIManager hands it out; distance is in km from the search position. */
data class POI(
    val id: String,
    val name: String,
    val category: String,
    val latitude: Double,
    val longitude: Double,
    val distance: Double?,
    val address: String?,
    val phone: String?,
    val website: String?,
    val openingHours: String?,
    val rating: Float?,
    val reviewCount: Int?,
    val notes: String?,
    val photoUrl: String?,
    val verified: Boolean,
    val addedBy: String?,
    val createdAt: Long?
)

data class POICategory(val id: String, val name: String, val icon: String)

/** What the rider enters for a new POI. */
data class POIRequest(
    val name: String,
    val category: String,
    val latitude: Double,
    val longitude: Double,
    val address: String? = null,
    val phone: String? = null,
    val website: String? = null,
    val openingHours: String? = null,
    val notes: String? = null
)

package eu.velvira.api

/** Brand with optional OBD2 connector info */
data class Brand(
    val id: Int,
    val name: String,
    val country: String?,
    val obd2_protocol: String?,
    val connector_type: String?,
    val has_obd2: Boolean?
)

/*
 * Pairs a success flag with OBD2 data for each listed motorcycle.
 */
package eu.velvira.api

data class AllMotorcyclesOBD2Response(
    val success: Boolean,
    val motorcycles: List<MotorcycleOBD2Data>
)

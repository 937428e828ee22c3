@file:JvmName("BrandSpecificPIDsKt")

package eu.velvira.app

/**
 * Extension to read brand-specific PIDs
 */
suspend fun OBD2Manager.readBrandSpecificPID(
    brand: MotorcycleBrand,
    pid: BrandPID
): Any? {
    // A null response returns null before the parser runs, so parsers only see non-null text.
    val response = readPID(pid.pid) ?: return null
    return pid.parser(response)
}

/**
 * Get all available brand-specific PIDs
 */
fun OBD2Manager.getAvailableBrandPIDs(brand: MotorcycleBrand): List<BrandPID> {
    // The result depends only on brand, not on this manager's state.
    return BrandSpecificPIDs.getPIDsForBrand(brand)
}

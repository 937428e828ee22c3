/*
 * Maps a VIN prefix to a MotorcycleBrand, then maps a brand to its list of BrandPID entries, each
 * carrying its own reply parser. Callers run detectBrandFromVIN first and pass the result to
 * getPIDsForBrand. Only the Honda list holds an entry; every other brand and UNKNOWN yield an
 * empty list. The four parsers share one rule: strip '>' prompts, split on single spaces and read
 * the last token as hex.
 */
package eu.velvira.app

object BrandSpecificPIDs {

    /**
     * Detect brand from VIN
     */
    fun detectBrandFromVIN(vin: String): MotorcycleBrand {
        // Checks run top to bottom and the first matching prefix wins. startsWith is
        // case-sensitive, so a lowercase VIN falls through to UNKNOWN.
        return when {
            vin.startsWith("1HD") -> MotorcycleBrand.HARLEY_DAVIDSON
            vin.startsWith("JH2") -> MotorcycleBrand.HONDA
            vin.startsWith("JYA") -> MotorcycleBrand.YAMAHA
            vin.startsWith("WBA") || vin.startsWith("WBS") -> MotorcycleBrand.BMW
            vin.startsWith("ZDM") -> MotorcycleBrand.DUCATI
            vin.startsWith("JKAVFK") -> MotorcycleBrand.KAWASAKI
            vin.startsWith("JS1") -> MotorcycleBrand.SUZUKI
            vin.startsWith("VBK") || vin.startsWith("VBKV") -> MotorcycleBrand.KTM
            vin.startsWith("SMT") -> MotorcycleBrand.TRIUMPH
            vin.startsWith("ZD4") -> MotorcycleBrand.APRILIA
            else -> MotorcycleBrand.UNKNOWN
        }
    }

    /**
     * Get brand-specific PIDs
     */
    fun getPIDsForBrand(brand: MotorcycleBrand): List<BrandPID> {
        // This when is used as an expression with no else, so it must cover every MotorcycleBrand
        // value; a new brand needs a branch here before it compiles.
        return when (brand) {
            MotorcycleBrand.HONDA -> getHondaPIDs()
            MotorcycleBrand.YAMAHA -> getYamahaPIDs()
            MotorcycleBrand.BMW -> getBMWPIDs()
            MotorcycleBrand.DUCATI -> getDucatiPIDs()
            MotorcycleBrand.KAWASAKI -> getKawasakiPIDs()
            MotorcycleBrand.SUZUKI -> getSuzukiPIDs()
            MotorcycleBrand.HARLEY_DAVIDSON -> getHarleyPIDs()
            MotorcycleBrand.KTM -> getKTMPIDs()
            MotorcycleBrand.TRIUMPH -> getTriumphPIDs()
            MotorcycleBrand.APRILIA -> getApriliaPIDs()
            // An unrecognised VIN ends here with no PIDs rather than an error, so callers must
            // handle an empty list.
            MotorcycleBrand.UNKNOWN -> emptyList()
        }
    }

    // Honda-specific PIDs
    private fun getHondaPIDs(): List<BrandPID> = listOf(
        BrandPID(
            pid = "2101",
            name = "Gear Position",
            description = "Current gear selection",
            minValue = 0,
            maxValue = 6,
            parser = { response -> parseGearPosition(response) }
        )
    )

    // Yamaha-specific PIDs
    private fun getYamahaPIDs(): List<BrandPID> = emptyList()

    // BMW-specific PIDs
    private fun getBMWPIDs(): List<BrandPID> = emptyList()

    // Ducati-specific PIDs
    private fun getDucatiPIDs(): List<BrandPID> = emptyList()

    private fun getKawasakiPIDs(): List<BrandPID> = emptyList()
    private fun getSuzukiPIDs(): List<BrandPID> = emptyList()
    private fun getHarleyPIDs(): List<BrandPID> = emptyList()
    private fun getKTMPIDs(): List<BrandPID> = emptyList()
    private fun getTriumphPIDs(): List<BrandPID> = emptyList()
    private fun getApriliaPIDs(): List<BrandPID> = emptyList()

    // PID value parsers
    private fun parseGearPosition(response: String): Int? {
        // Parse gear position from OBD2 response
        val bytes = response.replace(">", "").split(" ")
        // Only the final token is read, as hex: '41 01 03' gives 3. A trailing space leaves an
        // empty last token, so 'A1 04 ' gives null, as does any non-hex token.
        return bytes.lastOrNull()?.toIntOrNull(16)
    }

    /**
     * Uses the same last-token rule as gear position and returns the raw byte value with no range
     * check.
     */
    private fun parseTractionControl(response: String): Int? {
        val bytes = response.replace(">", "").split(" ")
        return bytes.lastOrNull()?.toIntOrNull(16)
    }

    /**
     * Any nonzero last byte maps to true and '00' maps to false. An unparsable token yields null,
     * so callers see three possible outcomes.
     */
    private fun parseABSStatus(response: String): Boolean? {
        val bytes = response.replace(">", "").split(" ")
        return bytes.lastOrNull()?.toIntOrNull(16)?.let { it > 0 }
    }

    private fun parseRidingMode(response: String): String? {
        val bytes = response.replace(">", "").split(" ")
        // A missing or non-hex token returns null instead of a label. A hex value prints in
        // decimal, so '0A' gives 'Mode 10'.
        val mode = bytes.lastOrNull()?.toIntOrNull(16) ?: return null
        return "Mode $mode"
    }
}

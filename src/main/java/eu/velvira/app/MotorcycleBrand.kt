package eu.velvira.app

// Enum per i diversi brand di moto
enum class MotorcycleBrand {
    HONDA,
    YAMAHA,
    BMW,
    DUCATI,
    KAWASAKI,
    SUZUKI,
    HARLEY_DAVIDSON,
    KTM,
    TRIUMPH,
    APRILIA,
    /**
     * Catch-all for any brand not named by the entries above.
     */
    UNKNOWN
}

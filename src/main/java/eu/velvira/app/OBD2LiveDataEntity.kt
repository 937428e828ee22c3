package eu.velvira.app

/**
 * OBD-II Live Data Model - Raw sensor readings
 */
data class OBD2LiveDataEntity(
    val id: Long = 0,
    val sessionId: String,        // Session corrente
    val timestamp: Long,          // Timestamp della lettura
    
    // Core engine parameters
    val rpm: Int? = null,                    // RPM motore
    val speed: Int? = null,                  // Velocità
    val coolantTemp: Int? = null,            // Temp liquido raffreddamento
    val throttlePosition: Float? = null,     // Farfalla
    val engineLoad: Float? = null,           // Carico motore
    
    // Additional parameters
    val fuelPressure: Int? = null,           // Pressione carburante
    val intakeTemp: Int? = null,             // Temp aria aspirazione
    val maf: Float? = null,                  // MAF (massa aria)
    val timingAdvance: Float? = null,        // Anticipo accensione
    val intakePressure: Int? = null,         // Pressione collettore
    
    // Fuel system
    val fuelLevel: Float? = null,            // Livello carburante
    
    // Metadata
    val synced: Boolean = false
)

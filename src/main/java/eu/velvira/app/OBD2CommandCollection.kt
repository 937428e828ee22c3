package eu.velvira.app

// === MODELLI DATI AGGIUNTIVI ===
data class OBD2CommandCollection(
    val name: String,
    val description: String? = null,
    val commands: List<OBD2CustomCommand>,
    val createdAt: Long = System.currentTimeMillis()
)

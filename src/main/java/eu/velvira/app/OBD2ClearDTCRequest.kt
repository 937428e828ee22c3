package eu.velvira.app

//REQUESTS//
data class OBD2ClearDTCRequest(
    val session_id: String
)

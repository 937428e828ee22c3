package eu.velvira.api

// Friend Location model
data class FriendLocation(
    val id: String,
    @com.google.gson.annotations.SerializedName("user_id") val userId: String,
    @com.google.gson.annotations.SerializedName("display_name") val displayName: String,
    val avatar: String?,
    @com.google.gson.annotations.SerializedName("motorcycle_brand") val motorcycleBrand: String?,
    @com.google.gson.annotations.SerializedName("motorcycle_model") val motorcycleModel: String?,
    // Primam kao string iz backenda
    @com.google.gson.annotations.SerializedName("latitude") val latitude: String,
    @com.google.gson.annotations.SerializedName("longitude") val longitude: String,
    val speed: Double?,
    val heading: Double?,
    @com.google.gson.annotations.SerializedName("updated_at") val updatedAt: String
)

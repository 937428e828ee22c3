package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class FavoriteRouteRequest(@SerializedName("route_id") val routeId: String)

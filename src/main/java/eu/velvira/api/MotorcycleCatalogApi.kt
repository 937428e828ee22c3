/*
 * Declares Retrofit suspend calls that all go to motorcycle_catalog.php and select the operation
 * through the action query parameter, which each method defaults, so callers supply only brand_id
 * or model_id where needed.
 */
package eu.velvira.api

import retrofit2.http.GET
import retrofit2.http.Query

interface MotorcycleCatalogApi {
    @GET("motorcycle_catalog.php")
    suspend fun getBrands(@Query("action") action: String = "get_brands"): BrandsResponse

    @GET("motorcycle_catalog.php")
    suspend fun getModels(
        @Query("action") action: String = "get_models",
        @Query("brand_id") brandId: Int
    ): ModelsResponse

    /**
     * Shares the brand_id parameter with getModels; only the action value differs.
     */
    @GET("motorcycle_catalog.php")
    suspend fun getPids(
        @Query("action") action: String = "get_pids",
        @Query("brand_id") brandId: Int
    ): PidsResponse

    /**
     * Keyed by model_id instead of brand_id.
     */
    @GET("motorcycle_catalog.php")
    suspend fun getMaintenance(
        @Query("action") action: String = "get_maintenance",
        @Query("model_id") modelId: Int
    ): MaintenanceResponse

    @GET("motorcycle_catalog.php")
    suspend fun getFullCatalog(
        @Query("action") action: String = "get_full_catalog"
    ): FullCatalogResponse
}

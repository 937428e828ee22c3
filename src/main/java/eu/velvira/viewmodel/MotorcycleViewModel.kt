/*
 * Loads maintenance data for the motorcycle chosen in the garage. loadMaintenance refreshes the
 * garage, matches the bike's brand and then its model by name against the catalog, stores the
 * matched model and fetches its maintenance list. Each step's Result is unwrapped with getOrThrow,
 * so the first failure ends the steps and becomes an Error state. maintenanceState goes Loading,
 * then Success or Error. The model and maintenance flows keep their earlier values when a step
 * fails.
 */
package eu.velvira.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import eu.velvira.api.MaintenanceItem
import eu.velvira.api.Model
import eu.velvira.data.repository.MotorcycleRepository
import eu.velvira.managers.MotorcyclesManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The current motorcycle's catalog model and its service intervals (MotorcycleRepository, motorcycle_catalog.php). */
class MotorcycleViewModel(application: Application) : AndroidViewModel(application) {
    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        object Success : UiState()
        data class Error(val message: String) : UiState()
    }

    private val repository = MotorcycleRepository(application)

    private val _model = MutableStateFlow<Model?>(null)
    val model: StateFlow<Model?> = _model.asStateFlow()

    private val _maintenanceState = MutableStateFlow<UiState>(UiState.Idle)
    val maintenanceState: StateFlow<UiState> = _maintenanceState.asStateFlow()

    private val _maintenance = MutableStateFlow<List<MaintenanceItem>>(emptyList())
    val maintenance: StateFlow<List<MaintenanceItem>> = _maintenance.asStateFlow()

    /** Finds the current motorcycle's brand and model in the catalog by name, then loads the model's maintenance. */
    fun loadMaintenance() {
        viewModelScope.launch {
            _maintenanceState.value = UiState.Loading
            // Assigning the try expression sets the final state in one place. A failure in the
            // maintenance fetch leaves the new model already stored.
            _maintenanceState.value = try {
                val manager = MotorcyclesManager.getInstance(getApplication())
                manager.loadMotorcycles().getOrThrow()
                val bike = manager.currentMotorcycle.value ?: throw Exception("Choose your current motorcycle in the garage")
                // Only the bike's name is trimmed; catalog names are compared as they are, without
                // case, and the first match wins.
                val brand = repository.getBrands().getOrThrow().firstOrNull { it.name.equals(bike.brand.trim(), ignoreCase = true) }
                    ?: throw Exception("${bike.brand} is not in the catalog")
                val model = repository.getModels(brand.id).getOrThrow().firstOrNull { it.name.equals(bike.model.trim(), ignoreCase = true) }
                    ?: throw Exception("${bike.brand} ${bike.model} is not in the catalog")
                _model.value = model
                _maintenance.value = repository.getMaintenance(model.id).getOrThrow()
                UiState.Success
            } catch (e: Exception) {
                // An exception without a message falls back to the generic text.
                UiState.Error(e.message ?: "Failed to load maintenance")
            }
        }
    }
}

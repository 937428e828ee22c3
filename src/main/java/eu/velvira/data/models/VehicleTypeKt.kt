@file:JvmName("VehicleTypeKt")

package eu.velvira.data.models

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

// Returns the icon of the given vehicle type, or the default type's icon
@Composable
fun getVehicleIcon(vehicleType: VehicleType? = null): androidx.compose.ui.graphics.vector.ImageVector {
    // Null gives MOTORCYCLE's TwoWheeler icon, not the DirectionsCar icon used below.
    return vehicleType?.icon ?: VehicleType.getDefault().icon
}

// Generic vehicle icon that can be used when no specific type is selected
fun getGenericVehicleIcon(): androidx.compose.ui.graphics.vector.ImageVector {
    // Fixed icon that does not follow getDefault().
    return Icons.Default.DirectionsCar
}

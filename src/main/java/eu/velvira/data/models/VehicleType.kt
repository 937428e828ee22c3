/*
 * Lists the supported vehicle kinds, each with a label, a Material icon and a description for
 * display. The companion lists them, names MOTORCYCLE as the fallback and maps free text back to a
 * constant.
 */
package eu.velvira.data.models

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material.icons.filled.Agriculture
import androidx.compose.material.icons.filled.AirportShuttle
import androidx.compose.material.icons.filled.DirectionsBike
import androidx.compose.material.icons.filled.DirectionsBoat
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.ElectricCar
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Moped
import androidx.compose.material.icons.filled.Terrain
import androidx.compose.material.icons.filled.TwoWheeler
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Several constants share an icon (ATV and SIDE_BY_SIDE, CAR and SUV, DIRT_BIKE and MOTORCYCLE),
 * so an icon alone cannot identify a type.
 */
enum class VehicleType(
    val displayName: String,
    val icon: ImageVector,
    val description: String
) {
    ATV("ATV", Icons.Default.Agriculture, "All-Terrain Vehicle / Quad"),
    BICYCLE("Bicycle", Icons.Default.DirectionsBike, "Bicycle"),
    BOAT("Boat", Icons.Default.DirectionsBoat, "Boat / Watercraft"),
    CAR("Car", Icons.Default.DirectionsCar, "Car"),
    CUSTOM_OFFROAD("Custom Offroad", Icons.Default.Terrain, "4x4 / Custom Offroad Vehicle"),
    DIRT_BIKE("Dirt Bike", Icons.Default.TwoWheeler, "Dirt Bike / Enduro"),
    ELECTRIC_VEHICLE("Electric Vehicle", Icons.Default.ElectricCar, "Electric Vehicle (EV)"),
    /**
     * Its display name is "Vehicle", so fromString("vehicle") also resolves here.
     */
    MOTORCYCLE("Vehicle", Icons.Default.TwoWheeler, "Vehicle"),
    SCOOTER("Scooter", Icons.Default.Moped, "Scooter / Moped"),
    SIDE_BY_SIDE("Side-by-Side", Icons.Default.Agriculture, "Side-by-Side (UTV)"),
    SNOWMOBILE("Snowmobile", Icons.Default.AcUnit, "Snowmobile"),
    SUV("SUV", Icons.Default.DirectionsCar, "SUV / Sport Utility Vehicle"),
    TRUCK("Truck", Icons.Default.LocalShipping, "Truck / Pickup"),
    VAN("Van", Icons.Default.AirportShuttle, "Van / Minivan");

    companion object {
        /**
         * Returns all 14 constants in declaration order, which is alphabetical by name.
         */
        fun getAllTypes(): List<VehicleType> = values().toList()
        
        fun getDefault(): VehicleType = MOTORCYCLE

        // Matches either the enum name or the display name, case-insensitively
        fun fromString(value: String?): VehicleType {
            // The first match in declaration order wins; a null value equals no string, so null,
            // blank or unknown input yields MOTORCYCLE, while "side-by-side" gives SIDE_BY_SIDE.
            return values().find {
                it.name.equals(value, ignoreCase = true) ||
                it.displayName.equals(value, ignoreCase = true)
            } ?: getDefault()
        }
    }
}

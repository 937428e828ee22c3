/*
 * Holds a fixed list of twelve standard service 01 PID descriptors. Each one pairs the request
 * code with a display name, a description and a unit.
 */
package eu.velvira.app

/**
 * Standard OBD2 PIDs (Parameter IDs)
 */
object OBD2PIDs {
    /**
     * Entries keep their declaration order and are not sorted by PID code. Every entry sets a
     * unit, so none relies on the null default.
     */
    val STANDARD_PIDS = listOf(
        OBD2PIDInfo("010C", "Engine RPM", "Revolutions per minute", "RPM"),
        OBD2PIDInfo("010D", "Vehicle Speed", "Speed of vehicle", "km/h"),
        OBD2PIDInfo("0105", "Coolant Temperature", "Engine coolant temperature", "°C"),
        OBD2PIDInfo("0111", "Throttle Position", "Throttle position percentage", "%"),
        OBD2PIDInfo("0104", "Engine Load", "Calculated engine load", "%"),
        OBD2PIDInfo("010A", "Fuel Pressure", "Fuel pressure", "kPa"),
        OBD2PIDInfo("010F", "Intake Air Temp", "Intake air temperature", "°C"),
        OBD2PIDInfo("0110", "MAF Air Flow", "Mass air flow rate", "g/s"),
        OBD2PIDInfo("010E", "Timing Advance", "Timing advance", "° before TDC"),
        OBD2PIDInfo("010B", "Intake Manifold Pressure", "Intake manifold absolute pressure", "kPa"),
        OBD2PIDInfo("0114", "Oxygen Sensor", "Oxygen sensor voltage", "V"),
        OBD2PIDInfo("012F", "Fuel Level", "Fuel tank level input", "%")
    )
}

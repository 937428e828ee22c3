package eu.velvira.ui.screens

// Trida pro uchovani dnesnich statistik
data class TodayStats(
    val ridesCount: Int,      // Pocet jizd
    val totalDistance: Float, // Celkova vzdalenost
    val totalDuration: Int    // Celkova doba
)

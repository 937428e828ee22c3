package eu.velvira.ui.screens

// Trida pro uchovani vysledku testu
data class TestResult(
    val success: Boolean,    // Uspech testu
    val message: String,     // Zprava
    val quality: String      // Kvalita
)

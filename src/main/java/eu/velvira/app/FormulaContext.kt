package eu.velvira.app

// === CONTESTO PER VALUTAZIONE ===
data class FormulaContext(
    val dataBytes: List<Int>,
    val A: Int? = dataBytes.getOrNull(0),
    val B: Int? = dataBytes.getOrNull(1),
    val C: Int? = dataBytes.getOrNull(2),
    val D: Int? = dataBytes.getOrNull(3)
)

/*
 * Keeps OBD2 PID definitions and user-defined commands in memory, fills them from JSON files under
 * the app's files directory, and answers lookups, filtered queries and statistics from those
 * caches. initialize() must run first: until then all four collections are empty, and even the
 * hardcoded standard PIDs only appear when initialize() or its standard loader runs. Custom
 * commands change only in memory through add and delete, and reach disk only when
 * saveCustomCommands() is called. parseFormula turns a formula such as "((A*256)+B)/4" into
 * numbers by text substitution. It then converts the result to postfix with a shunting-yard pass
 * and reduces it on a float stack, returning null on any malformed input.
 */
package eu.velvira.app

import android.content.Context
import android.util.Log
import java.io.File
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * OBD2 PID Registry - Központi kezelő a dinamikus PID-ekhez
 * Kezeli: standard PID-ek, gyártó-specifikus PID-ek, dinamikus parancsok
 */
class OBD2PIDRegistry(private val context: Context) {

    /**
     * PID_DIR is a path relative to context.filesDir, and every file the registry reads or writes
     * sits under it.
     */
    companion object {
        private const val TAG = "OBD2PIDRegistry"
        private const val PID_DIR = "obd2_pids"
    }

    /**
     * ignoreUnknownKeys lets files carry extra fields without failing decoding; prettyPrint only
     * affects the layout of the saved custom_commands.json.
     */
    private val json = Json {
        prettyPrint = true
        ignoreUnknownKeys = true
    }

    // PID adatbázis (memória cache)
    private val standardPIDs = mutableListOf<OBD2DynamicPID>()
    /**
     * Keys are JSON file names without extension from the motorcycle subfolder; car files fill the
     * map below in the same way.
     */
    private val motorcyclePIDs = mutableMapOf<String, List<OBD2DynamicPID>>() // brand -> PIDs
    private val carPIDs = mutableMapOf<String, List<OBD2DynamicPID>>() // brand -> PIDs
    /**
     * Filled from custom_commands.json at initialize and edited by addCustomCommand and
     * deleteCustomCommand; nothing here is written back until saveCustomCommands runs.
     */
    private val customCommands = mutableListOf<OBD2CustomCommand>()

    /**
     * Inicializálás - PID-ek betöltése
     */
    suspend fun initialize() = withContext(Dispatchers.IO) {
        // Each loader catches its own exceptions, so one bad file does not stop the later loaders
        // from running.
        try {
            Log.d(TAG, "🔵 Initializing PID Registry...")

            // 1. Standard PID-ek betöltése
            loadStandardPIDs()

            // 2. Motoros PID-ek betöltése
            loadBrandPIDs("motorcycle")

            // 3. Autós PID-ek betöltése
            loadBrandPIDs("car")

            // 4. Egyedi parancsok betöltése
            loadCustomCommands()

            Log.d(
                TAG, "✅ PID Registry initialized: " +
                        "${standardPIDs.size} standard, " +
                        "${motorcyclePIDs.values.sumOf { it.size }} motorcycle, " +
                        "${carPIDs.values.sumOf { it.size }} car, " +
                        "${customCommands.size} custom"
            )
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error initializing PID Registry", e)
        }
    }

    /**
     * Standard PID-ek betöltése (Mode 01)
     */
    private suspend fun loadStandardPIDs() {
        try {
            val pidFile = File(context.filesDir, "$PID_DIR/standard_pids.json")

            // A missing file uses the hardcoded list, and so does a decoding error (see the catch
            // below), so standardPIDs is never left empty after this runs.
            if (pidFile.exists()) {
                val jsonText = pidFile.readText()
                val database: OBD2PIDDatabase = json.decodeFromString(jsonText)

                // Clearing first means a second initialize replaces the list instead of appending
                // duplicates.
                standardPIDs.clear()
                standardPIDs.addAll(database.pids)

                Log.d(TAG, "✅ Loaded ${database.pids.size} standard PIDs from file")
            } else {
                // Fallback - hardcoded alapvető PID-ek
                loadFallbackStandardPIDs()
                Log.d(TAG, "⚠️ Using fallback standard PIDs (file not found)")
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error loading standard PIDs", e)
            loadFallbackStandardPIDs()
        }
    }

    /**
     * Fallback standard PID-ek (ha JSON nem elérhető)
     */
    private fun loadFallbackStandardPIDs() {
        standardPIDs.clear()
        // The max values follow from the formulas at byte value 255, for example RPM
        // ((255*256)+255)/4 = 16383.75 and MAF 65535/100 = 655.35.
        standardPIDs.addAll(
            listOf(
                OBD2DynamicPID(
                    pid = "010C",
                    service = "01",
                    description = "Engine RPM",
                    formula = "((A*256)+B)/4",
                    unit = "RPM",
                    min_value = 0f,
                    max_value = 16383f,
                    bytes_count = 2
                ),
                OBD2DynamicPID(
                    pid = "010D",
                    service = "01",
                    description = "Vehicle Speed",
                    formula = "A",
                    unit = "km/h",
                    min_value = 0f,
                    max_value = 255f,
                    bytes_count = 1
                ),
                OBD2DynamicPID(
                    pid = "0105",
                    service = "01",
                    description = "Coolant Temperature",
                    formula = "A-40",
                    unit = "°C",
                    min_value = -40f,
                    max_value = 215f,
                    bytes_count = 1
                ),
                OBD2DynamicPID(
                    pid = "0111",
                    service = "01",
                    description = "Throttle Position",
                    formula = "(A*100)/255",
                    unit = "%",
                    min_value = 0f,
                    max_value = 100f,
                    bytes_count = 1
                ),
                OBD2DynamicPID(
                    pid = "0104",
                    service = "01",
                    description = "Engine Load",
                    formula = "(A*100)/255",
                    unit = "%",
                    min_value = 0f,
                    max_value = 100f,
                    bytes_count = 1
                ),
                OBD2DynamicPID(
                    pid = "010A",
                    service = "01",
                    description = "Fuel Pressure",
                    formula = "A*3",
                    unit = "kPa",
                    min_value = 0f,
                    max_value = 765f,
                    bytes_count = 1
                ),
                OBD2DynamicPID(
                    pid = "010F",
                    service = "01",
                    description = "Intake Air Temp",
                    formula = "A-40",
                    unit = "°C",
                    min_value = -40f,
                    max_value = 215f,
                    bytes_count = 1
                ),
                OBD2DynamicPID(
                    pid = "0110",
                    service = "01",
                    description = "MAF Air Flow",
                    formula = "((A*256)+B)/100",
                    unit = "g/s",
                    min_value = 0f,
                    max_value = 655.35f,
                    bytes_count = 2
                ),
                OBD2DynamicPID(
                    pid = "010E",
                    service = "01",
                    description = "Timing Advance",
                    formula = "(A/2)-64",
                    unit = "°",
                    min_value = -64f,
                    max_value = 63.5f,
                    bytes_count = 1
                ),
                OBD2DynamicPID(
                    pid = "010B",
                    service = "01",
                    description = "Intake Manifold Pressure",
                    formula = "A",
                    unit = "kPa",
                    min_value = 0f,
                    max_value = 255f,
                    bytes_count = 1
                ),
                OBD2DynamicPID(
                    pid = "0114",
                    service = "01",
                    description = "Oxygen Sensor",
                    formula = "A/200",
                    unit = "V",
                    min_value = 0f,
                    max_value = 1.275f,
                    bytes_count = 1
                ),
                OBD2DynamicPID(
                    pid = "012F",
                    service = "01",
                    description = "Fuel Level",
                    formula = "(A*100)/255",
                    unit = "%",
                    min_value = 0f,
                    max_value = 100f,
                    bytes_count = 1
                )
            )
        )
    }

    /**
     * Gyártó-specifikus PID-ek betöltése kategória szerint (motorcycle / car)
     */
    private suspend fun loadBrandPIDs(category: String) {
        try {
            val brandDir = File(context.filesDir, "$PID_DIR/$category")

            // A missing category folder returns silently and leaves that brand map as it was.
            if (!brandDir.exists() || !brandDir.isDirectory) {
                return
            }

            // listFiles returning null skips the loop. Because the try wraps the whole loop, one
            // unreadable file stops the remaining files of this category, while brands loaded
            // before it stay. Entries are assigned per file name and never removed here.
            brandDir.listFiles()?.forEach { file ->
                if (file.extension == "json") {
                    val brandName = file.nameWithoutExtension
                    val jsonText = file.readText()
                    val brandData: OBD2BrandPIDs = json.decodeFromString(jsonText)

                    // Any category other than "motorcycle" is stored in carPIDs.
                    if (category == "motorcycle") {
                        motorcyclePIDs[brandName] = brandData.pids
                    } else {
                        carPIDs[brandName] = brandData.pids
                    }

                    Log.d(
                        TAG,
                        "✅ Loaded ${brandData.pids.size} PIDs for $brandName ($category)"
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error loading $category brand PIDs", e)
        }
    }

    /**
     * Egyedi parancsok betöltése
     */
    private suspend fun loadCustomCommands() {
        try {
            val commandsFile = File(context.filesDir, "$PID_DIR/custom_commands.json")

            // Unlike the standard PIDs there is no fallback: without the file the list keeps
            // whatever it held.
            if (commandsFile.exists()) {
                val jsonText = commandsFile.readText()
                // The file is expected to hold a top-level JSON array of commands, the same shape
                // saveCustomCommands writes.
                val commands: List<OBD2CustomCommand> = json.decodeFromString(jsonText)

                customCommands.clear()
                customCommands.addAll(commands)

                Log.d(TAG, "✅ Loaded ${commands.size} custom commands")
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error loading custom commands", e)
        }
    }

    /**
     * Egyedi parancsok mentése
     */
    suspend fun saveCustomCommands() = withContext(Dispatchers.IO) {
        try {
            val commandsFile = File(context.filesDir, "$PID_DIR/custom_commands.json")
            // Creates the obd2_pids folder on the first save; writeText then overwrites the whole
            // file with the current list.
            commandsFile.parentFile?.mkdirs()

            val jsonText = json.encodeToString(customCommands)
            commandsFile.writeText(jsonText)

            Log.d(TAG, "✅ Saved ${customCommands.size} custom commands")
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error saving custom commands", e)
        }
    }

    /**
     * Lekérdezés PID alapján
     */
    fun getPID(pid: String, brand: String? = null): OBD2DynamicPID? {
        // 1. Standard PID-ek
        standardPIDs.find { it.pid == pid }?.let { return it }

        // 2. Gyártó-specifikus PID-ek
        if (brand != null) {
            // Standard PIDs are searched first, so a brand entry with the same code as a standard
            // one is never returned. Within a brand the motorcycle map wins over the car map, and
            // without a brand only standard PIDs are searched.
            motorcyclePIDs[brand]?.find { it.pid == pid }?.let { return it }
            carPIDs[brand]?.find { it.pid == pid }?.let { return it }
        }

        return null
    }

    /**
     * PID-ek szűrése
     */
    fun queryPIDs(filter: PIDQueryFilter): List<OBD2DynamicPID> {
        // Standard PIDs are always included whatever the brand filter is. A brand present in both
        // maps contributes both lists, and a null brand merges every brand, so the same code can
        // appear more than once in the result.
        val results = mutableListOf<OBD2DynamicPID>()

        // Standard PID-ek
        results.addAll(standardPIDs)

        // Brand-specific PID-ek
        if (filter.brand != null) {
            motorcyclePIDs[filter.brand]?.let { results.addAll(it) }
            carPIDs[filter.brand]?.let { results.addAll(it) }
        } else {
            // Összes brand
            motorcyclePIDs.values.forEach { results.addAll(it) }
            carPIDs.values.forEach { results.addAll(it) }
        }

        // Szűrők alkalmazása
        return results.filter { pid ->
            // Model szűrő
            if (filter.model != null && (pid.models?.contains(filter.model) != true)) return@filter false

            // Év szűrő (hiányzó határ esetén az adott oldal nyitott)
            if (filter.year != null) {
                // Example: filter year 2015 keeps a PID with year_from 2010 and no year_to, but
                // drops one with year_from 2016.
                val yearFrom = pid.year_from
                val yearTo = pid.year_to
                if (yearFrom != null && yearFrom > filter.year) return@filter false
                if (yearTo != null && yearTo < filter.year) return@filter false
            }

            // Keresés szöveg
            if (filter.searchTerm != null) {
                // The search term matches either the description or the PID code,
                // case-insensitively; a PID with null models is dropped whenever a model filter is
                // set (see the check above).
                if (!pid.description.contains(
                        filter.searchTerm,
                        ignoreCase = true
                    ) && !pid.pid.contains(filter.searchTerm, ignoreCase = true)
                ) {
                    return@filter false
                }
            }

            true
        }
    }

    /**
     * Összes brand listája
     */
    fun getAllBrands(): List<String> {
        // Brand names from both categories are merged, deduplicated and sorted alphabetically.
        return (motorcyclePIDs.keys + carPIDs.keys).distinct().sorted()
    }

    /**
     * Egyedi parancs hozzáadása
     */
    fun addCustomCommand(command: OBD2CustomCommand) {
        // No duplicate-id check is made; deleteCustomCommand later removes every entry with a
        // matching id.
        customCommands.add(command)
    }

    /**
     * Egyedi parancsok lekérdezése
     */
    fun getCustomCommands(): List<OBD2CustomCommand> {
        // Returns a copy, so callers cannot change the registry's list through it.
        return customCommands.toList()
    }

    /**
     * Egyedi parancs törlése
     */
    fun deleteCustomCommand(commandId: String) {
        customCommands.removeIf { it.id == commandId }
    }

    /**
     * Formula kiértékelés (egyszerű matematikai parser)
     */
    fun parseFormula(formula: String, dataBytes: List<Int>): Float? {
        return try {
            // Null values from the context become "0" in the expression.
            val context = FormulaContext(dataBytes)

            // Substitution is plain text replacement in the order A, B, C, D; the inserted values
            // are digits, so later replacements do not touch them. Example: with values 26 and
            // 248, "((A*256)+B)/4" becomes "((26*256)+248)/4", which evaluates to 1726.
            val expression = formula
                .replace("A", context.A?.toString() ?: "0")
                .replace("B", context.B?.toString() ?: "0")
                .replace("C", context.C?.toString() ?: "0")
                .replace("D", context.D?.toString() ?: "0")

            // Egyszerű matematikai kiértékelés
            evaluateExpression(expression)
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing formula: $formula", e)
            null
        }
    }

    /**
     * Matematikai kifejezés kiértékelése (szimpla parser)
     */
    private fun evaluateExpression(expression: String): Float? {
        // Any exception in conversion or evaluation is logged and turned into null, just like the
        // null results evaluatePostfix returns itself.
        return try {
            // Szóközök eltávolítása
            val expr = expression.replace(" ", "")

            // Egyszerű kiértékelés (csak +, -, *, / műveletek)
            // Precedence: zárójelek > * / > + -
            val result = infixToPostfix(expr)
            evaluatePostfix(result)
        } catch (e: Exception) {
            Log.e(TAG, "Error evaluating expression: $expression", e)
            null
        }
    }

    /**
     * Infix to Postfix konverter (Shunting Yard algoritmus)
     */
    private fun infixToPostfix(infix: String): List<String> {
        // Shunting-yard pass: numbers go straight to output and operators wait on the stack by
        // precedence. Characters that are not digits, dots, parentheses or + - * / match no branch
        // and are skipped.
        val output = mutableListOf<String>()
        val operatorStack = Stack<Char>()
        val operators = setOf('+', '-', '*', '/')

        var i = 0
        while (i < infix.length) {
            val char = infix[i]

            when {
                char.isDigit() || char == '.' -> {
                    // Szám parsing
                    val number = StringBuilder()
                    // Consecutive digits and dots form one token. The continue skips the i++ at
                    // the bottom because this loop has already moved past the number.
                    while (i < infix.length && (infix[i].isDigit() || infix[i] == '.')) {
                        number.append(infix[i])
                        i++
                    }
                    output.add(number.toString())
                    continue
                }

                char == '(' -> operatorStack.push(char)

                // Pops operators back to the matching '(' and discards it; a ')' with no '('
                // simply empties the stack into the output.
                char == ')' -> {
                    while (operatorStack.isNotEmpty() && operatorStack.peek() != '(') {
                        output.add(operatorStack.pop().toString())
                    }
                    if (operatorStack.isNotEmpty()) operatorStack.pop()
                }

                char in operators -> {
                    // Using >= makes operators of equal precedence left-associative: "8-3-2"
                    // becomes 8 3 - 2 -, which is 3, not 7.
                    while (operatorStack.isNotEmpty() &&
                        precedence(operatorStack.peek()) >= precedence(char)
                    ) {
                        output.add(operatorStack.pop().toString())
                    }
                    operatorStack.push(char)
                }
            }
            i++
        }

        // A leftover '(' is emitted as the token "(", which evaluatePostfix rejects because it is
        // not a number.
        while (operatorStack.isNotEmpty()) {
            output.add(operatorStack.pop().toString())
        }

        return output
    }

    /**
     * Operátor precedence
     */
    private fun precedence(op: Char): Int {
        // '(' gets 0, so no operator is ever popped past an open parenthesis.
        return when (op) {
            '+', '-' -> 1
            '*', '/' -> 2
            else -> 0
        }
    }

    /**
     * Postfix kiértékelés
     */
    private fun evaluatePostfix(postfix: List<String>): Float? {
        val stack = Stack<Float>()

        // Example postfix for "((26*256)+248)/4": 26 256 * 248 + 4 / leaves 1726 on the stack.
        for (token in postfix) {
            when (token) {
                "+", "-", "*", "/" -> {
                    if (stack.size < 2) return null
                    // The first pop is the right operand, which keeps "-" and "/" in their written
                    // order.
                    val b = stack.pop()
                    val a = stack.pop()
                    val result = when (token) {
                        "+" -> a + b
                        "-" -> a - b
                        "*" -> a * b
                        "/" -> if (b != 0f) a / b else return null
                        else -> return null
                    }
                    stack.push(result)
                }

                else -> {
                    // Tokens that do not parse, such as "1.2.3" or "(", make the whole result
                    // null.
                    val num = token.toFloatOrNull() ?: return null
                    stack.push(num)
                }
            }
        }

        // More than one value left, such as from "(2)(3)", means missing operators, so null is
        // returned instead of a partial result.
        return if (stack.size == 1) stack.pop() else null
    }

    /**
     * Registry statisztika
     */
    fun getStatistics(): Map<String, Int> {
        // total_pids counts standard, motorcycle and car PIDs but not custom commands.
        return mapOf(
            "standard_pids" to standardPIDs.size,
            "motorcycle_brands" to motorcyclePIDs.size,
            "motorcycle_pids" to motorcyclePIDs.values.sumOf { it.size },
            "car_brands" to carPIDs.size,
            "car_pids" to carPIDs.values.sumOf { it.size },
            "custom_commands" to customCommands.size,
            "total_pids" to (standardPIDs.size + motorcyclePIDs.values.sumOf { it.size } + carPIDs.values.sumOf { it.size })
        )
    }
}

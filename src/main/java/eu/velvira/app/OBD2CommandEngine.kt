package eu.velvira.app

import android.util.Log
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Executes custom OBD2 commands
 * Handles raw hex command sending and response parsing
 */
class OBD2CommandEngine(private val pidRegistry: OBD2PIDRegistry) {
    
    companion object {
        private const val TAG = "OBD2CommandEngine"
    }
    
    private var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null
    
    /**
     * Set I/O streams used for communication
     */
    fun setStreams(input: InputStream, output: OutputStream) {
        inputStream = input
        outputStream = output
    }
    
    /**
     * Send custom OBD2 command
     * @param command Hex command string (e.g., "22A003", "0902", "03")
     * @return OBD2CommandResult with response
     */
    suspend fun sendCustomCommand(command: String): OBD2CommandResult = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "📤 Sending custom command: $command")
            
            // Missing streams give Error rather than NoData, so callers can tell "not connected"
            // from "no reply".
            val output = outputStream ?: return@withContext OBD2CommandResult.Error(
                "Not connected to OBD2 device"
            )
            
            val input = inputStream ?: return@withContext OBD2CommandResult.Error(
                "Not connected to OBD2 device"
            )
            
            // Format command
            val formattedCommand = formatCommand(command)
            // The carriage return ends the command line; the formatted bytes go out
            // space-separated, e.g. "0902" is sent as "09 02\r".
            val commandWithCR = "$formattedCommand\r"
            
            // Send command
            output.write(commandWithCR.toByteArray())
            output.flush()
            
            // Read response
            delay(150) // Wait for ECU response
            val response = readResponse(input)
            
            // A reply that was only a prompt or "SEARCHING..." is empty after cleaning and is
            // reported as NoData, not as a Success with no bytes.
            if (response.isNullOrEmpty()) {
                return@withContext OBD2CommandResult.NoData
            }
            
            // Parse response
            val parsed = parseResponse(command, response)
            
            // Calculate value if known PID
            val value = calculateValue(parsed)
            
            OBD2CommandResult.Success(parsed, value)
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error sending custom command", e)
            OBD2CommandResult.Error("Command failed: ${e.message}")
        }
    }
    
    /**
     * Send saved custom command
     */
    suspend fun sendSavedCommand(command: OBD2CustomCommand): OBD2CommandResult {
        val result = sendCustomCommand(command.command)
        
        // If there's a custom parser, use it
        if (result is OBD2CommandResult.Success && command.parser != null) {
            // The custom parser replaces the value computed by sendCustomCommand. Error and NoData
            // results pass through unchanged.
            val customValue = parseCustomFormula(command.parser, result.response.dataBytes)
            return OBD2CommandResult.Success(
                result.response.copy(parsedValue = customValue, unit = command.unit),
                formatValue(customValue, command.unit)
            )
        }
        
        return result
    }
    
    /**
     * Send dynamic PID command
     */
    suspend fun sendPIDCommand(pid: OBD2DynamicPID): OBD2CommandResult {
        // Request the PID
        val result = sendCustomCommand(pid.pid)
        
        // Parse using formula
        if (result is OBD2CommandResult.Success) {
            // Tokens that are not hex are dropped, so any later bytes move up one position in the
            // list the formula sees.
            val dataBytes = result.response.dataBytes.mapNotNull { it.toIntOrNull(16) }
            val calculatedValue = pidRegistry.parseFormula(pid.formula, dataBytes)
            
            return OBD2CommandResult.Success(
                result.response.copy(parsedValue = calculatedValue, unit = pid.unit),
                formatValue(calculatedValue, pid.unit)
            )
        }
        
        return result
    }
    
    /**
     * Format command - add spaces between bytes if needed
     */
    private fun formatCommand(command: String): String {
        val clean = command.replace(" ", "").uppercase()
        
        // Add spaces between byte pairs
        return clean.chunked(2).joinToString(" ")
    }
    
    /**
     * Read response from device
     */
    private suspend fun readResponse(input: InputStream): String? = withContext(Dispatchers.IO) {
        try {
            val buffer = ByteArray(1024)
            // Reads chunks until the ">" prompt arrives or the stream ends. Nothing read before
            // end of stream gives null.
            val received = StringBuilder()
            var bytesRead = input.read(buffer)
            while (bytesRead > 0) {
                // Decodes with the platform default charset.
                received.append(String(buffer, 0, bytesRead))
                if (received.contains('>')) break
                bytesRead = input.read(buffer)
            }
            
            if (received.isNotEmpty()) {
                val response = received.toString().trim()
                Log.d(TAG, "📥 Raw response: $response")
                
                // Clean response
                return@withContext cleanResponse(response)
            }
            null
        } catch (e: Exception) {
            Log.e(TAG, "Error reading response", e)
            throw e
        }
    }
    
    /**
     * Clean response - remove prompt, line breaks, "SEARCHING..." and surrounding whitespace
     */
    private fun cleanResponse(response: String): String {
        return response
            .replace(">", "")
            .replace("\r", "")
            .replace("\n", "")
            .replace("SEARCHING...", "")
            .trim()
    }
    
    /**
     * Parse raw response into structured format
     */
    private fun parseResponse(command: String, response: String): OBD2CustomResponse {
        // Split by spaces
        val bytes = response.split(" ").filter { it.isNotBlank() }
        
        // Extract mode and PID based on response pattern
        val mode = bytes.getOrNull(0)
        // For "41 0C 1A F8" the mode is "41", the pid is "0C" and the data bytes are ["1A", "F8"].
        // With fewer than two tokens, mode or pid is null and the data list is empty.
        val pid = bytes.getOrNull(1)
        val dataBytes = bytes.drop(2)
        
        return OBD2CustomResponse(
            command = command,
            rawResponse = response,
            mode = mode,
            pid = pid,
            dataBytes = dataBytes
        )
    }
    
    /**
     * Calculate value from parsed response using registry
     */
    private fun calculateValue(response: OBD2CustomResponse): String {
        // Try to get PID from registry
        val fullPID = response.mode + response.pid
        // The lookup key is built from the reply's mode byte, e.g. "410C", not from the request
        // "010C".
        val pidInfo = pidRegistry.getPID(fullPID)
        
        if (pidInfo != null) {
            // Known PID - use formula
            val dataBytes = response.dataBytes.mapNotNull { it.toIntOrNull(16) }
            val value = pidRegistry.parseFormula(pidInfo.formula, dataBytes)
            return formatValue(value, pidInfo.unit)
        }
        
        // Unknown PID - return raw hex
        return "Data: ${response.dataBytes.joinToString(" ")}"
    }
    
    /**
     * Parse using custom formula string
     */
    private fun parseCustomFormula(formula: String, dataBytes: List<String>): Float? {
        val bytes = dataBytes.mapNotNull { it.toIntOrNull(16) }
        return pidRegistry.parseFormula(formula, bytes)
    }
    
    /**
     * Format value for display
     */
    private fun formatValue(value: Any?, unit: String?): String {
        return when (value) {
            is Float -> {
                // Whole values drop the decimals, so 25.0 gives "25" and 12.345 gives "12.35".
                // String.format uses the default locale, so the decimal separator may be a comma.
                val rounded = if (value % 1 == 0f) value.toInt().toString() 
                             else String.format("%.2f", value)
                if (unit != null) "$rounded $unit" else rounded
            }
            is Int -> {
                if (unit != null) "$value $unit" else value.toString()
            }
            // Formula results may be null, and they show as "N/A".
            null -> "N/A"
            else -> value.toString()
        }
    }
    
    /**
     * Validate command format
     */
    fun validateCommand(command: String): ValidationResult {
        val clean = command.replace(" ", "").uppercase()
        
        // Check hex format
        if (!clean.matches(Regex("[0-9A-F]+"))) {
            return ValidationResult.Invalid("Command must contain only hex characters (0-9, A-F)")
        }
        
        // Check even length
        if (clean.length % 2 != 0) {
            return ValidationResult.Invalid("Command must have even number of characters")
        }
        
        // Check reasonable length (2 to 40 chars = 1 to 20 bytes)
        if (clean.length < 2 || clean.length > 40) {
            return ValidationResult.Invalid("Command length must be 2-40 characters")
        }
        
        // The returned command has no spaces and is upper case, e.g. "01 0c" becomes "010C".
        return ValidationResult.Valid(clean)
    }
}

package eu.velvira.auth

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import eu.velvira.util.Logger
import java.util.concurrent.Executor

/**
 * Helper for biometric authentication using AndroidX BiometricPrompt
 */
class BiometricAuthHelper(private val context: Context) {

    enum class BiometricStatus {
        /**
         * Biometric authentication is available and enrolled
         */
        AVAILABLE,

        /**
         * No biometric hardware available
         */
        NO_HARDWARE,

        /**
         * Biometric hardware is currently unavailable
         */
        HARDWARE_UNAVAILABLE,

        /**
         * No biometric credentials are enrolled
         */
        NONE_ENROLLED,

        /**
         * Biometric authentication is not available
         */
        UNAVAILABLE
    }

    /**
     * Check if strong biometric authentication is available
     */
    fun canAuthenticate(): BiometricStatus {
        val biometricManager = BiometricManager.from(context)

        return when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                Logger.i("Biometric authentication is available")
                BiometricStatus.AVAILABLE
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                Logger.w("No biometric hardware available")
                BiometricStatus.NO_HARDWARE
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                Logger.w("Biometric hardware is currently unavailable")
                BiometricStatus.HARDWARE_UNAVAILABLE
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                Logger.w("No biometric credentials enrolled")
                BiometricStatus.NONE_ENROLLED
            }
            else -> {
                Logger.e("Biometric authentication unavailable")
                BiometricStatus.UNAVAILABLE
            }
        }
    }

    /**
     * Show biometric authentication prompt
     *
     * @param activity The activity to show the prompt in
     * @param title The title of the prompt
     * @param subtitle The subtitle/description of the prompt
     * @param onSuccess Callback when authentication succeeds
     * @param onError Callback when authentication ends in an error or is cancelled
     */
    fun authenticate(
        activity: FragmentActivity,
        title: String = "Biometric Login",
        subtitle: String = "Authenticate to login to Velvira",
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val executor: Executor = ContextCompat.getMainExecutor(context)

        val biometricPrompt = BiometricPrompt(
            activity,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    Logger.e("Biometric authentication error: $errString")
                    onError(errString.toString())
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    Logger.i("Biometric authentication succeeded")
                    onSuccess()
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    // Not recognized: the prompt stays open for another try, so no outcome yet
                    Logger.w("Biometric authentication failed")
                }
            }
        )

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setNegativeButtonText("Use Password")
            .build()

        biometricPrompt.authenticate(promptInfo)
    }
}

package eu.velvira.auth

import android.content.Context
import android.content.SharedPreferences

import eu.velvira.api.ApiClient
import eu.velvira.api.ApiError as AuthErrorResponse
import eu.velvira.api.LoginRequest
import eu.velvira.api.RegisterRequest
import eu.velvira.api.UserProfile
import eu.velvira.managers.SyncManager
import eu.velvira.util.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Singleton that owns the signed-in session. initialize must run first: it sets prefs, context and
 * apiClient, and login, register and fetchAndUpdatePublicKey report "AuthManager not initialized"
 * before then. Session state lives in three places that each path keeps in step: the prefs file,
 * SecureTokenStorage, and the two state flows. The remembered password lives only in the
 * savedPassword field.
 */
object AuthManager {
    private const val PREFS_NAME = "velvira_auth"
    private const val KEY_IS_LOGGED_IN = "is_logged_in"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USERNAME = "username"
    private const val KEY_DISPLAY_NAME = "display_name"
    private const val KEY_EMAIL = "email"
    private const val KEY_AUTH_TOKEN = "auth_token"
    private const val KEY_REMEMBER_ME = "remember_me"
    private const val KEY_SAVED_EMAIL = "saved_email"
    /**
     * Only migrateLegacyPasswordStorage uses this key, and it only removes it; nothing here writes
     * to it.
     */
    private const val KEY_SAVED_PASSWORD = "saved_password"
    private const val KEY_BIOMETRIC_ENABLED = "biometric_enabled"

    /**
     * All three stay null until initialize. Calls that use ?. on prefs do nothing before then, so
     * the flag getters return false and the email getter returns null.
     */
    private var prefs: SharedPreferences? = null
    private var context: Context? = null
    private var apiClient: ApiClient? = null

    // The password kept for Remember Me and biometric login: held in memory only, never written to prefs
    private var savedPassword: String? = null

    /**
     * The private mutable flow is exposed as a read-only StateFlow. Every path that changes the
     * user also sets _isLoggedIn, so the two flows agree: a non-null user goes with true.
     */
    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    /**
     * The prefs and the ApiClient are built from the same context inside also, and only then is
     * the saved session restored, because loadUserFromPrefs reads prefs and needs context. Calling
     * initialize again builds a new ApiClient and re-runs the restore.
     */
    fun initialize(ctx: Context) {
        context = ctx.also { appContext ->
            prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            apiClient = ApiClient(appContext)
        }
        loadUserFromPrefs()
    }

    /**
     * This has three outcomes. With no login flag the user is logged out. With a complete record
     * and a live token in SecureTokenStorage the session is restored. Otherwise the saved state is
     * wiped, either in part or in full.
     */
    private fun loadUserFromPrefs() {
        // When prefs is missing or the key is absent, this falls back to false, which means logged
        // out.
        val isLoggedIn = prefs?.getBoolean(KEY_IS_LOGGED_IN, false) ?: false
        Logger.d("🔐 loadUserFromPrefs: isLoggedIn=$isLoggedIn")

        if (isLoggedIn) {
            val userId = prefs?.getString(KEY_USER_ID, null)
            val username = prefs?.getString(KEY_USERNAME, null)
            val displayName = prefs?.getString(KEY_DISPLAY_NAME, null)
            val email = prefs?.getString(KEY_EMAIL, null)
            val authToken = prefs?.getString(KEY_AUTH_TOKEN, null)

            Logger.d("🔐 Saved credentials: userId=$userId, username=$username, displayName=$displayName, email=$email, token=${authToken?.take(10)}...")

            // Only displayName may be missing. For example, a record with an id, username, email
            // and token but no display name still restores, and the log falls back to the
            // username.
            if (userId != null && username != null && email != null && authToken != null) {
                // Check if token is still valid in SecureTokenStorage
                val tokenStorage = SecureTokenStorage(context!!)
                val storedToken = tokenStorage.getToken()
                val isTokenExpired = tokenStorage.isTokenExpired()

                Logger.d("🔐 SecureTokenStorage: storedToken=${storedToken?.take(10)}..., isExpired=$isTokenExpired")

                // The restored User takes its authToken from prefs, not from storedToken. Only
                // these five fields are filled in, and the profile fields keep the User defaults
                // until updateCurrentUser runs.
                if (storedToken != null && !isTokenExpired) {
                    val user = User(
                        id = userId,
                        username = username,
                        displayName = displayName,
                        email = email,
                        authToken = authToken
                    )
                    _currentUser.value = user
                    _isLoggedIn.value = true
                    Logger.i("✅ Session restored from saved login (user: ${displayName ?: username})")
                } else {
                    // Token expired or doesn't exist, clear login state
                    Logger.w("❌ Saved token expired or invalid, clearing login state (storedToken=${if (storedToken != null) "***" else "null"}, isExpired=$isTokenExpired)")
                    // Only the six session keys are removed here, so the Remember Me flag, the
                    // biometric flag and the saved email survive an expired token.
                    prefs?.edit()?.remove(KEY_IS_LOGGED_IN)?.remove(KEY_USER_ID)?.remove(KEY_USERNAME)?.remove(KEY_DISPLAY_NAME)?.remove(KEY_EMAIL)?.remove(KEY_AUTH_TOKEN)?.apply()
                    tokenStorage.clearToken()
                    _currentUser.value = null
                    _isLoggedIn.value = false
                }
            } else {
                // Incomplete user data, clear login state
                Logger.w("❌ Incomplete saved user data, clearing login state")
                // Unlike the expired-token branch, clear() wipes the whole file, and that includes
                // the Remember Me flag, the biometric flag and the saved email.
                prefs?.edit()?.clear()?.apply()
                _currentUser.value = null
                _isLoggedIn.value = false
            }
        } else {
            // No saved login state, ensure logged out
            Logger.d("🔐 No saved login state - starting as logged out")
            _currentUser.value = null
            _isLoggedIn.value = false
        }
    }

    /**
     * Authenticate user with email and password via REST API
     */
    suspend fun login(email: String, password: String): Result<User> {
        // The steps run in order: the API login, fetching the key, saving the token, building the
        // User, writing prefs, updating the flows, and starting the sync. If any step before
        // saveUserToPrefs fails, the earlier session state is left as it was.
        return try {
            Logger.i("Login attempt for: $email")

            // When apiClient is null, the IllegalStateException falls to the final catch, which
            // returns Result.failure carrying that message.
            val response = (apiClient ?: throw IllegalStateException("AuthManager not initialized"))
                .api.login(LoginRequest(email, password))
            Logger.i("Login response received - success: ${response.success}")

            // The server's current signing key, so its token verifies before it is stored
            JWTVerifier.fetchPublicKeyFromBackend(apiClient!!)

            // Store JWT token securely (24-hour expiration by default)
            val tokenStorage = SecureTokenStorage(context!!)
            // The expiry is set locally as now plus 24 hours and written as Instant.toString's
            // ISO-8601 UTC text. It does not come from the token itself.
            val expiresAt = java.time.Instant.now().plus(24, java.time.temporal.ChronoUnit.HOURS)
                .toString()
            val tokenSaved = tokenStorage.saveToken(response.token, expiresAt)

            // On failure nothing is written to prefs and the flows are left alone. The caller gets
            // an error even though the server accepted the credentials.
            if (!tokenSaved) {
                Logger.e("Failed to save token - token validation failed")
                return Result.failure(Exception("Token validation failed. Please try logging in again."))
            }

            // For the image, avatar takes priority over avatarUrl, which is the reverse of
            // updateCurrentUser. userRole is worked out from isAdmin alone.
            val user = User(
                id = response.user.id,
                username = response.user.username,
                email = response.user.email,
                displayName = response.user.displayName,
                authToken = response.token,
                profileImageUrl = response.user.avatar ?: response.user.avatarUrl,
                motorcycleBrand = response.user.motorcycleBrand,
                motorcycleModel = response.user.motorcycleModel,
                motorcycleYear = response.user.motorcycleYear,
                ridesCount = response.user.rideCount,
                friendsCount = response.user.friendCount,
                isAdmin = response.user.isAdmin,
                userRole = if (response.user.isAdmin) "admin" else "user"
            )

            // The prefs are written before the flows change, so anything that reacts to isLoggedIn
            // finds the session keys already in the editor. apply() updates the in-memory copy at
            // once.
            saveUserToPrefs(user)
            _currentUser.value = user
            _isLoggedIn.value = true

            Logger.i("Login successful for: ${user.username}")

            // Trigger full sync in background
            triggerAutoSync(context!!)

            Result.success(user)
        } catch (e: retrofit2.HttpException) {
            // The error body is read once here and the same text is reused for both the log line
            // and the parse below.
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("Login HTTP error ${e.code()}: $errorBody", e)

            // If anything goes wrong while parsing, such as no body or a body that is not JSON,
            // this falls back to the raw body text, or to "Unknown error" when there is no body.
            val errorMessage = try {
                val gson = com.google.gson.Gson()
                val errorResponse = gson.fromJson(errorBody, AuthErrorResponse::class.java)
                errorResponse.error
            } catch (parseError: Exception) {
                errorBody ?: "Unknown error"
            }

            // Known status codes get fixed messages, and the parsed server text appears only in
            // the else branch. For example, a 403 gives the banned message, while a 500 with error
            // "db down" gives "Server error (500): db down".
            val userFriendlyError = when (e.code()) {
                400 -> "Invalid email or password format"
                401 -> "Invalid credentials. Please check your email and password."
                403 -> "Your account has been banned. Please contact support."
                429 -> "Too many login attempts. Please try again in 1 hour."
                else -> "Server error (${e.code()}): $errorMessage"
            }

            Result.failure(Exception(userFriendlyError))
        } catch (e: com.google.gson.JsonSyntaxException) {
            Logger.e("Login JSON parsing error: ${e.message}", e)
            Result.failure(Exception("Server error: Unable to process response. The server may be experiencing issues. Please try again later or contact support."))
        } catch (e: Exception) {
            Logger.e("Login failed: ${e.message}", e)
            // A failure with no message, such as some bare exceptions, falls back to the generic
            // retry text.
            Result.failure(Exception(e.message ?: "Login failed. Please try again."))
        }
    }

    /**
     * Register new user via REST API
     */
    suspend fun register(
        displayName: String,
        email: String,
        password: String,
        motorcycleBrand: String? = null,
        motorcycleModel: String? = null,
        motorcycleYear: String? = null
    ): Result<User> {
        // This follows the same sequence and state updates as login. The differences are the
        // request body and the handling of 400 errors.
        return try {
            Logger.i("Registration attempt for: $email")

            // The motorcycle fields default to null and are passed through unchanged.
            val response = (apiClient ?: throw IllegalStateException("AuthManager not initialized")).api.register(
                RegisterRequest(
                    email = email,
                    password = password,
                    displayName = displayName,
                    motorcycleBrand = motorcycleBrand,
                    motorcycleModel = motorcycleModel,
                    motorcycleYear = motorcycleYear
                )
            )
            Logger.i("Registration response received - success: ${response.success}")

            // The server's current signing key, so its token verifies before it is stored
            JWTVerifier.fetchPublicKeyFromBackend(apiClient!!)

            // Store JWT token securely (24-hour expiration by default)
            val tokenStorage = SecureTokenStorage(context!!)
            val expiresAt = java.time.Instant.now().plus(24, java.time.temporal.ChronoUnit.HOURS)
                .toString()
            val tokenSaved = tokenStorage.saveToken(response.token, expiresAt)

            if (!tokenSaved) {
                Logger.e("Failed to save token - token validation failed")
                return Result.failure(Exception("Token validation failed. Please try logging in again."))
            }

            val user = User(
                id = response.user.id,
                username = response.user.username,
                email = response.user.email,
                displayName = response.user.displayName,
                authToken = response.token,
                profileImageUrl = response.user.avatar ?: response.user.avatarUrl,
                motorcycleBrand = response.user.motorcycleBrand,
                motorcycleModel = response.user.motorcycleModel,
                motorcycleYear = response.user.motorcycleYear,
                ridesCount = response.user.rideCount,
                friendsCount = response.user.friendCount,
                isAdmin = response.user.isAdmin,
                userRole = if (response.user.isAdmin) "admin" else "user"
            )

            saveUserToPrefs(user)
            _currentUser.value = user
            _isLoggedIn.value = true

            Logger.i("Registration successful for: ${user.username}")

            // Trigger full sync in background
            triggerAutoSync(context!!)

            Result.success(user)
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("Registration HTTP error ${e.code()}: $errorBody", e)

            val errorMessage = try {
                val gson = com.google.gson.Gson()
                val errorResponse = gson.fromJson(errorBody, AuthErrorResponse::class.java)
                errorResponse.error
            } catch (parseError: Exception) {
                errorBody ?: "Unknown error"
            }

            val userFriendlyError = when (e.code()) {
                // The branches are checked in order, so a message that matches more than one goes
                // to the first. For example, "Email already exists" becomes the duplicate-account
                // text, not "Invalid email address". The second phrase in the first branch is
                // matched case-sensitively.
                400 -> when {
                    errorMessage.contains("already exists", ignoreCase = true) ||
                            errorMessage.contains("вече съществува") -> "An account with this email already exists"

                    errorMessage.contains("password", ignoreCase = true) ||
                            errorMessage.contains("security requirements") -> "Password must be at least 10 characters with letters and numbers"

                    // Any other 400 that mentions email maps here. A 400 that matches no phrase
                    // shows the server's own message.
                    errorMessage.contains("email", ignoreCase = true) -> "Invalid email address"
                    else -> errorMessage
                }

                // There is no 401 or 403 branch, so those codes reach the else branch with the
                // server's message.
                429 -> "Too many registration attempts. Please try again in 1 hour."
                else -> "Server error (${e.code()}): $errorMessage"
            }

            Result.failure(Exception(userFriendlyError))
        } catch (e: com.google.gson.JsonSyntaxException) {
            Logger.e("Registration JSON parsing error: ${e.message}", e)
            Result.failure(Exception("Server error: Unable to process response. The server may be experiencing issues. Please try again later or contact support."))
        } catch (e: Exception) {
            Logger.e("Registration failed: ${e.message}", e)
            Result.failure(Exception(e.message ?: "Registration failed. Please try again."))
        }
    }

    /**
     * Trigger automatic full sync after successful login/registration
     */
    private fun triggerAutoSync(context: Context) {
        // Each call creates a new scope on the IO dispatcher that is not tied to the caller. Login
        // therefore returns before the sync ends, and the sync's outcome is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Logger.i("🔄 Auto-sync triggered after login/registration")
                val result = SyncManager.fullSync(context)

                if (result.isSuccess) {
                    val summary = result.getOrNull()
                    // This counts the entries in entitiesSynced, and a null summary counts as 0.
                    val entityCount = summary?.entitiesSynced?.size ?: 0
                    Logger.i("✅ Auto-sync completed: $entityCount entity types synced")
                } else {
                    Logger.w("⚠️ Auto-sync failed: ${result.exceptionOrNull()?.message}")
                }
            } catch (e: Exception) {
                Logger.e("❌ Auto-sync error", e)
            }
        }
    }

    /**
     * Logout current user
     * Preserves Remember Me and Biometric credentials
     */
    suspend fun logout() {
        // Call API to delete session on server
        try {
            // When apiClient is null, the call is skipped without an error. A thrown failure is
            // logged, and the local logout still goes ahead.
            apiClient?.api?.logout()
            Logger.i("Logout API call successful")
        } catch (e: Exception) {
            Logger.w("Logout API call failed, proceeding with local logout: ${e.message}")
            // Continue with local logout even if API call fails
        }

        // Save Remember Me and Biometric data before clearing
        val savedEmail = prefs?.getString(KEY_SAVED_EMAIL, null)
        // The flags are read before the editor's clear(), because clear would erase them.
        val rememberMeEnabled = prefs?.getBoolean(KEY_REMEMBER_ME, false) ?: false
        val biometricEnabled = prefs?.getBoolean(KEY_BIOMETRIC_ENABLED, false) ?: false

        Logger.d("🔓 Logout - Before clear: rememberMe=$rememberMeEnabled, biometric=$biometricEnabled, email=$savedEmail, password=${ if (savedPassword != null) "***" else "null" }")

        // Clear all auth data
        prefs?.edit()?.apply {
            // By the SharedPreferences.Editor contract, clear() runs before the puts in the same
            // edit, so the restored values below survive whatever order they are written in.
            clear()

            // Restore Remember Me data if it was enabled
            if (rememberMeEnabled) {
                // The saved email is restored only when Remember Me was on. For example, with
                // biometric on and Remember Me off, the email is lost.
                putBoolean(KEY_REMEMBER_ME, true)
                savedEmail?.let { putString(KEY_SAVED_EMAIL, it) }
                Logger.d("🔓 Logout - Restored Remember Me: email=$savedEmail")
            }

            // Restore Biometric flag if it was enabled
            if (biometricEnabled) {
                // Only the flag is put back. The biometric login depends on savedPassword, which
                // logout does not touch.
                putBoolean(KEY_BIOMETRIC_ENABLED, true)
                Logger.d("🔓 Logout - Restored Biometric enabled flag")
            }

            apply()
        }

        // Clear JWT token from secure storage
        context?.let {
            // This clears the secure token, so a later loadUserFromPrefs cannot restore the
            // session even if stray keys remain.
            val tokenStorage = SecureTokenStorage(it)
            tokenStorage.clearToken()
        }

        // savedPassword is left in memory, so getSavedPassword can still return it after logout
        // when either flag was restored.
        _currentUser.value = null
        _isLoggedIn.value = false
        Logger.i("✅ User logged out (Remember Me preserved: $rememberMeEnabled, Biometric preserved: $biometricEnabled)")
    }

    /**
     * This does nothing when no user is signed in. Otherwise it copies only the profile fields,
     * and the id, email, token and role stay the same.
     */
    fun updateCurrentUser(updatedUser: UserProfile) {
        _currentUser.value?.let { currentUser ->
            val user = currentUser.copy(
                displayName = updatedUser.displayName,
                bio = updatedUser.bio,
                profileImageUrl = updatedUser.avatarUrl ?: updatedUser.avatar, // Check avatarUrl first
                motorcycleBrand = updatedUser.motorcycleBrand,
                motorcycleModel = updatedUser.motorcycleModel,
                motorcycleYear = updatedUser.motorcycleYear,
                location = updatedUser.location,
                ridesCount = updatedUser.rideCount,
                friendsCount = updatedUser.friendCount
            )

            // The flow updates first. The prefs below keep only some of these fields.
            _currentUser.value = user

            // Update shared preferences
            prefs?.edit()?.apply {
                // The username written here is the current one unchanged, because the copy above
                // does not replace it.
                putString(KEY_USERNAME, user.username)
                user.displayName?.let { putString(KEY_DISPLAY_NAME, it) }
                // bio and location go under plain string keys that loadUserFromPrefs never reads.
                // A null value leaves any older stored value in place instead of removing it.
                user.bio?.let { putString("bio", it) }
                user.location?.let { putString("location", it) }
                apply()
            }

            Logger.i("User profile updated in memory")
        }
    }

    /**
     * Fetch and update the JWT public key from the server
     */
    suspend fun fetchAndUpdatePublicKey(): Boolean {
        // This reports the result as a Boolean instead of throwing, and any exception becomes
        // false. It is separate from the JWTVerifier.fetchPublicKeyFromBackend call that login and
        // register make.
        return try {
            Logger.i("Fetching public key from API...")
            val response = (apiClient ?: throw IllegalStateException("AuthManager not initialized"))
                .api.getPublicKey()
            // Both checks must pass. The !! on the next line relies on isNullOrEmpty having
            // already ruled out null.
            if (response.success && !response.publicKey.isNullOrEmpty()) {
                JWTVerifier.updatePublicKey(response.publicKey!!)
                Logger.i("Public key updated successfully (key_id: ${response.keyId}, env: ${response.environment})")
                true
            } else {
                Logger.w("Public key response was not successful or empty")
                false
            }
        } catch (e: Exception) {
            Logger.e("Failed to fetch public key: ${e.message}", e)
            false
        }
    }

    /**
     * This writes exactly the keys that loadUserFromPrefs requires. A null displayName passed to
     * putString removes that key, which the restore path allows.
     */
    private fun saveUserToPrefs(user: User) {
        prefs?.edit()?.apply {
            putBoolean(KEY_IS_LOGGED_IN, true)
            putString(KEY_USER_ID, user.id)
            putString(KEY_USERNAME, user.username)
            putString(KEY_DISPLAY_NAME, user.displayName)
            putString(KEY_EMAIL, user.email)
            putString(KEY_AUTH_TOKEN, user.authToken)
            apply()
        }
    }

    /**
     * The token is read from the in-memory user, not from SecureTokenStorage, so it is null
     * whenever the user is logged out.
     */
    fun getAuthToken(): String? {
        return _currentUser.value?.authToken
    }

    fun isUserLoggedIn(): Boolean {
        return _isLoggedIn.value
    }

    // Remember Me functionality
    fun enableRememberMe(email: String, password: String? = null) {
        Logger.d("🔐 enableRememberMe called: email=$email, password=${if (password != null) "provided" else "null"}")
        prefs?.edit()?.apply {
            putString(KEY_SAVED_EMAIL, email)
            putBoolean(KEY_REMEMBER_ME, true)
            if (password != null) {
                savedPassword = password
                Logger.i("✅ Remember Me enabled with email and password: $email")
            } else {
                savedPassword = null
                Logger.i("✅ Remember Me enabled (email only): $email")
            }
            apply()
        }

        // Verify it was saved
        val verifyEmail = prefs?.getString(KEY_SAVED_EMAIL, null)
        val verifyPassword = savedPassword
        val verifyRememberMe = prefs?.getBoolean(KEY_REMEMBER_ME, false)
        Logger.d("🔐 Verification after save: rememberMe=$verifyRememberMe, email=$verifyEmail, password=${ if (verifyPassword != null) "***" else "null" }")
    }

    /**
     * The password is cleared even if biometric is still on, so getSavedPassword returns null
     * until credentials are supplied again.
     */
    fun disableRememberMe() {
        prefs?.edit()?.apply {
            remove(KEY_SAVED_EMAIL)
            savedPassword = null
            putBoolean(KEY_REMEMBER_ME, false)
            apply()
        }
        Logger.i("Remember Me disabled, saved data cleared")
    }

    /**
     * The email is returned only while the Remember Me flag is set. A leftover email with the flag
     * off gives null.
     */
    fun getSavedEmail(): String? {
        return if (prefs?.getBoolean(KEY_REMEMBER_ME, false) ?: false) {
            prefs?.getString(KEY_SAVED_EMAIL, null)
        } else {
            null
        }
    }

    fun isRememberMeEnabled(): Boolean {
        return prefs?.getBoolean(KEY_REMEMBER_ME, false) ?: false
    }

    // Get saved password for automatic login
    fun getSavedPassword(): String? {
        // Either flag is enough. Because the password is kept only in memory, it is null after the
        // process restarts until one of the enable methods supplies it again.
        val rememberMeEnabled = prefs?.getBoolean(KEY_REMEMBER_ME, false) ?: false
        val biometricEnabled = prefs?.getBoolean(KEY_BIOMETRIC_ENABLED, false) ?: false

        // Return password if either Remember Me or Biometric is enabled
        val hasPassword = if (rememberMeEnabled || biometricEnabled) {
            savedPassword
        } else {
            null
        }

        Logger.d("🔐 getSavedPassword: rememberMe=$rememberMeEnabled, biometric=$biometricEnabled, password=${if (hasPassword != null) "***" else "null"}")
        return hasPassword
    }

    // Migration helper - removes the saved password from preferences
    fun migrateLegacyPasswordStorage() {
        // Remove saved password
        prefs?.edit()?.apply {
            remove(KEY_SAVED_PASSWORD)
            apply()
        }
        Logger.i("Migration: Removed legacy password storage")
    }

    // Biometric authentication
    fun enableBiometric(email: String? = null, password: String? = null) {
        // The flag is always set. Credentials are stored, and Remember Me is switched on, only
        // when both email and password are given; an email alone is ignored.
        prefs?.edit()?.apply {
            putBoolean(KEY_BIOMETRIC_ENABLED, true)
            // Save credentials for biometric login if provided
            if (email != null && password != null) {
                putString(KEY_SAVED_EMAIL, email)
                savedPassword = password
                // Also enable Remember Me automatically
                putBoolean(KEY_REMEMBER_ME, true)
            }
            apply()
        }
        Logger.i("Biometric authentication enabled")
    }

    fun disableBiometric() {
        // Only the flag is cleared. The saved email, the password and Remember Me stay as they
        // were.
        prefs?.edit()?.apply {
            putBoolean(KEY_BIOMETRIC_ENABLED, false)
            apply()
        }
        Logger.i("Biometric authentication disabled")
    }

    fun isBiometricEnabled(): Boolean {
        return prefs?.getBoolean(KEY_BIOMETRIC_ENABLED, false) ?: false
    }

}

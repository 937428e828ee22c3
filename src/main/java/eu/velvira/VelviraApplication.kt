package eu.velvira

import android.app.Application
import eu.velvira.auth.AuthManager
import eu.velvira.util.DebugLogger
import eu.velvira.util.Logger

/**
 * Application entry point for Velvira.
 */
class VelviraApplication : Application() {
    
    override fun onCreate() {
        super.onCreate()
        // The debug screen's log file (shared from there) lives in the app's files directory.
        DebugLogger.init(this)
        
        Logger.i("VelviraApplication starting...")
        
        // AuthManager must be initialized before the legacy storage migration
        AuthManager.initialize(this)
        
        // Migrate plaintext credentials to encrypted storage
        AuthManager.migrateLegacyPasswordStorage()
        
        // Runs after auth setup and migration, so those finish first even if later steps fail.
        initializeFirebase()
        
        initializeServices()
        
        Logger.i("VelviraApplication initialized successfully")
    }
    
    private fun initializeFirebase() {
        // Exceptions are logged and swallowed so app startup continues.
        try {
            // Only logs; no explicit setup is done here
            Logger.i("Firebase initialized")
        } catch (e: Exception) {
            Logger.e("Failed to initialize Firebase: ${e.message}")
        }
    }
    
    private fun initializeServices() {
        try {
            // Only logs; no explicit setup is done here
            Logger.i("Services initialized")
        } catch (e: Exception) {
            Logger.e("Failed to initialize services: ${e.message}")
        }
    }
}

// Stand-in for the app's Firebase layer (Firebase Storage and Auth are a sign-in and storage service
// that can't be had here). uploadProfilePhoto keeps a copy of the picked photo in the app's files and
// answers with its file URI, as the real upload answers with the stored photo's URL; reloadUsers,
// which refreshes Firebase's signed-in user, has nothing to refresh.
package eu.velvira.firebase

import android.content.Context
import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FirebaseManager {
    suspend fun uploadProfilePhoto(context: Context, uri: Uri): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val file = File(context.filesDir, "profile_photos/${System.currentTimeMillis()}.jpg").apply { parentFile?.mkdirs() }
            (context.contentResolver.openInputStream(uri) ?: error("Cannot read the photo")).use { input -> file.outputStream().use { input.copyTo(it) } }
            Uri.fromFile(file).toString()
        }
    }

    fun reloadUsers() {}
}

/*
 * Provides the parts of the profile edit screen. They all share the screen's state holders: the
 * form fields read and write the same displayName, bio and location that Save sends. The saveError
 * and saveSuccess set by Save are shown at the end of the form, and the photo picker is started
 * from the avatar row. The email field is read-only and is not sent.
 */
package eu.velvira.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.velvira.api.ApiClient
import eu.velvira.api.UpdateProfileRequest
import eu.velvira.auth.AuthManager
import eu.velvira.auth.User
import eu.velvira.components.AvatarImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The pieces of ProfileEditScreen: title, back, Save (users.php PUT) and the form.

@Composable
internal fun ProfileEditTitle() = Text("Edit Profile")

/**
 * The auto-mirrored arrow flips in right-to-left layouts.
 */
@Composable
internal fun ProfileEditNavigationIcon(onBack: () -> Unit) =
    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }

/** Save: sends the name, bio and location, takes the server's profile as the signed-in user's, and goes back. */
@Composable
internal fun ProfileEditActions(
    scope: CoroutineScope,
    context: Context,
    onBack: () -> Unit,
    isSaving: MutableState<Boolean>,
    saveError: MutableState<String?>,
    saveSuccess: MutableState<Boolean>,
    displayName: MutableState<String>,
    bio: MutableState<String>,
    location: MutableState<String>
) {
    // Disabled while a save runs, so a second tap is ignored until isSaving is reset.
    TextButton(enabled = !isSaving.value, onClick = {
        scope.launch {
            // Marks the save as running.
            isSaving.value = true
            // Clears the error from an earlier try before retrying.
            saveError.value = null
            // runCatching turns a thrown call into a failure. For an HTTP error, the shown message
            // is the response body, otherwise the exception's message.
            runCatching { ApiClient(context).api.updateUserProfile(UpdateProfileRequest(displayName = displayName.value, bio = bio.value, location = location.value)) }
                .onSuccess {
                    // The user returned by the server becomes the signed-in user, so other screens
                    // see the new profile.
                    AuthManager.updateCurrentUser(it.user)
                    // Success is raised before leaving, so the flag is already set by the time
                    // onBack runs.
                    saveSuccess.value = true
                    // Leaves the screen right after a successful save, so the "Saved" line may not
                    // be seen.
                    onBack()
                }
                .onFailure { saveError.value = (it as? retrofit2.HttpException)?.response()?.errorBody()?.string() ?: it.message }
            // Reset after either outcome, even after onBack was called.
            isSaving.value = false
        }
    }) { Text("Save") }
}

/**
 * Adds the form items in order: avatar row, photo error, display name, email, location, bio, save
 * error and saved notice. The error and notice items exist only while set.
 */
internal fun LazyListScope.profileEditItems(
    imagePickerLauncher: ManagedActivityResultLauncher<String, *>,
    isUploadingPhoto: MutableState<Boolean>,
    photoUploadError: MutableState<String?>,
    currentUser: State<User?>,
    displayName: MutableState<String>,
    email: MutableState<String>,
    location: MutableState<String>,
    bio: MutableState<String>,
    saveError: MutableState<String?>,
    saveSuccess: MutableState<Boolean>
) {
    // Avatar row: the current picture next to the button that opens the picker.
    item {
        // The avatar and button sit side by side, 16dp apart and centred vertically.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // Shows the signed-in user's picture, with the display name passed alongside.
            AvatarImage(currentUser.value?.profileImageUrl, currentUser.value?.displayName, 72.dp)
            // Opens the picker for any image type. The pick is handled by whatever callback the
            // launcher was created with, and the button is disabled during an upload.
            OutlinedButton(onClick = { imagePickerLauncher.launch("image/*") }, enabled = !isUploadingPhoto.value) {
                // The label shows progress while a photo uploads.
                Text(if (isUploadingPhoto.value) "Uploading..." else "Change photo")
            }
        }
    }
    // Present only when the upload failed.
    photoUploadError.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
    // Edits the same holder that Save sends as displayName.
    item { OutlinedTextField(displayName.value, { displayName.value = it }, Modifier.fillMaxWidth(), label = { Text("Display name") }, singleLine = true) }
    // Read-only: disabled, and its change handler ignores input.
    item { OutlinedTextField(email.value, {}, Modifier.fillMaxWidth(), label = { Text("Email") }, enabled = false) }
    // Edits the location that Save sends.
    item { OutlinedTextField(location.value, { location.value = it }, Modifier.fillMaxWidth(), label = { Text("Location") }, singleLine = true) }
    // Starts at three lines tall for a longer bio.
    item { OutlinedTextField(bio.value, { bio.value = it }, Modifier.fillMaxWidth(), label = { Text("Bio") }, minLines = 3) }
    // Present only when the last save failed.
    saveError.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
    // Present only after a successful save.
    if (saveSuccess.value) item { Text("Saved", color = MaterialTheme.colorScheme.primary) }
}

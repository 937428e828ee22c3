/*
 * Compose screen for editing the signed-in user's profile. It reads the current user from
 * AuthManager as state and copies its fields into local editable state. It passes those state
 * holders to the top-bar actions and to the list items, which read and write them. Picking an
 * image starts an upload right away in a coroutine tied to this screen, and the user list is
 * reloaded on success.
 */
package eu.velvira.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import eu.velvira.auth.AuthManager
import eu.velvira.firebase.FirebaseManager
import kotlinx.coroutines.launch

/**
 * Schermata di modifica profilo utente
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun ProfileEditScreen(
    onBack: () -> Unit = {}
) {
    var context: Context = LocalContext.current
    var scope = rememberCoroutineScope()
    // Recomposes whenever AuthManager emits a new user; the list items receive this live value.
    var currentUser = AuthManager.currentUser.collectAsState()
    
    // remember has no key, so the starting text is taken only on first composition. If the user is
    // null then, the field stays empty even after the user arrives.
    var displayName = remember { mutableStateOf(currentUser.value?.displayName ?: "") }
    // Email goes only to the list items; the save actions receive display name, bio and location.
    var email = remember { mutableStateOf(currentUser.value?.email ?: "") }
    var bio = remember { mutableStateOf(currentUser.value?.bio ?: "") }
    var location = remember { mutableStateOf(currentUser.value?.location ?: "") }
    // Shared with ProfileEditActions, which drives the save flow through these three holders.
    var isSaving = remember { mutableStateOf(false) }
    var saveError = remember { mutableStateOf<String?>(null) }
    var saveSuccess = remember { mutableStateOf(false) }
    
    // Stati per foto profilo
    var selectedImageUri = remember { mutableStateOf<Uri?>(null) }
    // Kept apart from isSaving so a photo upload and a profile save show separate progress.
    var isUploadingPhoto = remember { mutableStateOf(false) }
    var photoUploadError = remember { mutableStateOf<String?>(null) }
    // GetContent returns null when the picker is cancelled, and then nothing happens.
    var imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            selectedImageUri.value = uri
            // Upload immediato della foto
            scope.launch {
                isUploadingPhoto.value = true
                // Clears the previous error so a retry starts clean.
                photoUploadError.value = null
                
                val result = FirebaseManager.uploadProfilePhoto(context, uri)
                
                // Reset before checking the result, so the progress state ends on both success and
                // failure.
                isUploadingPhoto.value = false
                
                if (result.isSuccess) {
                    // Upload success reuses the same flag as a profile save.
                    saveSuccess.value = true
                    // Ricarica gli utenti per aggiornare la UI
                    FirebaseManager.reloadUsers()
                } else {
                    // Falls back to a fixed message when the failure carries no exception or no
                    // message.
                    photoUploadError.value = result.exceptionOrNull()?.message ?: "Errore durante upload"
                }
            }
        }
    }
    
    Scaffold(
        topBar = {
            TopAppBar(
                title = { ProfileEditTitle() },
                navigationIcon = { ProfileEditNavigationIcon(onBack) },
                actions = {
                    ProfileEditActions(
                        scope,
                        context,
                        onBack,
                        isSaving,
                        saveError,
                        saveSuccess,
                        displayName,
                        bio,
                        location
                    )
                }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Receives the launcher so an item can open the image picker.
            profileEditItems(
                imagePickerLauncher,
                isUploadingPhoto,
                photoUploadError,
                currentUser,
                displayName,
                email,
                location,
                bio,
                saveError,
                saveSuccess
            )
        }
    }
}

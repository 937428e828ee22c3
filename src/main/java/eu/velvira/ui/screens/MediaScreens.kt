/*
 * Builds the rider's photo and video screens and the activity feed. Each screen makes its own API
 * service with remember and keeps its results in local state. Every network call goes through the
 * private call helper, which clears the error, runs the block in a coroutine and stores any
 * exception's message in that screen's error state. Uploads stream the picked file through a
 * custom RequestBody rather than reading it into memory. The viewer and the player fetch the whole
 * list with limit Int.MAX_VALUE and find their item by id.
 */
package eu.velvira.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.VideoView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import eu.velvira.api.ActivityEntry
import eu.velvira.api.ApiClient
import eu.velvira.api.LikeVideoRequest
import eu.velvira.api.MediaInfo
import eu.velvira.api.VideoUpload
import eu.velvira.auth.AuthManager
import eu.velvira.components.CachedImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSink
import okio.source
import java.io.IOException

// The media routes (media.php) and the activity feed (profile.php activity).

/** Runs [call] in [scope]; a failure's message goes to [error]. */
private fun CoroutineScope.call(error: MutableState<String?>, call: suspend () -> Unit) = launch {
    // Clearing first lets a new attempt remove an earlier failure's message. An Exception thrown
    // by the block ends up in error instead of failing the launched job.
    try { error.value = null; call() } catch (e: Exception) { error.value = e.message }
}

/** The file at [uri] as a request body, read from its stream while it is sent. */
private fun streamBody(context: Context, uri: Uri, type: MediaType?, length: Long): RequestBody = object : RequestBody() {
    // This is the media type chosen by the caller; it may be null.
    override fun contentType() = type
    // This is the length measured by the caller. OkHttp treats -1 as unknown and then sends the
    // body without a fixed length.
    override fun contentLength() = length
    // Each write opens a fresh stream, so a body that is written again starts from the beginning
    // of the file. A stream that cannot be opened becomes an IOException, which the call helper
    // reports.
    override fun writeTo(sink: BufferedSink) {
        (context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open file")).use { sink.writeAll(it.source()) }
    }
}

/** media_gallery: the rider's photos and videos; a photo opens photo_viewer/{id}, a video video_player/{id}. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediaGalleryScreen(navController: NavController, onNavigateToUpload: () -> Unit) {
    // remember without keys builds the client once while this screen stays in composition.
    val api = LocalContext.current.let { remember { ApiClient(it).api } }
    val photos = remember { mutableStateOf<List<MediaInfo>?>(null) }
    val videos = remember { mutableStateOf<List<VideoUpload>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    // Runs once when the screen enters composition. userId is the signed-in user's id, or null
    // when nobody is signed in.
    LaunchedEffect(Unit) {
        val me = AuthManager.currentUser.value?.id
        // Videos are fetched first. If that call throws, photos stays null, and the "No photos or
        // videos yet" line never shows.
        call(error) { videos.value = api.getVideos(userId = me).videos; photos.value = api.getPhotos(userId = me).photos }
    }
    Scaffold(topBar = {
        TopAppBar(title = { Text("Media Gallery") }, navigationIcon = { BackButton { navController.popBackStack() } }, actions = {
            IconButton(onClick = onNavigateToUpload) { Icon(Icons.Default.Add, contentDescription = "Upload") }
        })
    }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            error.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            // A null photos list means the photos have not loaded yet, so the empty message waits
            // for the load.
            if (photos.value?.isEmpty() == true && videos.value.isEmpty()) item { Text("No photos or videos yet") }
            // The keys are prefixed because a photo and a video may share an id, and LazyColumn
            // keys must be unique.
            items(photos.value.orEmpty(), key = { "photo" + it.id }) { p ->
                ListItem(headlineContent = { Text("Photo") }, supportingContent = { Text(p.uploadedAt) },
                    leadingContent = { CachedImage(p.url, "Photo ${p.id}", Modifier.size(56.dp), showLoadingIndicator = false) },
                    modifier = Modifier.clickable { navController.navigate("photo_viewer/${p.id}") })
            }
            // Tapping a video opens its player by id.
            items(videos.value, key = { "video" + it.id }) { v ->
                ListItem(headlineContent = { Text(v.title ?: "Video") }, supportingContent = { Text("${v.likesCount} likes • ${v.createdAt}") },
                    leadingContent = { Icon(Icons.Default.PlayCircle, contentDescription = null) },
                    modifier = Modifier.clickable { navController.navigate("video_player/${v.id}") })
            }
        }
    }
}

/** media_upload: a photo or a video picked on the phone, sent to media.php upload; back to the gallery once stored. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediaUploadScreen(navController: NavController) {
    val context = LocalContext.current
    val api = remember { ApiClient(context).api }
    val scope = rememberCoroutineScope()
    val uploading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // A null uri, which is what the picker returns on cancel, does nothing. uploading is set
    // before the launch, so both buttons disable at once, and the finally block clears it on
    // failure too.
    fun upload(uri: Uri?, type: String) {
        if (uri == null) return
        uploading.value = true
        scope.call(error) {
            try {
                // The size comes from the asset file descriptor, read on the IO dispatcher; it is
                // -1 when no descriptor is returned.
                val length = withContext(Dispatchers.IO) { context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L }
                val body = streamBody(context, uri, (context.contentResolver.getType(uri) ?: if (type == "photo") "image/*" else "video/*").toMediaTypeOrNull(), length)
                // The form part is named "file". Its file name is the uri's last path segment, or
                // "photo" or "video"; the kind is sent as a second part.
                val result = api.uploadMedia(MultipartBody.Part.createFormData("file", uri.lastPathSegment ?: type, body), type.toRequestBody())
                // Only a successful result returns to the gallery. Otherwise the server's message,
                // or "Upload failed", is shown.
                if (result.success) navController.popBackStack() else error.value = result.message ?: "Upload failed"
            } finally { uploading.value = false }
        }
    }
    // Both launchers share upload and differ only in the kind passed.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { upload(it, "photo") }
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { upload(it, "video") }
    Scaffold(topBar = { TopAppBar(title = { Text("Upload Media") }, navigationIcon = { BackButton { navController.popBackStack() } }) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // The launch argument filters the picker by MIME type. The buttons stay disabled while
            // an upload runs, so only one upload runs at a time.
            Button({ pickPhoto.launch("image/*") }, Modifier.fillMaxWidth(), enabled = !uploading.value) { Text("Choose Photo") }
            Button({ pickVideo.launch("video/*") }, Modifier.fillMaxWidth(), enabled = !uploading.value) { Text("Choose Video") }
            if (uploading.value) Text("Uploading…")
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}

/** photo_viewer/{id}: the photo at full size; Delete removes it (media.php delete) and goes back. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoViewerScreen(photoId: String, navController: NavController) {
    // This screen, like the others here, builds its own client with remember.
    val api = LocalContext.current.let { remember { ApiClient(it).api } }
    val scope = rememberCoroutineScope()
    val photo = remember { mutableStateOf<MediaInfo?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(photoId) {
        // A missing id throws, so the call helper shows "Photo not found".
        call(error) { photo.value = api.getPhotos(limit = Int.MAX_VALUE).photos.find { it.id == photoId } ?: throw Exception("Photo not found") }
    }
    // Delete goes back only after deleteMedia returns; a failure keeps the screen open and shows
    // the message.
    Scaffold(topBar = {
        TopAppBar(title = { Text(photo.value?.uploadedAt ?: "Photo") }, navigationIcon = { BackButton { navController.popBackStack() } }, actions = {
            IconButton(onClick = { scope.call(error) { api.deleteMedia(photoId); navController.popBackStack() } }) { Icon(Icons.Default.Delete, contentDescription = "Delete") }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            error.value?.let { Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) }
            // ContentScale.Fit shows the whole photo inside the screen without cropping.
            photo.value?.let { CachedImage(it.url, "Photo", Modifier.fillMaxSize(), contentScale = ContentScale.Fit) }
        }
    }
}

/** video_player/{id}: plays the video's file, with its likes (media.php like_video); the owner can delete it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoPlayerScreen(videoId: String, navController: NavController) {
    val api = LocalContext.current.let { remember { ApiClient(it).api } }
    val scope = rememberCoroutineScope()
    val video = remember { mutableStateOf<VideoUpload?>(null) }
    val liked = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // load is kept as a value so it runs on entry and again after a like, which refreshes
    // likesCount.
    val load: suspend () -> Unit = { video.value = api.getVideos(limit = Int.MAX_VALUE).videos.find { it.id == videoId } ?: throw Exception("Video not found") }
    LaunchedEffect(videoId) { call(error, load) }
    val v = video.value
    // The Delete action appears only when the loaded video's userId equals the current user's id.
    Scaffold(topBar = {
        TopAppBar(title = { Text(v?.title ?: "Video") }, navigationIcon = { BackButton { navController.popBackStack() } }, actions = {
            if (v != null && v.userId == AuthManager.currentUser.value?.id) {
                // As on the photo screen, the screen goes back only after the delete call returns.
                IconButton(onClick = { scope.call(error) { api.deleteMedia(videoId); navController.popBackStack() } }) { Icon(Icons.Default.Delete, contentDescription = "Delete") }
            }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Until the video loads, the column stops here and shows at most the error.
            if (v == null) return@Column
            // The view's tag holds the URL last set. Recomposition therefore does not restart
            // playback, and only a different fileUrl loads and starts again.
            AndroidView({ VideoView(it) }, Modifier.fillMaxWidth().height(240.dp)) { view ->
                if (view.tag != v.fileUrl) { view.tag = v.fileUrl; view.setVideoURI(Uri.parse(v.fileUrl)); view.start() }
            }
            // A null displayName leaves an empty name before the like count.
            Text("${v.displayName ?: ""} • ${v.likesCount} likes")
            // liked turns true only after likeVideo succeeds, then the reload shows the new count.
            // liked lives in this screen's state only, so it starts false again on every visit.
            Button(onClick = { scope.call(error) { api.likeVideo(LikeVideoRequest(videoId)); liked.value = true; load() } }, enabled = !liked.value) {
                Text(if (liked.value) "Liked" else "Like")
            }
        }
    }
}

/** activity_feed: what the rider and their friends did lately, newest first. */
@Composable
fun ActivityFeedScreen() {
    // The feed builds its own client with remember, like the media screens.
    val api = LocalContext.current.let { remember { ApiClient(it).api } }
    val entries = remember { mutableStateOf<List<ActivityEntry>?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Runs once; any failure shows as the error item.
    LaunchedEffect(Unit) { call(error) { entries.value = api.getUserActivity().activity } }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { Text("Activity Feed", style = MaterialTheme.typography.headlineSmall) }
        error.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
        // A null list means not loaded yet, so "No activity yet" shows only after an empty answer.
        if (entries.value?.isEmpty() == true) item { Text("No activity yet") }
        // Entries are keyed by id and shown in the order the server returns them.
        items(entries.value.orEmpty(), key = { it.id }) { e ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    // Each card shows the entry's description with its timestamp below.
                    Text(e.description, style = MaterialTheme.typography.bodyLarge)
                    Text(e.timestamp, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

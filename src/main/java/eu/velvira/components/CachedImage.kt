package eu.velvira.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

/**
 * A composable that displays an image from a URL with caching support.
 *
 * This component uses Coil for image loading and caching.
 *
 * @param imageUrl The URL of the image to display. Can be null.
 * @param contentDescription Accessibility description for the image.
 * @param modifier Modifier to be applied to the image.
 * @param shape Optional shape to clip the image (e.g., CircleShape for avatars).
 * @param contentScale How to scale the image within its bounds.
 * @param placeholderIcon Optional placeholder icon to show while loading.
 * @param errorIcon Optional error icon to show when loading fails.
 * @param showLoadingIndicator Whether to show a circular progress indicator while loading.
 */
@Composable
fun CachedImage(
    imageUrl: String?,
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
    shape: Shape? = null,
    contentScale: ContentScale = ContentScale.Crop,
    placeholderIcon: @Composable (() -> Unit)? = null,
    errorIcon: @Composable (() -> Unit)? = null,
    showLoadingIndicator: Boolean = true
) {
    // A null or blank URL returns before any request is built and shows the same icon as a failed
    // load, so callers see no difference between "no URL" and "load failed".
    if (imageUrl.isNullOrBlank()) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            if (errorIcon != null) {
                errorIcon()
            } else {
                Icon(
                    imageVector = Icons.Default.BrokenImage,
                    contentDescription = "No image"
                )
            }
        }
        return
    }

    val context = LocalContext.current
    // Size.ORIGINAL decodes at the source image's full dimensions instead of the layout size, so a
    // small avatar still holds the full bitmap in memory.
    val imageRequest = ImageRequest.Builder(context)
        .data(imageUrl)
        .crossfade(true)
        .size(Size.ORIGINAL)
        .build()

    val painter = rememberAsyncImagePainter(imageRequest)

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Reading painter.state here recomposes this Box on each state change, swapping the
        // loading, error and success content.
        when (val state = painter.state) {
            is AsyncImagePainter.State.Loading -> {
                // The progress indicator wins over placeholderIcon, so a placeholder only appears
                // when showLoadingIndicator is false.
                if (showLoadingIndicator) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp)
                    )
                } else if (placeholderIcon != null) {
                    placeholderIcon()
                } else {
                    Icon(
                        imageVector = Icons.Filled.AccountCircle,
                        contentDescription = "Loading"
                    )
                }
            }

            is AsyncImagePainter.State.Error -> {
                if (errorIcon != null) {
                    errorIcon()
                } else {
                    Icon(
                        imageVector = Icons.Default.BrokenImage,
                        contentDescription = "Failed to load image"
                    )
                }
            }

            is AsyncImagePainter.State.Success -> {
                // The shape clip applies only to the loaded image; the indicator and icons in the
                // other states are not clipped.
                Image(
                    painter = painter,
                    contentDescription = contentDescription,
                    modifier = if (shape != null) {
                        Modifier.clip(shape)
                    } else {
                        Modifier
                    },
                    contentScale = contentScale
                )
            }

            else -> {
                // Empty state
                if (placeholderIcon != null) {
                    // With no placeholderIcon, the empty state draws nothing inside the Box.
                    placeholderIcon()
                }
            }
        }
    }
}

/**
 * Specialized composable for displaying avatar images with a circular shape.
 */
@Composable
fun AvatarImage(
    avatarUrl: String?,
    userName: String?,
    size: androidx.compose.ui.unit.Dp = 40.dp,
    modifier: Modifier = Modifier
) {
    // Loading and error both render the same AccountCircle at the full avatar size, so the avatar
    // slot never shows a spinner or a broken-image icon.
    CachedImage(
        imageUrl = avatarUrl,
        contentDescription = "${userName ?: "User"}'s avatar",
        modifier = modifier.size(size),
        shape = androidx.compose.foundation.shape.CircleShape,
        contentScale = ContentScale.Crop,
        placeholderIcon = {
            Icon(
                imageVector = Icons.Default.AccountCircle,
                contentDescription = null,
                modifier = Modifier.size(size)
            )
        },
        errorIcon = {
            Icon(
                imageVector = Icons.Default.AccountCircle,
                contentDescription = null,
                modifier = Modifier.size(size)
            )
        },
        showLoadingIndicator = false
    )
}

/**
 * Specialized composable for displaying square thumbnail images.
 */
@Composable
fun ThumbnailImage(
    thumbnailUrl: String?,
    contentDescription: String? = null,
    size: androidx.compose.ui.unit.Dp = 60.dp,
    modifier: Modifier = Modifier
) {
    // With the indicator off and no placeholder, a thumbnail shows the default AccountCircle while
    // loading and BrokenImage on failure.
    CachedImage(
        imageUrl = thumbnailUrl,
        contentDescription = contentDescription,
        modifier = modifier.size(size),
        contentScale = ContentScale.Crop,
        showLoadingIndicator = false
    )
}

/**
 * Specialized composable for displaying full-width images.
 * The [aspectRatio] parameter is currently not applied.
 */
@Composable
fun FullWidthImage(
    imageUrl: String?,
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
    aspectRatio: Float = 16f / 9f
) {
    CachedImage(
        imageUrl = imageUrl,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Crop,
        showLoadingIndicator = false
    )
}

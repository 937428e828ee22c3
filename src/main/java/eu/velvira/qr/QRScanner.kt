/*
 * Binds a camera preview and a frame analyzer to the given lifecycle. Each frame's first plane is
 * decoded as a QR code, and its text is parsed as a session config. Frames are analysed on one
 * background thread, and results go to the main executor, where the scanned flag lets only the
 * first config through.
 */
package eu.velvira.qr

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import eu.velvira.data.SessionConfig
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json

/**
 * Reads a session's QR code with the back camera: the code holds the host's [SessionConfig] as JSON.
 * [onScanned] gets the first config read (scanning then stops), [onError] what went wrong; both on
 * the main thread.
 */
class QRScanner(
    private val context: Context,
    private val previewView: PreviewView,
    private val lifecycleOwner: LifecycleOwner,
    private val onScanned: (SessionConfig) -> Unit,
    private val onError: (String) -> Unit
) {
    private var analyzer = Executors.newSingleThreadExecutor()
    private var scanned = false
    private val main = ContextCompat.getMainExecutor(context)
    private var provider: ProcessCameraProvider? = null

    fun startScanning() {
        // stopScanning shuts the executor down, so a later start needs a new one.
        if (analyzer.isShutdown) analyzer = Executors.newSingleThreadExecutor()
        scanned = false
        val future = ProcessCameraProvider.getInstance(context)
        future.addListener({
            try {
                val cameras = future.get().also { provider = it }
                val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
                // Drops frames that arrive while one is still being analysed.
                val analysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
                analysis.setAnalyzer(analyzer, ::read)
                // Unbinding first lets startScanning run again without binding the use cases
                // twice.
                cameras.unbindAll()
                cameras.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            } catch (e: Exception) {
                onError("Camera unavailable: ${e.message}")
            }
        }, main)
    }

    fun stopScanning() {
        provider?.unbindAll()
        analyzer.shutdown()
    }

    private fun read(image: ImageProxy) = image.use {
        val plane = image.planes[0]
        val luminance = ByteArray(plane.buffer.remaining()).also { plane.buffer.get(it) }
        // rowStride is used as the data width because rows may be padded beyond the image width.
        // The source is then cropped to the real width and height.
        val source = PlanarYUVLuminanceSource(luminance, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
        val text = try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            // No QR code in this frame, so the next frame is tried.
            return@use
        }
        val config = try {
            Json.decodeFromString(SessionConfig.serializer(), text)
        } catch (e: Exception) {
            // This runs for every frame whose code is not a config, so the error can repeat while
            // that code stays in view.
            main.execute { onError("Not a ride session code") }
            return@use
        }
        main.execute {
            // Several frames may decode before the camera stops, so only the first one to reach
            // the main thread is delivered.
            if (scanned) return@execute
            scanned = true
            stopScanning()
            onScanned(config)
        }
    }
}

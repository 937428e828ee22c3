/*
 * Turns a Play services Task into a suspending call that returns its result, throws its failure or
 * cancels.
 */
@file:JvmName("SOSViewModelKt")

package eu.velvira.ui.screens

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Extension function to make Task awaitable in coroutines
 */
internal suspend fun <T> Task<T>.await(): T {
    return suspendCancellableCoroutine { continuation ->
        addOnSuccessListener { result ->
            continuation.resume(result)
        }
        addOnFailureListener { exception ->
            continuation.resumeWithException(exception)
        }
        addOnCanceledListener {
            // A cancelled task cancels the waiting coroutine.
            continuation.cancel()
        }
    }
}

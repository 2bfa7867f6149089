/*
 * Starts activities through an ActivityResultRegistry, either with a callback or by suspending.
 * Each registration gets a key made distinct by a shared atomic counter. The launcher is
 * registered and launched at once, and it can be torn down through a cancellable, a lifecycle
 * destroy event or coroutine cancellation. Suspended results are mapped to an Intent result, which
 * succeeds only with RESULT_OK and non-null data.
 */
package com.fenlenor.android

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import app.async.Cancellable
import app.async.ContinuationResumer
import app.async.LauncherCancelHandler
import app.async.Result
import app.async.ResultCallback
import app.async.ResultHandler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

fun <I, O> registerLauncher(
    registry: ActivityResultRegistry,
    lifecycleOwner: LifecycleOwner?,
    contract: ActivityResultContract<I, O>,
    input: I,
    callback :ResultHandler<Result<O>>
) :Cancellable{
    // The launcher is lateinit because the cancellable and the registered callback both refer to
    // it before register returns it.
    lateinit var launcher: ActivityResultLauncher<I>

    // Cancelling unregisters the launcher
    val cancellable = Cancellable.OnceCancellable { launcher.unregister() }

    val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // On destroy the launcher is unregistered and the observer removes itself, so the
            // owner stops notifying it.
            if (event === Lifecycle.Event.ON_DESTROY) {
                cancellable.cancel()
                lifecycleOwner?.lifecycle?.removeObserver(this)
            }
        }
    }

    // Registration must come before launch, since launching needs the launcher. The counter suffix
    // keeps successive calls apart, for example keys ending in 0, 1 and 2.
    launcher = registry.register(
        "__startActivityResult_key_" + keyCounter.getAndIncrement(), contract,
        ResultCallback(cancellable,callback)
    )
    launcher.launch(input, null)
    // With a null owner, nothing unregisters on destroy; only the returned cancellable does.
    lifecycleOwner?.lifecycle?.addObserver(observer)
    return cancellable
}

/**
 * Both entry points share this counter, so each call gets its own key suffix.
 */
private val keyCounter = AtomicInteger()

suspend fun ActivityResultRegistry.startActivityResult(
    intent: Intent?,
): Result<Intent> {

    val result : Result<ActivityResult> = suspendCancellableCoroutine {

        // The reference box lets the resumer and the cancellation handler reach the launcher that
        // is assigned after they are created.
        val ref = Ref.ObjectRef<ActivityResultLauncher<Intent>>()
        ref.element = register(
            "__startActivityResult_key_" + keyCounter.getAndIncrement(), ActivityResultContracts.StartActivityForResult(),
            ContinuationResumer(ref, it)
        )
        ref.element.launch(intent, null)
        // Cancellation of the coroutine goes to a handler that holds the same launcher reference.
        it.invokeOnCancellation(LauncherCancelHandler(ref))
    }

    return result.toIntentResult()

}

/**
 * 简单的转换
 */
fun Result<ActivityResult>.toIntentResult(): Result<Intent> {
    // Success needs result code RESULT_OK and non-null data; any other outcome gives a failed Result with
    // no value.
    val awaitConverter = { it: ActivityResult ->
        val intent: Intent? = if (it.resultCode == Activity.RESULT_OK) it.data else null
        if (intent != null) Result<Intent>(true, intent, null) else Result<Intent>(false, null, null)
    }
    // A failed input maps straight to a failed Intent result; on success, the value is assumed to
    // be non-null.
    return if (success) {
        awaitConverter(value!!)
    } else {
        Result(false, null, null)
    }
}

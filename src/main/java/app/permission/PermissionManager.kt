/*
 * Checks and requests runtime permissions. checkPermissions counts a permission as granted only if
 * the normal check passes and its app op, if any, is allowed. requestPermissions sorts the inputs
 * into granted, permanently denied and askable sets. It launches the system request only for the
 * askable ones and merges all three into one result list. coRequestAllPermissions suspends on that
 * callback and cancels the launcher if the coroutine is cancelled.
 */
package app.permission

import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.os.Process
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import app.async.Cancellable
import app.async.ResultHandler
import com.fenlenor.android.registerLauncher
import app.context.AppContextHolder
import app.context.ShellBytes
import kotlinx.coroutines.suspendCancellableCoroutine

object PermissionManager {
    /**
     * This only grows. A permission enters it when it is launched, so a later missing rationale
     * can be read as permanent denial.
     */
    private val requestedPermissions = mutableSetOf<String>()

    suspend fun coRequestAllPermissions(activity: ComponentActivity, permissions: Array<String>): Boolean {
        // The result is true only if every pair is granted. An empty permissions array gives an
        // empty list, and all() on it is true.
        return suspendCancellableCoroutine<List<Pair<String, Boolean>>> { continuation ->
            val req = requestPermissions(activity, permissions, ResultContinuationListener(continuation))
            // If requestPermissions already called back synchronously, it returned a no-op, so
            // cancellation does nothing.
            continuation.invokeOnCancellation(RequestCompletionHandler(req))
        }.all { it -> it.second }
    }
    fun isAllGranted(vararg permissions: String): Boolean {
        return checkPermissions(*permissions).values.all { it }
    }
    /**
     * On first access this runs the shell command once on the calling thread and blocks until it
     * exits. It keeps lines starting with "permission:", strips that prefix and removes
     * duplicates. For example "  permission:android.permission.CAMERA" becomes
     * "android.permission.CAMERA". A nonzero exit gives an empty array.
     */
    val dangerousPermissions: Array<String> by lazy {
        val commands = arrayOf("pm list permissions -d -g")
        val process = Runtime.getRuntime().exec("sh")
        process.outputStream.use { outputStream ->
            for (cmd in commands) {
                outputStream.write(cmd.toByteArray())
                outputStream.write(ShellBytes.NEWLINE_BYTES)
                outputStream.flush()
            }
            // Closing stdin after the exit bytes lets the shell finish, so waitFor can return.
            outputStream.write(ShellBytes.EXIT_COMMAND)
            outputStream.flush()
        }
        val exit = process.waitFor()
        val out = process.inputStream.use { input ->
            input.bufferedReader().use { it.readLines().joinToString(System.lineSeparator()) }
        }
        process.errorStream.use { error ->
            error.bufferedReader().use { it.readLines().joinToString(System.lineSeparator()) }
        }
        if (exit != 0) emptyArray() else out.split(System.lineSeparator())
            .map(String::trim).filter { it.startsWith("permission:") }
            .map { it.removePrefix("permission:") }.toSet().toTypedArray()
    }


    /**
     * 批量检查多个权限状态（包含 AppOps 校验）
     */
    fun checkPermissions(vararg permissions: String): Map<String, Boolean> {
        // Empty input gives an empty map, so isAllGranted() with no arguments is true.
        if (permissions.isEmpty()) return emptyMap()
        val context = AppContextHolder.application
        return permissions.associate { perm ->
            // 双重校验：1. 常规系统授权 (PERMISSION_GRANTED) 2. AppOps 开关 (MODE_ALLOWED)
            val regularGranted = context.checkPermission(perm, Process.myPid(), Process.myUid()) ==
                PackageManager.PERMISSION_GRANTED

            // A permission granted normally but whose op is not MODE_ALLOWED counts as false. A
            // permission with no mapped op is true on the normal grant alone.
            val isGranted = if (regularGranted) {
                val op = AppOpsManager.permissionToOp(perm)
                if (!op.isNullOrEmpty()) {
                    val pkgName = context.packageName
                    // noteProxyOpNoThrow 不抛出 SecurityException
                    context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, pkgName) == 
                        AppOpsManager.MODE_ALLOWED
                } else {
                    true
                }
            } else {
                false
            }
            perm to isGranted
        }
    }


    /**
     * 请求权限：跳过已授权和被永久拒绝的权限，结果通过 onFinish 回调
     */
    fun requestPermissions(
        activity: ComponentActivity,
        permissions: Array<String>,
        onFinish: ResultHandler<List<Pair<String, Boolean>>>
    ): Cancellable {
        val h = activity.activityResultRegistry

        // 全部已授权时直接回调
        val grantedStates = checkPermissions(*permissions)
        // Duplicate inputs collapse into one map key here.
        val deniedPermissions = grantedStates.filter { !it.value }.keys.toTypedArray()

        if (deniedPermissions.isEmpty()) {
            // Every input, duplicates included, is reported as true in input order, and no
            // launcher is registered.
            val finalResults = permissions.map { it to true }
            onFinish.invoke(finalResults)
            return Cancellable.CancellableDefaults.noOp
        }

        // 已授权的权限
        val grantedPermissions = permissions.filter { it !in deniedPermissions }.toTypedArray()

        // 再次检查未授权的权限
        val recheckedStates = checkPermissions(*deniedPermissions)
        // Repeating the check drops anything granted between the two checks from stillDenied, so
        // it is never treated as permanently denied.
        val stillDeniedPermissions = recheckedStates.filter { !it.value }.keys

        // 曾经请求过且不再需要显示说明的权限视为被永久拒绝
        val permanentlyDenied = stillDeniedPermissions.filter { perm ->
            perm in requestedPermissions && !activity.shouldShowRequestPermissionRationale(perm)
        }.toTypedArray()

        // 排除被永久拒绝后仍需请求的权限
        val safeToAskPermissions = deniedPermissions.filter { it !in permanentlyDenied }.toTypedArray()

        // Example: for [A, B] with A granted and B asked before without rationale, the result is
        // [A to true, B to false] and nothing is launched.
        if (safeToAskPermissions.isEmpty()) {
            // 没有可请求的权限时直接回调结果
            val finalResults = grantedPermissions.map { it to true } + deniedPermissions.map { it to false }
            onFinish.invoke(finalResults)
            return Cancellable.CancellableDefaults.noOp
        }

        // 记录本次请求的权限
        requestedPermissions.addAll(safeToAskPermissions)

        // 发起系统权限请求
        return registerLauncher(h, 
            null, 
            ActivityResultContracts.RequestMultiplePermissions(), 
            safeToAskPermissions
        ) { result ->
            val finalResults = grantedPermissions.map { it to true } +
                    permanentlyDenied.map { it to false } +
                    (result.value?.map { it.key to it.value } ?: emptyList())
            // The order is granted, then permanently denied, then the system's answers. A null
            // result.value adds no entries for the askable permissions.
            onFinish.invoke(finalResults)
        }
    }
}

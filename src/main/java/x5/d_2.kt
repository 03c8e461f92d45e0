/*
 * R8's name for androidx.profileinstaller.ProfileInstaller: t = writeProfile(context, executor,
 * diagnostics, forceWrite), a = EMPTY_DIAGNOSTICS (a callback that ignores every report). The
 * code passes forceWrite = false, which is the library's public three-argument writeProfile.
 */
package x5

import android.content.Context
import androidx.profileinstaller.ProfileInstaller
import java.util.concurrent.Executor

object d_2 {
    @JvmField
    val a: ProfileInstaller.DiagnosticsCallback = object : ProfileInstaller.DiagnosticsCallback {
        override fun onDiagnosticReceived(code: Int, data: Any?) {}
        override fun onResultReceived(code: Int, data: Any?) {}
    }

    @JvmStatic
    fun t(context: Context, executor: Executor, diagnostics: ProfileInstaller.DiagnosticsCallback, forceWrite: Boolean) {
        require(!forceWrite) { "forced profile writes are not part of the public API" }
        ProfileInstaller.writeProfile(context, executor, diagnostics)
    }
}

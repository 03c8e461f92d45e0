package app.update

import it.arriva.pilot.data.AppVersion
import java.io.File

/** The manifest as UpdateManager reads it (see [UpdateUtils.parseAppVersion]). */
internal fun UpdateUtils.parseVersion(body: String): AppVersion? = parseAppVersion(body)

/** Lowercase hex SHA-256 of [file]. */
internal fun UpdateUtils.sha256(file: File): String = fileSha256(file)

internal val UpdateUtils.instance: UpdateUtils get() = this

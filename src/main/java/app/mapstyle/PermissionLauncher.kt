package app.mapstyle

/** The activity-result launcher of a permission request, under the name DispatchLambda kind 11 gives it. */
typealias PermissionLauncher = androidx.activity.result.ActivityResultLauncher<Array<String>>

package app.detour

/** The running load of a detoured line (the view model's detourJob). */
typealias DetourJob = kotlinx.coroutines.Job

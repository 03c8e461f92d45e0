package offline

/** Told of a style pack load's progress: the resources completed, then those required. */
typealias ProgressHandler = (Long, Long) -> Unit

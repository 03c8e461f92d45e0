package app.guidance

/** The names of the flags a server snapshot may set (without their "B80E." prefix). */
object FlagNames {
    @Suppress("UNCHECKED_CAST")
    val ALL: Set<String> = (FeatureConfig.featureNames as List<String>).toSet()
}

package app.guidance

/**
 * How the abbreviations of stop and place names are said: each key (lower case, without its
 * final dot) is read as its word when written with a dot, so "P.zza Matteotti" is said "piazza Matteotti". Read by
 * [app.helpers.expandForSpeech].
 */
internal object SpeechLexicon {
    val words: Map<String, String> = mapOf(
        "v" to "via", "p.za" to "piazza", "p.zza" to "piazza", "pza" to "piazza", "p.le" to "piazzale",
        "v.le" to "viale", "c.so" to "corso", "l.go" to "largo", "staz" to "stazione",
        "osp" to "ospedale", "str" to "strada", "loc" to "località", "fraz" to "frazione",
        "vill" to "villaggio", "casc" to "cascina", "naz" to "nazionale", "prov" to "provinciale",
        "ist" to "istituto", "cimit" to "cimitero",
    )
}

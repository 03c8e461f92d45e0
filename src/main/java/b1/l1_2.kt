package b1

/** The icon a day summary tile takes (DaySummaryKt.SummaryTile): PathIcons' parsed paths. */
typealias l1_2 = app.recompose.TaggedValue

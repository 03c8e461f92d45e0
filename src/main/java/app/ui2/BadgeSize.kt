package app.ui2

/** The size of a line badge as the sign-code rows name it: the sign-code badge sizes. */
typealias BadgeSize = CodeBadgeSize

/*
 * Gives Compose's edit command classes aliases in this package; each alias is the same type, so
 * values pass to and from Compose APIs with no conversion.
 */
package app.editing

// The text-input edit commands of Compose UI, under the names their callers here import.
typealias EditCommand = androidx.compose.ui.text.input.EditCommand
typealias CommitTextCommand = androidx.compose.ui.text.input.CommitTextCommand
typealias SetComposingTextCommand = androidx.compose.ui.text.input.SetComposingTextCommand
typealias SetSelectionCommand = androidx.compose.ui.text.input.SetSelectionCommand
typealias DeleteSurroundingTextCommand = androidx.compose.ui.text.input.DeleteSurroundingTextCommand
/**
 * Unlike the command above, its before and after lengths count code points rather than chars, so a
 * surrogate pair counts once.
 */
typealias DeleteSurroundingTextInCodePointsCommand =
    androidx.compose.ui.text.input.DeleteSurroundingTextInCodePointsCommand
typealias SetComposingRegionCommand = androidx.compose.ui.text.input.SetComposingRegionCommand
typealias FinishComposingTextCommand = androidx.compose.ui.text.input.FinishComposingTextCommand
typealias DeleteAllCommand = androidx.compose.ui.text.input.DeleteAllCommand

package editing

// Compose UI's text-input edit command, under the name its callers here import.
typealias EditCommand = androidx.compose.ui.text.input.EditCommand

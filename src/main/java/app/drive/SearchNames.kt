package app.drive

/** The destination search with [text] as typed ([setSearchText]), as a bound callback calls it. */
fun DriveViewModel.search(text: String) = setSearchText(text)

package routes

import app.map.ItalianAddressExpander

/** The route screen's title: the route's title with its abbreviations spelled out. */
object TitleFormatter {
    fun format(title: String): String = ItalianAddressExpander.expandAddress(title)
}

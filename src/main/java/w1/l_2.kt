/* R8's name for androidx.compose.ui.focus.FocusManager (the login button's keyboard focus). */
package w1

typealias l_2 = androidx.compose.ui.focus.FocusManager

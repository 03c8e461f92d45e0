package it.arriva.pilot

import androidx.activity.ComponentActivity

/**
 * The app's start activity (launcher, widget tap, shared shift sheets). Smallest form, so the
 * intents that name it build; its screens belong to the start area.
 */
open class MainActivity : ComponentActivity()

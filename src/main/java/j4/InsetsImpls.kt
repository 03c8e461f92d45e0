/*
 * R8's names for the bar controller's implementations by SDK level (e2_2 before 30, f2_2 from 30,
 * g2_2 from 35): androidx.core's controller picks the same one for the window by itself.
 */
package j4

import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat

fun e2_2(window: Window): ta.d_2 = WindowInsetsControllerCompat(window, window.decorView)
fun f2_2(window: Window): ta.d_2 = WindowInsetsControllerCompat(window, window.decorView)
fun g2_2(window: Window): ta.d_2 = WindowInsetsControllerCompat(window, window.decorView)

package app.result

import androidx.activity.result.ActivityResultCallback

/** An activity result callback under the name CallbackDispatcher uses: the result goes to [onResult]. */
fun interface ResultCallback<O> : ActivityResultCallback<O> {
    fun onResult(result: O)

    override fun onActivityResult(result: O) = onResult(result)
}

/*
 * Hands the text-to-speech init status to the main handler, where a TtsTask finishes setup.
 */
package app.media

import android.speech.tts.TextToSpeech
import kotlin.jvm.internal.Ref

internal class TtsInitListener(
    private val service: SpeechAnnouncer,
    private val speechHolder: Ref.ObjectRef<*>,
) : TextToSpeech.OnInitListener {

  override fun onInit(status: Int) {
    service.mainHandler.post(TtsTask(service, speechHolder, status))
  }
}

/*
 * Runs on the main handler in one of two modes chosen by the constructor. Tick mode schedules the
 * Runnable in speechHolder only while the service sequence still equals generation. Setup mode
 * treats generation as the TextToSpeech init status, configures the engine and speaks any pending
 * item. Both modes hold the service lock while they touch service state.
 */
package app.media

import android.speech.tts.TextToSpeech
import app.nav.NavLog
import java.util.Locale
import kotlin.jvm.internal.Ref

internal class TtsTask private constructor(
    val service: SpeechAnnouncer,
    val generation: Int,
    private val mode: Int,
    private val speechHolder: Ref.ObjectRef<*>,
) : Runnable {

  /** Runs the tick held in [speechHolder] if [generation] is still the current sequence. */
  constructor(
      service: SpeechAnnouncer,
      generation: Int,
      speechHolder: Ref.ObjectRef<*>,
      delayMillis: Long,
  ) : this(service, generation, 1, speechHolder)

  /** Finishes text-to-speech setup; [generation] is the init status. */
  constructor(service: SpeechAnnouncer, speechHolder: Ref.ObjectRef<*>, generation: Int) :
      this(service, generation, 0, speechHolder)

  override fun run() {
    when {
      mode != 0 -> {
        synchronized(service) {
          if (generation != service.sequence) return
          val tick =
              speechHolder.element
                  ?: throw UninitializedPropertyAccessException(
                      "lateinit property tick has not been initialized")
          service.scheduleTick(tick as Runnable)
        }
      }
      else -> {
        val speech =
            (speechHolder.element
                ?: throw UninitializedPropertyAccessException(
                    "lateinit property e has not been initialized")) as TextToSpeech
        synchronized(service) {
          // An engine that is no longer the service's tts is stale, so it is shut down and no
          // service state changes.
          if (service.tts !== speech) {
            speech.runCatching { shutdown() }
            return
          }
          // The pending item is taken and cleared before the status check, so it is consumed
          // whether init succeeded or failed.
          val item = service.pendingItem
          service.pendingItem = null
          if (generation != TextToSpeech.SUCCESS) {
            service.ttsFailed = true
            if (item != null && service.pendingToken == service.generation) {
              service.discardItem(item, "tts")
            }
            return
          }
          // setLanguage returns a negative code when Italian is missing or unsupported. A thrown
          // call maps to LANG_NOT_SUPPORTED, which is also negative, so ttsBusy becomes true and
          // the event is logged.
          val lang =
              runCatching { speech.setLanguage(Locale.ITALIAN) }
                  .getOrNull() ?: TextToSpeech.LANG_NOT_SUPPORTED
          service.ttsBusy = lang < 0
          if (service.ttsBusy) {
            NavLog.logEvent(
                    "tts-lang",
                    mapOf(
                        "res" to lang,
                        "eng" to runCatching { speech.defaultEngine }.getOrNull(),
                    ),
                    false,
                )
          }
          speech.setAudioAttributes(service.speechAttributes)
          speech.setOnUtteranceProgressListener(SpeechProgressListener(service))
          service.ttsReady = true
          if (item != null &&
              service.pendingToken == service.generation &&
              service.isStillCurrent(item, service.pendingToken)) {
            service.speakWithTts(item, service.pendingToken)
          }
        }
      }
    }
  }
}

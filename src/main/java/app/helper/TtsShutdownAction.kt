/*
 * Stops any current speech, then shuts down the given TextToSpeech engine.
 */
package app.helper

import android.speech.tts.TextToSpeech

object TtsShutdownAction : (TextToSpeech) -> Unit {
    override fun invoke(it: TextToSpeech) {
        it.stop()
        it.shutdown()
    }
}

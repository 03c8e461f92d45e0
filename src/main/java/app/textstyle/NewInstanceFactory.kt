/*
 * A zero-argument function that returns a new EmittableText on each call.
 */
package app.textstyle

import kotlin.jvm.functions.Function0

object NewInstanceFactory : Function0<EmittableText> {
    override fun invoke(): EmittableText = EmittableText()
}

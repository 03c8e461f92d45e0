/*
 * Pointer-input handler whose behaviour is picked by an integer id, with five shared instances for
 * ids 0 to 4. Ids 0 and 2 hand a PollLoopJob to the pointer scope through T0. Ids 1 and 3 return
 * at once. Every other id passes a TapAction built with 19 to x.q2_2.d.
 */
package app.ui2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.drive.PollLoopJob;

public final class PointerTapHandler implements PointerInputEventHandler {
    public final int id;
    public static final PointerTapHandler tapHandler = new PointerTapHandler(0);
    public static final PointerTapHandler pressHandler = new PointerTapHandler(1);
    public static final PointerTapHandler dragHandler = new PointerTapHandler(2);
    public static final PointerTapHandler releaseHandler = new PointerTapHandler(3);
    public static final PointerTapHandler scrollHandler = new PointerTapHandler(4);

    public PointerTapHandler(int tapId) {
        this.id = tapId;
    }

    @Override
    public final Object invoke(m2.a0_2 pointerScope, kotlin.coroutines.Continuation continuation) {

        switch (id) {
            case 0: {

                // Ids 0 and 2 differ only in the last PollLoopJob argument, 1 versus 2.
                Object result = ((m2.p0_2) pointerScope).T0(new PollLoopJob(2, null, 1), continuation);
                // The COROUTINE_SUSPENDED marker must be returned unchanged so the caller can
                // resume the coroutine later; any completed result is replaced by the same
                // u8.a0_2.a value the other branches return.
                if (result != z8.a_2.COROUTINE_SUSPENDED) result = u8.a0_2.a;
                return result;
            }
            case 1:
                return u8.a0_2.a;

            case 2: {

                Object result = ((m2.p0_2) pointerScope).T0(new PollLoopJob(2, null, 2), continuation);
                if (result != z8.a_2.COROUTINE_SUSPENDED) result = u8.a0_2.a;
                return result;
            }
            case 3:
                return u8.a0_2.a;

            default: {

                Object result = x.q2_2.d(
                        pointerScope,
                        new TapAction(19),
                        continuation);
                if (result != z8.a_2.COROUTINE_SUSPENDED) result = u8.a0_2.a;
                return result;
            }
        }
    }
}

package app.ui2;

/**
 * a() has an empty body, so calling it never changes any state.
 */
public final class EmptyRememberObserver implements b1.e0_2 {


    public EmptyRememberObserver() {
    }


    @Override
    public final void a() {
    }

}

/*
 * A shared, stateless no-op callback: invoking INSTANCE just returns Unit.
 */
package app.map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;


public final class UnitLambda implements Function0 {
    public static final UnitLambda INSTANCE = new UnitLambda();

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}

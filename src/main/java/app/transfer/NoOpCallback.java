/*
 * Supplies a Function0 that does nothing but return Unit, for slots needing a callback.
 */
package app.transfer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoOpCallback implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}

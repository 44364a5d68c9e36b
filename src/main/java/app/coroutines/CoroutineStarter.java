package app.coroutines;

import android.os.Looper;

import java.util.ArrayList;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import continuation.ResultContinuation;

public abstract class CoroutineStarter {
    /**
     * Shared mutable static list with no locking; callers must guard concurrent access themselves.
     */
    public static ArrayList pendingItems;

    // Starts the block on the completion's dispatcher; a failure while starting is reported to the completion and rethrown.
    public static void startCoroutine(Function2 function, ResultContinuation receiver, ResultContinuation completion) {
        try {
            Continuation continuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function, receiver,
                    completion));
            // Resumes the intercepted continuation with Unit, which starts the block on the
            // completion's dispatcher.
            kotlinx.coroutines.internal.a.b(Result.constructor_impl(Unit.INSTANCE), continuation);
            return;
        }
        catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            // The completion is resumed with the failure before the rethrow, so awaiting code sees
            // the error even if the caller swallows the exception.
            completion.resumeWith(Result.constructor_impl(ResultKt.createFailure(throwable)));
            throw throwable;
        }
    }

    public static void checkMainThread() {
        // Compares looper identity; on a thread with no looper myLooper is null and the check
        // fails.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return;
        }
        throw new IllegalStateException("Must be called from the main thread.");
    }
}

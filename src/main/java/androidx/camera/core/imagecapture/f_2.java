package androidx.camera.core.imagecapture;

import androidx.concurrent.futures.CallbackToFutureAdapter;

// Resolver that attaches the completer through one of two request hooks, chosen by the id given at construction.
public final class f_2 implements CallbackToFutureAdapter.Resolver {
    public final int a;
    public final RequestWithCallback b;

    public f_2(RequestWithCallback requestWithCallback, int id) {
        this.a = id;
        this.b = requestWithCallback;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Any id other than 0 uses the second hook; the returned object is the label
        // CallbackToFutureAdapter reports for the future.
        switch (this.a) {
            case 0:
                return RequestWithCallback.a(this.b, completer);
            default:
                return RequestWithCallback.b(this.b, completer);
        }
    }
}

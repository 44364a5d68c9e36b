package androidx.profileinstaller;

import android.content.Context;

/**
 * Runnable that defers one of two initializer steps on the given context, picked by kind.
 */
public final class ProfileInstallerInitTask implements Runnable {
    public final int kind;
    public final Context context;

    public ProfileInstallerInitTask(Context applicationContext, int kind) {
        this.kind = kind;
        this.context = applicationContext;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        // kind 0 runs step c; every other value falls through to step b.
        switch (this.kind) {
            case 0: {
                ProfileInstallerInitializer.c(this.context);
                break;
            }
            default: {
                ProfileInstallerInitializer.b(this.context);
                break;
            }
        }
    }
}

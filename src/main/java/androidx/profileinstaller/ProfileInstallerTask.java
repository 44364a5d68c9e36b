package androidx.profileinstaller;

/**
 * One Runnable type serving several deferred calls, selected by kind; target and payload must
 * match the types the chosen branch casts to.
 */
public final class ProfileInstallerTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int requestCode;
    public final Object payload;

    public ProfileInstallerTask(Object target, int requestCode, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.requestCode = requestCode;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind 0 and 1 expect a DiagnosticsCallback target; any other value expects a
        // DeviceProfileWriter, and a mismatched target throws ClassCastException.
        switch (this.kind) {
            case 0: {
                Object payload = this.payload;
                ProfileInstaller.a(((ProfileInstaller.DiagnosticsCallback)this.target), this.requestCode, payload);
                break;
            }
            case 1: {
                Object payload = this.payload;
                ProfileInstaller.b(((ProfileInstaller.DiagnosticsCallback)this.target), this.requestCode, payload);
                break;
            }
            default: {
                DeviceProfileWriter.a(((DeviceProfileWriter)this.target), this.requestCode, this.payload);
            }
        }
    }
}

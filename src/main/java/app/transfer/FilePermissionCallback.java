/*
 * Supplies the two outcomes of a file-permission screen as Kotlin Function0 callbacks that return
 * Unit. Kind 0 logs the grant, sets result -1 and finishes. Any other kind sets result 0 and
 * leaves the screen open.
 */
package app.transfer;

import app.transfer2.AnalyticsLogger;
import com.dalnetro.chatsgo.activity.FilePermissionActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FilePermissionCallback implements Function0 {
    public final int kind;
    public final FilePermissionActivity activity;

    public FilePermissionCallback(FilePermissionActivity filePermissionActivity, int i) {
        this.kind = i;
        this.activity = filePermissionActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        FilePermissionActivity filePermissionActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int i = FilePermissionActivity.$r8$clinit;
                AnalyticsLogger.logActionEvent("APPAuthority", "AllowAllFiles_Page");
                // -1 equals Activity.RESULT_OK. It has to be set before finish so the launching
                // screen receives it.
                filePermissionActivity.setResult(-1);
                Unit unit = Unit.INSTANCE;
                filePermissionActivity.finish();
                return Unit.INSTANCE;
            }
            default: {
                int i = FilePermissionActivity.$r8$clinit;
                // 0 is Activity.RESULT_CANCELED. Since this branch does not finish, the result
                // reaches the caller only when the activity is finished some other way.
                filePermissionActivity.setResult(0);
                return Unit.INSTANCE;
            }
        }
    }
}

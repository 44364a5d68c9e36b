/*
 * Stand-in for the native library behind com.Ralbebex.WhatsAppCore (libWhatsAppCore and its
 * iPhone libraries), which is absent here. Applied by Robolectric. The iPhone is IphoneStandIn's
 * folder; the app's decrypted WhatsApp database and the phone's WhatsApp media end up there.
 *
 *   CheckDeviceIsConnect  0 for the attached phone; NEED_IOS_TRUST (1001) while the phone has not
 *                         trusted this host (needTrust), NEED_IOS_CLOSE_FMI (1002) while Find My is
 *                         on (findMyOn); NO_DEVICE without such a phone
 *   GetDeviceInfo         the phone's device-info JSON
 *   GetMediaFileSize      the media the decrypted database refers to: the sum of
 *                         message_media.file_size, in MB (0 when the table is missing)
 *   TransData             copies <waso dir>/Databases/msgstore.db and the WhatsApp (type 0) or
 *                         WhatsApp Business (type 1) Media folder of this phone into the phone's
 *                         staging folder .whatsapp-import/, reporting progress by bytes to 100
 *   RestoreToiOSDevice    moves the staging folder to the phone's "WhatsApp" folder
 *                         (msgstore.db, Media/...), replacing an earlier restore
 *   Stop                  makes a running TransData give up with TRANSFER_FAILED
 *
 * The device id may come with a dash after 8 characters (the iPhone's UDID form); it is compared
 * with the serial without dashes.
 */
package standin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import app.constant.WhatsAppConstant;
import app.transfer2.AppConfig;
import com.Ralbebex.WhatsAppCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@Implements(WhatsAppCore.class)
public class ShadowWhatsAppCore {
    /** The device check's answer when no (such) phone is attached. */
    public static final int NO_DEVICE = 102;
    /** TransData's and RestoreToiOSDevice's answer when something is missing or a copy fails. */
    public static final int TRANSFER_FAILED = -1;
    /** The phone's folder that TransData fills and RestoreToiOSDevice empties. */
    public static final String STAGING_DIR = ".whatsapp-import";
    /** The phone's folder with the restored chats. */
    public static final String RESTORED_DIR = "WhatsApp";

    /** The phone has not yet trusted this host (it shows "Trust This Computer?"). */
    public static volatile boolean needTrust = false;
    /** Find My is on, so the phone refuses a restore. */
    public static volatile boolean findMyOn = false;
    /** Set by Stop(). */
    public static volatile boolean stopped = false;

    @RealObject
    private WhatsAppCore realWhatsAppCore;

    /** Forgets the settings above (for a test's start). */
    public static void reset() {
        needTrust = false;
        findMyOn = false;
        stopped = false;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded
    }

    @Implementation
    protected int CheckDeviceIsConnect(String deviceId) {
        if (!isPhone(deviceId)) {
            return NO_DEVICE;
        }
        if (needTrust) {
            return WhatsAppCore.NEED_IOS_TRUST;
        }
        if (findMyOn) {
            return WhatsAppCore.NEED_IOS_CLOSE_FMI;
        }
        return WhatsAppCore.CONNECT_SUCCESS;
    }

    @Implementation
    protected String GetDeviceInfo(String deviceId) {
        return isPhone(deviceId) ? IphoneStandIn.readDeviceInfo() : null;
    }

    @Implementation
    protected double GetMediaFileSize(String filePath) {
        File db = new File(filePath);
        if (!db.isFile()) {
            return 0;
        }
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery("SELECT SUM(file_size) FROM message_media", null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) / 1048576.0 : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Implementation
    protected int TransData(String deviceId, String wasoDirPath, int androidVersion, int mode) {
        // mode: 0 WhatsApp, 1 WhatsApp Business
        File wasoDir = new File(wasoDirPath);
        if (!isPhone(deviceId)) {
            return NO_DEVICE;
        }
        stopped = false;
        File db = new File(wasoDir, AppConfig.backupFolderName + AppConfig.dbFileName);
        if (!db.isFile()) {
            return TRANSFER_FAILED;
        }
        File staging = new File(IphoneStandIn.getPhoneDir(), STAGING_DIR);
        deleteTree(staging);
        List<File[]> copies = new ArrayList<>();
        copies.add(new File[] {db, new File(staging, AppConfig.dbFileName)});
        File media = new File(appDir(mode), WhatsAppConstant.mediaPath);
        List<File> mediaFiles = new ArrayList<>();
        IphoneStandIn.collectFiles(media, mediaFiles);
        for (File f : mediaFiles) {
            copies.add(new File[] {f, new File(new File(staging, WhatsAppConstant.mediaPath),
                    media.toPath().relativize(f.toPath()).toString())});
        }
        long total = 0;
        for (File[] copy : copies) {
            total += copy[0].length();
        }
        long done = 0;
        try {
            for (File[] copy : copies) {
                if (stopped) {
                    return TRANSFER_FAILED;
                }
                copy[1].getParentFile().mkdirs();
                Files.copy(copy[0].toPath(), copy[1].toPath(), StandardCopyOption.REPLACE_EXISTING);
                done += copy[0].length();
                if (done < total) {
                    progress(done * 100.0 / total);
                }
            }
        } catch (IOException e) {
            return TRANSFER_FAILED;
        }
        progress(100.0);
        return 0;
    }

    @Implementation
    protected int RestoreToiOSDevice(String deviceId, String wasoDirPath) {
        if (!isPhone(deviceId)) {
            return NO_DEVICE;
        }
        if (findMyOn) {
            return WhatsAppCore.NEED_IOS_CLOSE_FMI;
        }
        File staging = new File(IphoneStandIn.getPhoneDir(), STAGING_DIR);
        if (!new File(staging, AppConfig.dbFileName).isFile()) {
            return TRANSFER_FAILED;
        }
        File restored = new File(IphoneStandIn.getPhoneDir(), RESTORED_DIR);
        deleteTree(restored);
        return staging.renameTo(restored) ? 0 : TRANSFER_FAILED;
    }

    @Implementation
    protected int Stop() {
        stopped = true;
        return 0;
    }

    private void progress(double percent) {
        WhatsAppCore.OnTransProgressCallBack callBack =
                ReflectionHelpers.getField(realWhatsAppCore, "enTransProgressCB");
        if (callBack != null) {
            callBack.onProgress(percent);
        }
    }

    private static boolean isPhone(String deviceId) {
        return deviceId != null && IphoneStandIn.isConnected(deviceId.replace("-", ""));
    }

    /** The WhatsApp (0) or WhatsApp Business (1) folder on this phone, as the app finds it. */
    private static File appDir(int mode) {
        boolean media = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
        if (mode == 0) {
            return new File(media ? WhatsAppConstant.INSTANCE.getWhatsappMediaDir() : WhatsAppConstant.INSTANCE.getWhatsappDir());
        }
        return new File(media ? WhatsAppConstant.INSTANCE.getWhatsappBusinessMediaDir() : WhatsAppConstant.INSTANCE.getWhatsappBusinessDir());
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}

/*
 * Stand-in for the native transfer library behind com.Ralbebex.MobileTrans (libMobileFunctions
 * and friends), which is absent here. Applied by Robolectric. It answers from IphoneStandIn: with
 * no phone attached, the device check gives 102, as the app expects for a missing device; a
 * transfer copies the exported folder into the phone's folder and reports progress.
 */
package standin;

import com.Ralbebex.MobileTrans;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@Implements(MobileTrans.class)
public class ShadowMobileTrans {
    /** The device check's answer when no (such) phone is attached. */
    public static final int NO_DEVICE = 102;
    /** The transfer's answer when the exported folder is missing or a copy fails. */
    public static final int TRANSFER_FAILED = -1;

    @RealObject
    private MobileTrans realMobileTrans;

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded
    }

    @Implementation
    protected int CheckDeviceIsConnect(String deviceId) {
        return IphoneStandIn.isConnected(deviceId) ? 0 : NO_DEVICE;
    }

    @Implementation
    protected String GetDeviceInfo(String deviceId) {
        return IphoneStandIn.isConnected(deviceId) ? IphoneStandIn.readDeviceInfo() : null;
    }

    @Implementation
    protected long GetDeviceFreeSpace(String deviceId) {
        File dir = IphoneStandIn.isConnected(deviceId) ? IphoneStandIn.getPhoneDir() : null;
        return dir == null ? 0L : dir.getUsableSpace();
    }

    /**
     * Copies every file under dataDir into the phone's folder (same relative paths), reporting
     * progress by bytes through the instance's progress_cb, ending at exactly 100.
     */
    @Implementation
    protected int TransferData(String dataDir, int direction) {
        File phoneDir = IphoneStandIn.getPhoneDir();
        if (phoneDir == null) {
            return NO_DEVICE;
        }
        IphoneStandIn.lastTransferType = direction;
        IphoneStandIn.stopped = false;
        if (IphoneStandIn.transferResult != 0) {
            return IphoneStandIn.transferResult;
        }
        File source = new File(dataDir);
        if (!source.isDirectory()) {
            return TRANSFER_FAILED;
        }
        List<File> files = new ArrayList<>();
        IphoneStandIn.collectFiles(source, files);
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        long done = 0;
        try {
            for (File f : files) {
                if (IphoneStandIn.stopped) {
                    return TRANSFER_FAILED;
                }
                File target = new File(phoneDir, source.toPath().relativize(f.toPath()).toString());
                target.getParentFile().mkdirs();
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                done += f.length();
                if (done < total) {
                    realMobileTrans.progress_cb(done * 100.0 / total);
                }
            }
        } catch (IOException e) {
            return TRANSFER_FAILED;
        }
        realMobileTrans.progress_cb(100.0);
        return 0;
    }

    @Implementation
    protected int Stop() {
        IphoneStandIn.stopped = true;
        return 0;
    }
}

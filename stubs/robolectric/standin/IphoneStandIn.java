/*
 * Stand-in for the iPhone on the other end of the USB cable. A folder stands for the phone: a test
 * attaches a device with its serial and a small device-info file, the Robolectric shadows of the
 * com.Ralbebex natives (MobileTrans, iOSConnect, WhatsAppCore) answer from this state, and what a
 * transfer sends ends up in the folder. Test scope only.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class IphoneStandIn {
    /** Apple's USB vendor id, which the app looks for. */
    public static final int APPLE_VENDOR_ID = 0x5ac;
    /** An iPhone's USB product id. */
    public static final int IPHONE_PRODUCT_ID = 0x12a8;
    /** The device-info file in the phone's folder: the JSON the natives' GetDeviceInfo returns. */
    public static final String DEVICE_INFO_FILE = "device_info.json";
    /** The USB device name the phone is attached under. */
    public static final String USB_NAME = "/dev/bus/usb/001/002";

    private static File phoneDir;
    private static String serial;
    private static UsbDevice usbDevice;

    /** What a transfer answers while a device is attached: 0 success, anything else a failure. */
    public static volatile int transferResult = 0;
    /** The direction (kinds) given to the last transfer, -1 before any. */
    public static volatile int lastTransferType = -1;
    /** Set by MobileTrans.Stop(). */
    public static volatile boolean stopped = false;

    private IphoneStandIn() {}

    /**
     * Attaches a phone: its folder, its serial (the uuid the app keeps) and its device info, which
     * is written to the folder's device_info.json. It also appears on Robolectric's USB manager
     * with the app's permission granted.
     */
    public static synchronized void attach(Context context, File dir, String serialNumber, String deviceInfoJson)
            throws IOException {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, DEVICE_INFO_FILE))) {
            out.write(deviceInfoJson.getBytes(StandardCharsets.UTF_8));
        }
        phoneDir = dir;
        serial = serialNumber;
        stopped = false;
        usbDevice = newUsbDevice(serialNumber);
        // True grants the app's USB permission at once; on Android the user must allow it first.
        usbManager(context).addOrUpdateUsbDevice(usbDevice, true);
    }

    /** Unplugs the phone; its folder stays as it is. */
    public static synchronized void detach(Context context) {
        if (usbDevice != null) {
            usbManager(context).removeUsbDevice(usbDevice);
        }
        usbDevice = null;
        phoneDir = null;
        serial = null;
    }

    /** Forgets every phone and setting (for a test's start). */
    public static synchronized void reset() {
        usbDevice = null;
        phoneDir = null;
        serial = null;
        transferResult = 0;
        lastTransferType = -1;
        stopped = false;
    }

    public static synchronized boolean isAttached() {
        return phoneDir != null;
    }

    /** Whether the attached phone has this uuid (its serial). */
    public static synchronized boolean isConnected(String uuid) {
        return phoneDir != null && serial != null && serial.equals(uuid);
    }

    public static synchronized File getPhoneDir() {
        return phoneDir;
    }

    public static synchronized UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /** The attached phone's device-info file, or null without a phone. */
    public static synchronized String readDeviceInfo() {
        if (phoneDir == null) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(phoneDir, DEVICE_INFO_FILE).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Adds every file under dir, in its subfolders too, to out. */
    static void collectFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, out);
            } else {
                out.add(child);
            }
        }
    }

    private static org.robolectric.shadows.ShadowUsbManager usbManager(Context context) {
        return shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE));
    }

    private static UsbDevice newUsbDevice(final String serialNumber) {
        UsbDevice.Builder builder = new UsbDevice.Builder(USB_NAME, APPLE_VENDOR_ID, IPHONE_PRODUCT_ID,
                0, 0, 0, "Apple Inc.", "iPhone", "1.0", new UsbConfiguration[0], serialNumber,
                false, false, false, false, false);
        return builder.build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return serialNumber;
            }
        });
    }
}

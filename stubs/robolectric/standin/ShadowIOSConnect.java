/*
 * Stand-in for the native USB listener behind com.Ralbebex.iOSConnect (libiOSConnect), which is
 * absent here. Applied by Robolectric. Listening starts at once and reports no device; a device
 * added by its file descriptor is accepted only while a test has attached one (IphoneStandIn).
 */
package standin;

import com.Ralbebex.iOSConnect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(iOSConnect.class)
public class ShadowIOSConnect {
    @RealObject
    private iOSConnect realObject;

    @Implementation
    protected int startListen(String deviceId) {
        iOSConnect.OnListenDeviceCallBack callBack = ReflectionHelpers.getField(realObject, "mListenDeviceCb");
        if (callBack != null) {
            callBack.onStartListen(0);
        }
        return 0;
    }

    @Implementation
    protected void stopListen() {
    }

    @Implementation
    protected int addDevice(int fd) {
        return IphoneStandIn.isAttached() ? 0 : -1;
    }

    @Implementation
    protected int removeDevice(String udid) {
        return 0;
    }
}

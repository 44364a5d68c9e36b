/*
 * Stand-in for the native licence library behind com.Ralbebex.Reger (libreger), which is absent
 * here. Applied by Robolectric. It refuses every key: no key is valid without the vendor's library.
 */
package standin;

import com.Ralbebex.Reger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Reger.class)
public class ShadowReger {
    /** Non-zero: the key is not accepted, and nothing is written to the result buffer. */
    public static final int REFUSED = 1;

    @Implementation
    protected int snveryJNI(String email, String code, StringBuffer resultBuff) {
        return REFUSED;
    }
}

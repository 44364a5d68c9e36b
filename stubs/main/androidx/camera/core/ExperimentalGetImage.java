/*
 * Stand-in for androidx.camera.core.ExperimentalGetImage (camera-core is not served by the registry):
 * marks ImageProxy.getImage() as experimental.
 */
package androidx.camera.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalGetImage {
}

/*
 * Stand-in for androidx.camera.core.Camera (camera-core is not served by the registry): the handle
 * ProcessCameraProvider.bindToLifecycle returns. See StandInCamera.
 */
package androidx.camera.core;

public interface Camera {
}

/*
 * Stand-in for androidx.camera.core.UseCase (camera-core is not served by the registry): what can be
 * bound to the camera (Preview, ImageAnalysis).
 */
package androidx.camera.core;

public abstract class UseCase {
    UseCase() {
    }
}

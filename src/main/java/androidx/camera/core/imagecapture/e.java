package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;

// Runnable that invokes one of several capture callbacks with two arguments, chosen by the id given at construction.
public final class e implements Runnable {
    public final int c;
    public final Object k;
    public final Object l;

    public e(int id, Object first, Object second) {
        this.c = id;
        this.k = first;
        this.l = second;
    }

    @Override
    public final void run() {
        // Each id expects a fixed pair of types in k and l; ids 7 and above all fall to the
        // default case, so a wrong id or pair fails with ClassCastException only when run.
        switch (this.c) {
            case 0:
                // Ids 0 to 3 dispatch through ProcessingNode, 4 through TakePictureManager, 5 and
                // above through TakePictureRequest.
                ProcessingNode.e((ProcessingRequest) this.k, (ImageCaptureException) this.l);
                return;
            case 1:
                ProcessingNode.b((ProcessingRequest) this.k, (ImageProxy) this.l);
                return;
            case 2:
                ProcessingNode.c((ProcessingRequest) this.k, (ImageCapture.OutputFileResults) this.l);
                return;
            case 3:
                ProcessingNode.d((ProcessingNode) this.k, (ProcessingNode.InputPacket) this.l);
                return;
            case 4:
                TakePictureManager.b((TakePictureManager) this.k, (RequestWithCallback) this.l);
                return;
            case 5:
                TakePictureRequest.c((TakePictureRequest) this.k, (ImageProxy) this.l);
                return;
            case 6:
                TakePictureRequest.b((TakePictureRequest) this.k, (ImageCapture.OutputFileResults) this.l);
                return;
            default:
                TakePictureRequest.a((TakePictureRequest) this.k, (ImageCaptureException) this.l);
                return;
        }
    }
}

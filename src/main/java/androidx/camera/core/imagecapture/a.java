package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.processing.Node;
import androidx.core.util.Consumer;

// Consumer that forwards to one of several node callbacks, chosen by the id given at construction.
public final class a implements Consumer {
    public final int c;
    public final Node k;

    public a(Node node, int id) {
        this.c = id;
        this.k = node;
    }

    @Override
    public final void accept(Object object) {
        // Id 0 and 1 need k to be a CaptureNode and any other id a ProcessingNode; a mismatch
        // fails with ClassCastException at call time.
        switch (this.c) {
            case 0:
                ((CaptureNode) this.k).onRequestAvailable((ProcessingRequest) object);
                return;
            case 1:
                ((CaptureNode) this.k).sendCaptureError((ImageCaptureException) object);
                return;
            default:
                ProcessingNode.a((ProcessingNode) this.k, (ProcessingNode.InputPacket) object);
                return;
        }
    }
}

package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageProxy;
import androidx.core.util.Consumer;

// Consumer that feeds either an image or a request into the bundling node, chosen by the id given at construction.
public final class g_2 implements Consumer {
    public final int c;
    public final SingleBundlingNode k;

    public g_2(SingleBundlingNode singleBundlingNode, int id) {
        this.c = id;
        this.k = singleBundlingNode;
    }

    @Override
    public final void accept(Object object) {
        // Id 0 passes an image and any other id a request; the argument must match the id or the
        // cast fails.
        switch (this.c) {
            case 0:
                SingleBundlingNode.b(this.k, (ImageProxy) object);
                return;
            default:
                SingleBundlingNode.a(this.k, (ProcessingRequest) object);
                return;
        }
    }
}

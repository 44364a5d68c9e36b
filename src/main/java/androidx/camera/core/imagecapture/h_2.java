package androidx.camera.core.imagecapture;

// Runnable that runs one of two manager actions, chosen by the id given at construction.
public final class h_2 implements Runnable {
    public final int c;
    public final TakePictureManager k;

    public h_2(TakePictureManager takePictureManager, int id) {
        this.c = id;
        this.k = takePictureManager;
    }

    @Override
    public final void run() {
        // Any id other than 0 issues the next pending request.
        switch (this.c) {
            case 0:
                TakePictureManager.a(this.k);
                return;
            default:
                this.k.issueNextRequest();
                return;
        }
    }
}

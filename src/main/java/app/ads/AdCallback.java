package app.ads;

// Callers pass subclasses that override both methods
public class AdCallback {
    /**
     * Both methods throw NullPointerException unless a subclass overrides them.
     */
    public void onAdClosed() {
        throw null;
    }

    public void onAdFailed() {
        throw null;
    }
}

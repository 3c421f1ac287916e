package viva.vmag.enter;

/**
 * Runnable to reset the loading state.
 */
class Vmag2Closure5 implements Runnable {
    final Vmag2 outer;

    Vmag2Closure5(Vmag2 outer) {
        this.outer = outer;
    }

    /**
     * Clears the loading flag both on the shared observer and on the outer view.
     */
    public void run() {
        Vmag2.mObserver.isloading(false);
        outer.isLoading = false;
    }
}

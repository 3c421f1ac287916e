package com.renvilia.reader.txcf.localbookshelf;

/**
 * Worker thread that performs the actual deletion and sends completion message.
 */
class LoadShelfWorker implements Runnable {
    private final LoadShelfRunnable task;

    LoadShelfWorker(LoadShelfRunnable runnable) {
        task = runnable;
    }

    @Override
    public void run() {
        // The checkbox state is read on the worker thread. Message 5 is sent only after deletion
        // returns.
        task.shelf.deleteSelectedBooks(task.checkBox.isChecked());
        task.shelf.mHandler.sendEmptyMessage(5);
    }
}

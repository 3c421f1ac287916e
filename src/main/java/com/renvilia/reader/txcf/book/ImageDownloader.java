/*
 * Writes a chapter's pending images into the local cache by calling the parser's reader once per
 * image name, in list order, on the calling thread. OnlineContentParser sets the parameters with
 * setTaskParams and then calls startDownload. A null list writes nothing.
 */
package com.renvilia.reader.txcf.book;

import java.util.ArrayList;
import java.util.Iterator;

final class ImageDownloader {
    private String imageDir;
    ArrayList imagePaths;
    final OnlineContentParser owner;
    private String bookKey = null;
    private String chapterId = null;

    ImageDownloader(OnlineContentParser parser) {
        this.owner = parser;
    }

    public void startDownload() {
        if (this.imagePaths != null) {
            Iterator iterator = this.imagePaths.iterator();
            while (iterator.hasNext()) {
                String imageName = (String) iterator.next();
                this.owner.reader.writeCachedFile(this.imageDir, this.bookKey, this.chapterId, imageName);
            }
        }
    }

    public void setTaskParams(String imageDir, String bookKey, String chapterId, ArrayList imagePaths) {
        this.imageDir = imageDir;
        this.bookKey = bookKey;
        this.chapterId = chapterId;
        // Keeps a reference to the parser's own list rather than a copy, so when the parser clears
        // that list it is empty here too.
        this.imagePaths = imagePaths;
    }
}

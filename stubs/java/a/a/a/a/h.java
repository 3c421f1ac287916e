/*
 * Stand-in for the outside EPUB reader library's media type, under the name the app imports
 * (com.renvilia.reader.epub.EpubParser). It hands on to epublib-core's MediaType.
 */
package a.a.a.a;

import nl.siegmann.epublib.domain.MediaType;

public class h {
    public final MediaType mediaType;

    public h(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}

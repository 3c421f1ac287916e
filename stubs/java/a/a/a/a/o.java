/*
 * Stand-in for the outside EPUB reader library's spine reference, under the name the app
 * imports (com.renvilia.reader.epub.EpubParser). It hands on to epublib-core.
 */
package a.a.a.a;

import nl.siegmann.epublib.domain.SpineReference;

public class o {
    final SpineReference ref;

    o(SpineReference ref) {
        this.ref = ref;
    }

    /** The resource this reference points at. */
    public k b() {
        return k.of(ref.getResource());
    }
}

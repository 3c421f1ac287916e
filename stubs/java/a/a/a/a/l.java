/*
 * Stand-in for the outside EPUB reader library's resource list, under the name the app reaches
 * (com.renvilia.reader.epub.EpubParser). It hands on to epublib-core's Resources.
 */
package a.a.a.a;

import nl.siegmann.epublib.domain.Resources;

public class l {
    final Resources resources;

    l(Resources resources) {
        this.resources = resources;
    }

    /** The resource with this id or href, or null. */
    public k b(String idOrHref) {
        return k.of(resources.getByIdOrHref(idOrHref));
    }
}

/*
 * Stand-in for the outside EPUB reader library's table-of-contents entry, under the name the
 * app imports (com.renvilia.reader.epub.EpubParser). It hands on to epublib-core.
 */
package a.a.a.a;

import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.TOCReference;

public class p {
    final TOCReference ref;

    p(TOCReference ref) {
        this.ref = ref;
    }

    static List<p> all(List<TOCReference> refs) {
        List<p> list = new ArrayList<p>();
        for (TOCReference ref : refs) {
            list.add(new p(ref));
        }
        return list;
    }

    /** The nested entries. */
    public List<p> a() {
        return all(ref.getChildren());
    }

    /** The resource this entry points at, or null. */
    public k b() {
        return k.of(ref.getResource());
    }

    /** The entry's title. */
    public String c() {
        return ref.getTitle();
    }

    /** The id of the resource this entry points at. */
    public String d() {
        return ref.getResourceId();
    }
}

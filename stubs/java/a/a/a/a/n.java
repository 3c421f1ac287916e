/*
 * Stand-in for the outside EPUB reader library's spine (reading order), under the name the app
 * imports (com.renvilia.reader.epub.EpubParser). It hands on to epublib-core's Spine.
 */
package a.a.a.a;

import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Spine;
import nl.siegmann.epublib.domain.SpineReference;

public class n {
    final Spine spine;

    n(Spine spine) {
        this.spine = spine;
    }

    /** The spine's references, in reading order. */
    public List<o> a() {
        List<o> refs = new ArrayList<o>();
        for (SpineReference ref : spine.getSpineReferences()) {
            refs.add(new o(ref));
        }
        return refs;
    }
}

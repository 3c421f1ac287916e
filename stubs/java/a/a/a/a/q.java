/*
 * Stand-in for the outside EPUB reader library's table of contents, under the name the app
 * reaches (com.renvilia.reader.epub.EpubParser). It hands on to epublib-core.
 */
package a.a.a.a;

import java.util.List;

import nl.siegmann.epublib.domain.TableOfContents;

public class q {
    final TableOfContents toc;

    q(TableOfContents toc) {
        this.toc = toc;
    }

    /** The top-level entries. */
    public List<p> a() {
        return p.all(toc.getTocReferences());
    }
}

/*
 * Stand-in for the outside EPUB reader library's reader, under the name the app uses
 * (com.renvilia.reader.epub.EpubParser). It hands on to epublib-core's EpubReader.
 */
package a.a.a.b;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import a.a.a.a.b;
import a.a.a.a.h;
import nl.siegmann.epublib.domain.MediaType;
import nl.siegmann.epublib.epub.EpubReader;
import net.sf.jazzlib.ZipFile;

public class f {
    /**
     * Reads the EPUB file fileName; resources of the given types are read from the file only
     * when they are asked for.
     */
    public b a(String fileName, String encoding, List<h> lazyTypes) throws IOException {
        List<MediaType> types = new ArrayList<MediaType>();
        for (h type : lazyTypes) {
            types.add(type.mediaType);
        }
        return new b(new EpubReader().readEpubLazy(new ZipFile(fileName), encoding, types));
    }
}

/*
 * Stand-in for the outside EPUB reader library's resource (a file inside the book), under the
 * name the app imports (com.renvilia.reader.epub.EpubParser). It hands on to epublib-core.
 */
package a.a.a.a;

import java.io.IOException;
import java.io.InputStream;

import nl.siegmann.epublib.domain.LazyResource;
import nl.siegmann.epublib.domain.Resource;

public class k {
    final Resource resource;

    k(Resource resource) {
        this.resource = resource;
    }

    /** A resource read on demand from the entry href of the EPUB file fileName. */
    public k(String fileName, long size, String href) {
        this(new LazyResource(fileName, size, href));
    }

    static k of(Resource resource) {
        return resource == null ? null : new k(resource);
    }

    public InputStream a() throws IOException {
        return resource.getInputStream();
    }

    public byte[] b() throws IOException {
        return resource.getData();
    }

    /** The resource's id in the book's manifest. */
    public String d() {
        return resource.getId();
    }
}

/*
 * Stand-in for the outside EPUB reader library's book, under the name the app imports
 * (com.renvilia.reader.epub.EpubParser). It hands on to epublib-core's Book.
 */
package a.a.a.a;

import nl.siegmann.epublib.domain.Book;

public class b {
    final Book book;

    public b(Book book) {
        this.book = book;
    }

    /** The book's resources (the manifest). */
    public l a() {
        return new l(book.getResources());
    }

    /** The reading order. */
    public n b() {
        return new n(book.getSpine());
    }

    /** The table of contents. */
    public q c() {
        return new q(book.getTableOfContents());
    }

    /** The cover image, or null. */
    public k e() {
        return k.of(book.getCoverImage());
    }
}

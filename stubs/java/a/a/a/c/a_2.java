/*
 * Stand-in for the outside EPUB reader library's media types, under the name the app uses
 * (com.renvilia.reader.epub.EpubParser: the types it reads lazily). It hands on to
 * epublib-core's MediatypeService.
 */
package a.a.a.c;

import a.a.a.a.h;
import nl.siegmann.epublib.service.MediatypeService;

public class a_2 {
    public static final h f = new h(MediatypeService.JPG);
    public static final h e = new h(MediatypeService.PNG);
    public static final h c_2 = new h(MediatypeService.GIF);
    public static final h d = new h(MediatypeService.SVG);
    public static final h g = new h(MediatypeService.TTF);
    public static final h k = new h(MediatypeService.MP3);
    public static final h h = new h(MediatypeService.MP4);
    public static final h j = new h(MediatypeService.OGG);
}

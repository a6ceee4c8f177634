// Stand-in for the obfuscated EPUB reader's resource/book type b.a.a.a.b_2 (not served by any
// registry): one zip entry of an .epub (a() = its bytes as a stream, b() = its bytes). The package
// document returned by b.a.a.b.f.a(path, enc) also carries the book's metadata, manifest and spine.
package b.a.a.a;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class b_2 {
    /** Zip entry name of this resource. */
    public final String href;
    public final String mediaType;
    private final byte[] data;

    // Set on the package document (OPF) only.
    public String title;
    public String author;
    /** Zip entry of the NCX table of contents, or null when the book has none. */
    public String tocHref;
    /** Zip entry of the cover image, or null. */
    public String coverHref;
    /** Zip entry name -> media type, for every manifest item. */
    public final Map<String, String> manifest = new LinkedHashMap<String, String>();
    /** Zip entries in reading order. */
    public final List<String> spine = new ArrayList<String>();

    public b_2(String href, String mediaType, byte[] data) {
        this.href = href;
        this.mediaType = mediaType;
        this.data = data;
    }

    public InputStream a() {
        return new ByteArrayInputStream(data);
    }

    public byte[] b() {
        return data;
    }
}

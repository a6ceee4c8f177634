// Stand-in for the obfuscated EPUB reader b.a.a.b.f (not served by any registry), over java.util.zip
// and the platform DOM parser. Each call reads the .epub afresh:
//   a(path, enc)        the package document: META-INF/container.xml -> OPF (title, author, manifest,
//                       spine, NCX, cover)
//   a(path, book, enc)  the cover image, or null
//   a(book)             the title
//   a(path, href, enc)  a content document by an NCX href (relative to the NCX, "#fragment" ignored)
//   b(path, enc)        the NCX (made from the spine when the book has none)
// Text resources are given as UTF-8 bytes without BOM (enc is the charset for text that declares
// none); the NCX also goes through org.a.a.a.h.a, since its caller parses it directly.
package b.a.a.b;

import b.a.a.a.b_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class f {
    private static final String NCX_TYPE = "application/x-dtbncx+xml";
    private static final Pattern XML_ENCODING =
            Pattern.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._:-]+)[\"']");
    private static final Pattern TITLE =
            Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    /** Opens the book: the OPF package document with metadata, manifest, spine, NCX and cover. */
    public b_2 a(String path, String encoding) throws IOException {
        ZipFile zip = new ZipFile(path);
        try {
            String opfPath = null;
            ZipEntry container = entry(zip, "META-INF/container.xml");
            if (container != null) {
                for (Element rf : elements(parse(read(zip, container)), "rootfile")) {
                    String p = rf.getAttribute("full-path");
                    if (p.length() > 0 && (opfPath == null
                            || "application/oebps-package+xml".equals(rf.getAttribute("media-type")))) {
                        opfPath = p;
                    }
                }
            }
            if (opfPath == null || entry(zip, opfPath) == null) {
                opfPath = null;
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements() && opfPath == null; ) {
                    String n = e.nextElement().getName();
                    if (n.toLowerCase().endsWith(".opf")) {
                        opfPath = n;
                    }
                }
                if (opfPath == null) {
                    throw new FileNotFoundException("no OPF package document in " + path);
                }
            }
            ZipEntry opfEntry = entry(zip, opfPath);
            byte[] opf = read(zip, opfEntry);
            b_2 book = new b_2(opfEntry.getName(), "application/oebps-package+xml", opf);
            readOpf(book, parse(opf), dir(book.href));
            if (book.title == null || book.title.length() == 0) {
                String name = new File(path).getName();
                book.title = name.toLowerCase().endsWith(".epub") ? name.substring(0, name.length() - 5) : name;
            }
            return book;
        } finally {
            zip.close();
        }
    }

    /** The cover image of book (opened from path when book is null), or null when it has none. */
    public b_2 a(String path, b_2 book, String encoding) throws IOException {
        if (book == null) {
            book = a(path, encoding);
        }
        if (book.coverHref == null) {
            return null;
        }
        ZipFile zip = new ZipFile(path);
        try {
            ZipEntry e = entry(zip, book.coverHref);
            return e == null ? null : new b_2(e.getName(), book.manifest.get(book.coverHref), read(zip, e));
        } finally {
            zip.close();
        }
    }

    public String a(b_2 book) {
        return book == null ? null : book.title;
    }

    /** A content document by its href in the NCX (relative to the NCX, else to the OPF). */
    public b_2 a(String path, String href, String encoding) throws IOException {
        b_2 book = a(path, encoding);
        String opfDir = dir(book.href);
        ZipFile zip = new ZipFile(path);
        try {
            String name = resolve(book.tocHref == null ? opfDir : dir(book.tocHref), href);
            ZipEntry e = entry(zip, name);
            if (e == null) {
                e = entry(zip, resolve(opfDir, href));
            }
            if (e == null) {
                throw new FileNotFoundException(href + " in " + path);
            }
            String type = book.manifest.get(e.getName());
            byte[] data = read(zip, e);
            if (isText(type, e.getName())) {
                data = text(data, encoding).getBytes("UTF-8");
            }
            return new b_2(e.getName(), type, data);
        } finally {
            zip.close();
        }
    }

    /** The NCX table of contents; for a book without one, an NCX listing the spine. */
    public b_2 b(String path, String encoding) throws IOException {
        b_2 book = a(path, encoding);
        ZipFile zip = new ZipFile(path);
        try {
            ZipEntry e = book.tocHref == null ? null : entry(zip, book.tocHref);
            String ncx;
            if (e != null) {
                ncx = text(read(zip, e), encoding);
            } else {
                String opfDir = dir(book.href);
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>\n");
                int i = 0;
                for (String item : book.spine) {
                    ZipEntry ie = entry(zip, item);
                    if (ie == null) {
                        continue;
                    }
                    i++;
                    String label = null; // raw title text (entities are handled by h.a below)
                    if (isText(book.manifest.get(item), item)) {
                        Matcher m = TITLE.matcher(text(read(zip, ie), encoding));
                        label = m.find() ? m.group(1).trim() : null;
                    }
                    if (label == null || label.length() == 0) {
                        label = String.valueOf(i);
                    }
                    String src = item.startsWith(opfDir) ? item.substring(opfDir.length()) : "/" + item;
                    src = src.replace("%", "%25").replace("#", "%23");
                    sb.append("<navPoint id=\"np").append(i).append("\" playOrder=\"").append(i)
                            .append("\"><navLabel><text>").append(label)
                            .append("</text></navLabel><content src=\"").append(escape(src))
                            .append("\"/></navPoint>\n");
                }
                ncx = sb.append("</navMap></ncx>\n").toString();
            }
            return new b_2(e == null ? null : e.getName(), NCX_TYPE,
                    org.a.a.a.h.a(ncx).getBytes("UTF-8"));
        } finally {
            zip.close();
        }
    }

    private static void readOpf(b_2 book, Document opf, String opfDir) {
        List<Element> titles = elements(opf, "title");
        if (!titles.isEmpty()) {
            book.title = titles.get(0).getTextContent().trim();
        }
        List<Element> creators = elements(opf, "creator");
        if (!creators.isEmpty()) {
            book.author = creators.get(0).getTextContent().trim();
        }
        Map<String, String> byId = new HashMap<String, String>();
        String ncx = null;
        String coverImage = null;
        String coverNamed = null;
        for (Element item : elements(opf, "item")) {
            String name = resolve(opfDir, item.getAttribute("href"));
            String type = item.getAttribute("media-type");
            byId.put(item.getAttribute("id"), name);
            book.manifest.put(name, type);
            if (ncx == null && NCX_TYPE.equals(type)) {
                ncx = name;
            }
            if (type.startsWith("image/")) {
                if (coverImage == null && (" " + item.getAttribute("properties") + " ").contains(" cover-image ")) {
                    coverImage = name;
                }
                if (coverNamed == null && (item.getAttribute("id") + "/" + name).toLowerCase().contains("cover")) {
                    coverNamed = name;
                }
            }
        }
        for (Element meta : elements(opf, "meta")) {
            if ("cover".equals(meta.getAttribute("name")) && byId.containsKey(meta.getAttribute("content"))) {
                book.coverHref = byId.get(meta.getAttribute("content"));
                break;
            }
        }
        if (book.coverHref == null) {
            book.coverHref = coverImage != null ? coverImage : coverNamed;
        }
        for (Element spine : elements(opf, "spine")) {
            if (byId.containsKey(spine.getAttribute("toc"))) {
                ncx = byId.get(spine.getAttribute("toc"));
            }
            for (Element ref : elements(spine, "itemref")) {
                String name = byId.get(ref.getAttribute("idref"));
                if (name != null) {
                    book.spine.add(name);
                }
            }
        }
        book.tocHref = ncx;
    }

    /** Elements under root whose local name is local, in document order. */
    private static List<Element> elements(Node root, String local) {
        List<Element> out = new ArrayList<Element>();
        collect(root, local, out);
        return out;
    }

    private static void collect(Node node, String local, List<Element> out) {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                String name = c.getLocalName() != null ? c.getLocalName() : c.getNodeName();
                if (name.substring(name.indexOf(':') + 1).equals(local)) {
                    out.add((Element) c);
                }
                collect(c, local, out);
            }
        }
    }

    private static Document parse(byte[] xml) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try {
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception ignored) {
                // Android's parser never loads external DTDs.
            }
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (ParserConfigurationException e) {
            throw new IOException(e.toString());
        } catch (SAXException e) {
            throw new IOException(e.toString());
        }
    }

    /** The entry of that name, else one whose name differs only in case. */
    private static ZipEntry entry(ZipFile zip, String name) {
        if (name == null) {
            return null;
        }
        ZipEntry e = zip.getEntry(name);
        for (Enumeration<? extends ZipEntry> all = zip.entries(); e == null && all.hasMoreElements(); ) {
            ZipEntry c = all.nextElement();
            if (c.getName().equalsIgnoreCase(name)) {
                e = c;
            }
        }
        return e;
    }

    private static byte[] read(ZipFile zip, ZipEntry e) throws IOException {
        InputStream in = zip.getInputStream(e);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String dir(String name) {
        return name == null ? "" : name.substring(0, name.lastIndexOf('/') + 1);
    }

    /** Zip entry name for href relative to dir: fragment dropped, %XX decoded, ".." resolved. */
    static String resolve(String dir, String href) {
        int hash = href.indexOf('#');
        if (hash >= 0) {
            href = href.substring(0, hash);
        }
        if (href.indexOf('%') >= 0) {
            java.nio.charset.Charset utf8 = java.nio.charset.Charset.forName("UTF-8");
            byte[] in = href.getBytes(utf8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i++) {
                if (in[i] == '%' && i + 2 < in.length && isHex((char) in[i + 1]) && isHex((char) in[i + 2])) {
                    out.write(Integer.parseInt(new String(in, i + 1, 2, utf8), 16));
                    i += 2;
                } else {
                    out.write(in[i]);
                }
            }
            href = new String(out.toByteArray(), utf8);
        }
        String full = href.startsWith("/") ? href.substring(1) : dir + href;
        List<String> parts = new ArrayList<String>();
        for (String p : full.split("/")) {
            if (p.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (p.length() > 0 && !p.equals(".")) {
                parts.add(p);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(sb.length() == 0 ? "" : "/").append(p);
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static boolean isText(String mediaType, String name) {
        String t = mediaType == null ? "" : mediaType.toLowerCase();
        String n = name.toLowerCase();
        return t.startsWith("text/") || t.endsWith("xml") || n.endsWith(".html") || n.endsWith(".htm")
                || n.endsWith(".xhtml") || n.endsWith(".xml") || n.endsWith(".ncx");
    }

    /**
     * Decodes XML/HTML text by its BOM, else its encoding declaration, else fallback (else UTF-8).
     * The BOM is dropped and a declared encoding is rewritten to UTF-8.
     */
    private static String text(byte[] data, String fallback) throws IOException {
        String charset = null;
        int skip = 0;
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
            charset = "UTF-8";
            skip = 3;
        } else if (data.length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) {
            charset = "UTF-16BE";
            skip = 2;
        } else if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) {
            charset = "UTF-16LE";
            skip = 2;
        } else {
            Matcher m = XML_ENCODING.matcher(new String(data, 0, Math.min(data.length, 200), "ISO-8859-1"));
            charset = m.find() ? m.group(1) : (fallback != null && fallback.length() > 0 ? fallback : "UTF-8");
        }
        String s;
        try {
            s = new String(data, skip, data.length - skip, charset);
        } catch (java.io.UnsupportedEncodingException e) {
            s = new String(data, skip, data.length - skip, "UTF-8");
        }
        Matcher decl = XML_ENCODING.matcher(s);
        if (decl.find()) {
            s = s.substring(0, decl.start(1)) + "UTF-8" + s.substring(decl.end(1));
        }
        return s;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

// Stand-in for the obfuscated HTML text helper org.a.a.a.h (not served by any registry). Its one
// caller passes a chapter's XHTML through h.a before handing it to a SAX parser, so h.a makes HTML
// text acceptable to an XML parser: drops a leading BOM and the DOCTYPE (no DTD fetch), turns HTML
// named entities (&nbsp; &mdash; ...) and numeric references into the characters themselves (so the
// parser reports the text in one run), and escapes stray '&'. The five XML entities, and references
// to markup characters, stay as they are.
package org.a.a.a;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class h {
    private static final Pattern DOCTYPE =
            Pattern.compile("<!DOCTYPE(?:[^\\[>]|\\[[^\\]]*\\])*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ENTITY = Pattern.compile("&(#?[A-Za-z0-9]+;)?");
    private static final Map<String, Integer> ENTITIES = new HashMap<String, Integer>();

    static {
        // HTML 4 Latin-1 entities, U+00A0 to U+00FF in order.
        String[] latin1 = ("nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg"
                + " macr deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12"
                + " frac34 iquest Agrave Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc"
                + " Euml Igrave Iacute Icirc Iuml ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash"
                + " Ugrave Uacute Ucirc Uuml Yacute THORN szlig agrave aacute acirc atilde auml aring aelig"
                + " ccedil egrave eacute ecirc euml igrave iacute icirc iuml eth ntilde ograve oacute ocirc"
                + " otilde ouml divide oslash ugrave uacute ucirc uuml yacute thorn yuml").split(" ");
        for (int i = 0; i < latin1.length; i++) {
            ENTITIES.put(latin1[i], 0xA0 + i);
        }
        String[] more = ("OElig 338 oelig 339 Scaron 352 scaron 353 Yuml 376 fnof 402 circ 710 tilde 732"
                + " ensp 8194 emsp 8195 thinsp 8201 zwnj 8204 zwj 8205 lrm 8206 rlm 8207 ndash 8211"
                + " mdash 8212 lsquo 8216 rsquo 8217 sbquo 8218 ldquo 8220 rdquo 8221 bdquo 8222"
                + " dagger 8224 Dagger 8225 bull 8226 hellip 8230 permil 8240 prime 8242 Prime 8243"
                + " lsaquo 8249 rsaquo 8250 oline 8254 euro 8364 trade 8482 larr 8592 uarr 8593"
                + " rarr 8594 darr 8595 harr 8596 minus 8722 radic 8730 infin 8734 asymp 8776 ne 8800"
                + " le 8804 ge 8805 loz 9674 spades 9824 clubs 9827 hearts 9829 diams 9830").split(" ");
        for (int i = 0; i + 1 < more.length; i += 2) {
            ENTITIES.put(more[i], Integer.valueOf(more[i + 1]));
        }
    }

    public static String a(String html) {
        if (html == null) {
            return null;
        }
        if (html.startsWith("\uFEFF")) {
            html = html.substring(1);
        }
        html = DOCTYPE.matcher(html).replaceFirst("");
        Matcher m = ENTITY.matcher(html);
        StringBuffer out = new StringBuffer(html.length());
        while (m.find()) {
            String ref = m.group(1);
            String name = ref == null ? null : ref.substring(0, ref.length() - 1);
            String rep;
            if (name == null) {
                rep = "&amp;";
            } else if (ENTITIES.containsKey(name)) {
                rep = String.valueOf((char) ENTITIES.get(name).intValue());
            } else if (name.startsWith("#")) {
                rep = m.group();
                try {
                    int c = name.startsWith("#x") || name.startsWith("#X")
                            ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
                    if (c >= 0x20 && c != 0x7F && "<>&\"'".indexOf(c) < 0 && c <= 0x10FFFF
                            && (c < 0xD800 || c > 0xDFFF)) {
                        rep = new String(Character.toChars(c));
                    }
                } catch (NumberFormatException keep) {
                    // not a number: left for the parser to report
                }
            } else if (name.equals("lt") || name.equals("gt") || name.equals("amp") || name.equals("quot")
                    || name.equals("apos")) {
                rep = m.group();
            } else {
                rep = "&amp;" + ref;
            }
            m.appendReplacement(out, Matcher.quoteReplacement(rep));
        }
        m.appendTail(out);
        return out.toString();
    }
}

/*
 * Turns an XML feed into Content objects with a pull parser. The root must be urlset, each content
 * element becomes one object, and child elements are matched by tag name onto Content fields. The
 * input stream is closed whether parsing succeeds or throws. Results build up in the contents
 * field, so a second parse on the same instance returns the earlier items again along with the new
 * ones.
 */
package com.example.ava.KooshaStoreApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser extends DefaultHandler {

    private static final String KEY_VALUE = "REPLACE_WITH_KEY";
    /**
     * A null namespace lets require match urlset in any namespace.
     */
    private static final String ns = null;

    List<Content> contents = new ArrayList<>();


    public List<Content> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            // DOCTYPE declarations are not processed, so entities they define are not expanded.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
            parser.setInput(inputStream, null);
            // Skips whitespace to the root start tag; if the document starts with anything else,
            // this call or the require below throws.
            parser.nextTag();
            return readContent(parser);
        } finally {
            inputStream.close();
        }
    }

    private List<Content> readContent(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "urlset");
        Content c = new Content();

        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

            String name = parser.getName();

            // A closing content tag finishes the current item
            if (parser.getEventType() == XmlPullParser.END_TAG && name.equals("content")) {
                contents.add(c);
                c = new Content();
                parser.nextTag();
                continue;
            } else if (parser.getEventType() == XmlPullParser.END_TAG && name.equals("urlset")) {
                // Stops at the root end tag; an item whose </content> was never reached is not
                // added.
                break;
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {

                if (name.equals("urlset") || name.equals("content")) {
                    parser.nextTag();
                    continue;
                } else if (name.equals("id")) {
                    // A non-numeric id throws NumberFormatException, which leaves parse and ends
                    // the whole parse.
                    c.setId(Integer.parseInt(parser.nextText()));
                } else if (name.equals("title")) {
                    c.setTitle(parser.nextText());
                } else if (name.equals("description")) {
                    c.setDescription(parser.nextText());
                } else if (name.equals("image_1")) {
                    c.setImage_1(parser.nextText());
                } else if (name.equals("image_2")) {
                    c.setImage_2(parser.nextText());
                } else if (name.equals("image_3")) {
                    c.setImage_3(parser.nextText());
                } else if (name.equals("image_4")) {
                    c.setImage_4(parser.nextText());
                } else if (name.equals("image_5")) {
                    c.setImage_5(parser.nextText());
                } else if (name.equals("firstprice")) {
                    c.setFirst_price(parser.nextText());
                } else if (name.equals("discount")) {
                    c.setDis_count(parser.nextText());
                } else if (name.equals("price")) {
                    c.setPrice(parser.nextText());
                } else if (name.equals("link")) {
                    c.setLink(parser.nextText());
                } else if (name.equals("count")) {
                    c.setCount(parser.nextText());
                } else if (name.equals("rank")) {
                    c.setRank(parser.nextText());
                } else if (name.equals("pageview")) {
                    c.setPage_view(parser.nextText());
                } else if (name.equals("editor")) {
                    // The editor text is passed with KEY_VALUE through DecryptStringAES.decrypt
                    // before being stored; every other field is stored as read.
                    c.setEditor(DecryptStringAES.decrypt(parser.nextText(), KEY_VALUE));
                } else if (name.equals("state")) {
                    c.setState(parser.nextText());
                } else if (name.equals("edit")) {
                    c.setEdit(parser.nextText());
                } else if (parser.next() != XmlPullParser.TEXT) {
                    // An unknown element that is empty or starts with a child tag: go on from there.
                    continue;
                }
            }
            // Unknown start tags are stepped over one tag at a time, so an unknown element
            // containing children is walked into rather than skipped, and one holding text is
            // stepped past its text.
            parser.nextTag();
        }
        return contents;
    }
}

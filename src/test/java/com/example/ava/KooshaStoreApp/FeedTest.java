/*
 * Checks the feed format without any UI: it parses the stub feed with XmlParser, checks every
 * mapped field of one item including the decrypted editor body, and checks that an unknown element
 * is skipped and that a value which fails decryption gives "".
 */
package com.example.ava.KooshaStoreApp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The feed format: XmlParser's mapping of an item and the editor field's decryption. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void parserMapsEveryFieldAndDecryptsTheEditor() throws Exception {
        // Reads the stub file straight from disk, relative to the working directory, rather than
        // through the HTTP stub.
        List<Content> contents = new XmlParser().parse(Files.newInputStream(ShopSite.STUBS.resolve("feed.xml")));
        assertEquals(6, contents.size());
        // Index 4 is the fifth parsed item, which carries id 5, so feed order is preserved by the
        // parse.
        Content shoe = contents.get(4);
        assertEquals(5, shoe.getId());
        assertEquals("کفش ورزشی", shoe.getTitle());
        assertEquals("کفش ورزشی سبک", shoe.getDescription());
        assertEquals("http://127.0.0.1:18080/images/shoe.jpg", shoe.getImage_1());
        // An absent image stays the literal text "null" rather than a Java null.
        assertEquals("null", shoe.getImage_5());
        assertEquals("1470000", shoe.getFirst_price());
        assertEquals("15", shoe.getDis_count());
        assertEquals("1250000", shoe.getPrice());
        assertEquals("http://127.0.0.1:18080/products/5", shoe.getLink());
        assertEquals("10", shoe.getCount());
        assertEquals("5", shoe.getRank());
        assertEquals("0", shoe.getPage_view());
        assertEquals("<p>کفش ورزشی سبک با زیره لاستیکی، مناسب پیاده روی.</p>", shoe.getEditor());
        assertEquals("5", shoe.getState());
        assertEquals("1", shoe.getEdit());
    }

    @Test
    public void anElementTheParserDoesNotKnowIsSteppedOver() throws Exception {
        // String.replace changes every match, so each item with state 5 gets an extra unknown
        // element placed just before its state.
        String feed = new String(Files.readAllBytes(ShopSite.STUBS.resolve("feed.xml")), StandardCharsets.UTF_8)
                .replace("<state>5</state>", "<color>قرمز</color><state>5</state>");
        List<Content> contents = new XmlParser().parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)));
        assertEquals(6, contents.size());
        // The state after the unknown element is still read, so the parser resumes correctly after
        // skipping it.
        assertEquals("5", contents.get(4).getState());
    }

    @Test
    public void aValueThatDoesNotDecryptGivesAnEmptyBody() {
        // This value does not decrypt with this key, so decrypt takes its catch branch and returns
        // "" instead of throwing.
        assertEquals("", DecryptStringAES.decrypt("bm90IGEgY2lwaGVy", "REPLACE_WITH_KEY"));
    }
}

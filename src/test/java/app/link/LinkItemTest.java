/*
 * Passes one LinkItem through every form it supports: read from an XML pull parser, written to and
 * read from a Parcel, written into a DOM element and read back. It then checks the shown text, and
 * that opening the link ends in a dialog with that text. An empty item has no text and opens
 * nothing.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Parcel;
import android.util.Xml;

import app.util.XmlParser;

import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.tools.ui.CsReflectedActivity;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public final class LinkItemTest {
    @Test
    public void recordGoesThroughXmlAndParcelAndShows() throws Exception {
        final XmlPullParser pull = Xml.newPullParser();
        pull.setInput(new StringReader("<link><hl>https://example.com/m</hl><v>Manual</v><typ>2</typ><other/></link>"));
        // Moves the parser from the document start onto the link start tag before XmlParser wraps
        // it.
        pull.next();
        final XmlParser parser = new XmlParser(pull);
        final LinkItem read = new LinkItem();
        int known = 0;
        while (read.readElement(parser, 2)) known++;
        assertEquals(3, known);

        final Parcel parcel = Parcel.obtain();
        LinkItem.writeItem(parcel, read);
        // The parcel must be rewound before the written item can be read.
        parcel.setDataPosition(0);
        final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The empty link element is the parent writeXml fills, and the one read later takes back.
        doc.appendChild(doc.createElement("link"));
        LinkItem.fromParcel(parcel).writeXml(doc, doc.getDocumentElement());
        final LinkItem copy = new LinkItem();
        copy.read(doc.getDocumentElement());
        // The text is the address and the label joined by CRLF; typ does not show.
        assertEquals("https://example.com/m\r\nManual", copy.buildLinkText());

        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(copy.openLink(main));
        // The dialog appears only once the page that openLink started is built from its recorded
        // intent.
        Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.OsLowTransparent.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("https://example.com/m\r\nManual", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void emptyRecordShowsNothing() {
        final LinkItem item = new LinkItem();
        assertNull(item.buildLinkText());
        // openLinkIn, not openLink, is checked here; it returns false for an item with no link.
        assertFalse(item.openLinkIn(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}

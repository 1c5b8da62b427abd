/*
 * Builds ScrollText directly from a text, a width and a height, and reads its private lines,
 * contentHeight and viewHeight through Host.get. A ">" marker with the spaces after it breaks a
 * line, and long text wraps so each line fits the width less 5 pixels. Keys -1 and -2 move the
 * static ScrollText.scrollOffset, which stays between 0 and contentHeight minus viewHeight.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

// The text pages of About and Help: line breaks, wrapping and scrolling.
public class ScrollTextTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    private static String[] lines(ScrollText text) {
        return (String[]) Host.get(text, "lines");
    }

    @Test
    public void aMarkerBreaksTheLineAndLongTextWraps() {
        // The marker and the spaces around it vanish, leaving exactly "one" and "two".
        assertArrayEquals(new String[] {"one", "two"}, lines(new ScrollText("one >     two", 240, 300)));
        String words = "the quick brown fox jumps over the lazy dog again and again";
        String[] wrapped = lines(new ScrollText(words, 80, 300));
        assertTrue(wrapped.length > 3);
        Font font = Font.getFont(32, 0, 8);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < wrapped.length; i++) {
            assertTrue(font.stringWidth(wrapped[i]) <= 80 - 5);
            joined.append(i > 0 ? " " : "").append(wrapped[i]);
        }
        // Joining the lines with single spaces gives back the words, so wrapping breaks only at
        // spaces and loses none.
        assertEquals(words, joined.toString());
    }

    @Test
    public void scrollingStopsAtBothEnds() {
        StringBuffer many = new StringBuffer();
        for (int i = 0; i < 30; i++) {
            many.append("line >     ");
        }
        ScrollText text = new ScrollText(many.toString(), 240, 100);
        // Key -1 at the start leaves the offset at 0.
        text.handleKey(-1);
        assertEquals(0, ScrollText.scrollOffset);
        int last = (Integer) Host.get(text, "contentHeight") - (Integer) Host.get(text, "viewHeight");
        // Forty steps are more than enough to reach the end, where the offset stops at last.
        for (int i = 0; i < 40; i++) {
            text.handleKey(-2);
        }
        assertEquals(last, ScrollText.scrollOffset);
        text.handleKey(-1);
        // One -1 step moves back by 25.
        assertEquals(last - 25, ScrollText.scrollOffset);
        // a blank text has nothing to scroll
        new ScrollText("  ", 240, 100).handleKey(-2);
        // The offset was left at last minus 25, and it reads 0 after the blank text.
        assertEquals(0, ScrollText.scrollOffset);
    }

    @Test
    public void aHelpTextOfOneCharacterShowsNoHelpFileFound() {
        HelpCanvas help = (HelpCanvas) Host.get(Host.menu, "helpCanvas");
        // A one-character text gives the single line "No Help file found".
        help.setHelpText(">");
        assertArrayEquals(new String[] {"No Help file found"}, lines((ScrollText) Host.get(help, "helpText")));
    }
}

/*
 * Opens the score screen from menu row 1 and checks that the local table holds ten scores, none
 * above the one before it. It then picks the Today and Year online tables with canned replies
 * placed in Host.reply. For each it checks the parsed lists, the request path and the failure
 * alert, and finally presses Back. chooseTable opens Options, then presses, paints and releases on
 * a list row.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

// The score screen's job: the local table, the online tables and their failure, and Back.
public class ScoreJobsTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    // Options, then a table: 0 Local, 1 Today, 2 Month, 3 Year
    private static void chooseTable(ScoreCanvas scores, int table) {
        Host.onHost(() -> {
            scores.pointerReleased(60, 310);
            scores.pointerPressed(120, Host.listRow(table));
            scores.paint(Host.graphics());
            scores.pointerReleased(120, Host.listRow(table));
        });
    }

    @Test
    public void theScoreScreenShowsLocalAndOnlineTables() {
        Host.toMenu();
        Host.tapMenu(Host.menuRow(1));
        Host.until(() -> Host.current() instanceof ScoreCanvas);
        ScoreCanvas scores = (ScoreCanvas) Host.current();
        assertEquals(10, ScoreStore.scores.length);
        // Each score must be at least the next one, so equal scores pass.
        for (int i = 1; i < 10; i++) {
            assertTrue(ScoreStore.scores[i - 1] >= ScoreStore.scores[i]);
        }
        Host.reply = "<Root><Record><Name>Ann</Name><Score>1500</Score><CountryCode>N/A</CountryCode></Record></Root>";
        chooseTable(scores, 1);
        // ScoreCanvas.loading is static and clears when the fetch ends, so the test waits for it
        // before reading results.
        Host.until(() -> !ScoreCanvas.loading);
        assertEquals(1, scores.titleIndex);
        assertArrayEquals(new Object[] {"Ann"}, StatusParser.names.toArray());
        assertArrayEquals(new Object[] {"1500"}, StatusParser.scores.toArray());
        assertArrayEquals(new Object[] {"N/A"}, StatusParser.countryCodes.toArray());
        // The Today table asks with sort=day and totalRec=10, and the app id goes in the Pid
        // parameter.
        assertTrue(Host.lastRequest.startsWith("/misc/getscore.aspx?date="));
        assertTrue(Host.lastRequest.endsWith("&Pid=" + AppConfig.appId + "&sort=day&totalRec=10"));
        // a reply without records shows the failure and goes back to the local table
        Host.reply = "No record";
        chooseTable(scores, 3);
        Host.until(() -> Host.current() instanceof Alert);
        // After the failure, the table falls back to Local, titleIndex 0.
        assertEquals("No record found. Please try again later", ((Alert) Host.current()).getString());
        assertEquals(0, scores.titleIndex);
        // The alert gives way to the score screen without a tap.
        Host.until(() -> Host.current() == scores);
        Host.onHost(() -> scores.pointerReleased(180, 310));
        Host.until(() -> Host.current() == Host.menu);
    }
}

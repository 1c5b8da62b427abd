/*
 * Opens the score screen once in @BeforeClass and keeps it in the static field scores. The tests
 * then feed StatusParser, OptionsPanel.sanitize and ScoreFetchTask directly rather than through
 * taps. Results land in StatusParser's static lists and the static ScoreCanvas.loading flag, so
 * each test sets loading, titleIndex or Host.reply itself before acting. ScoreFetchTask.run is
 * called on the test thread, so its effects are checked straight after it returns; only the alert
 * is waited for.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

// From an online score reply to the table: the fetch, the clean-up before the <Root> test, the
// parse, and the failure path.
public class ScoreReplyTest {
    private static ScoreCanvas scores;

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
        Host.toMenu();
        Host.tapMenu(Host.menuRow(1));
        Host.until(() -> Host.current() instanceof ScoreCanvas);
        scores = (ScoreCanvas) Host.current();
    }

    @Test
    public void namesScoresAndCountriesComeInDocumentOrderWhateverTheTagCase() {
        // The second record uses different tag case (RECORD, NAME, score, countrycode), yet both
        // records come out in document order.
        new StatusParser(scores).parse("<Root><Record><Name>Ann</Name><Score>30</Score><CountryCode>IN</CountryCode></Record>"
                + "<RECORD><NAME>Bo</NAME><score>20</score><countrycode>FI</countrycode></RECORD></Root>");
        assertArrayEquals(new Object[] {"Ann", "Bo"}, StatusParser.names.toArray());
        assertArrayEquals(new Object[] {"30", "20"}, StatusParser.scores.toArray());
        assertArrayEquals(new Object[] {"IN", "FI"}, StatusParser.countryCodes.toArray());
    }

    @Test
    public void sanitizeDropsWhatComesBeforeRoot() {
        OptionsPanel panel = new OptionsPanel();
        // A leading byte-order mark and XML declaration are cut off at <Root>, while a reply
        // without <Root> comes back unchanged.
        assertEquals("<Root></Root>", panel.sanitize("\ufeff<?xml version=\"1.0\"?><Root></Root>"));
        assertEquals("No record", panel.sanitize("No record"));
    }

    @Test
    public void aFetchedReplyWithADeclarationFillsTheTable() {
        Host.reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<Root><Record><Name>Cy</Name><Score>70</Score>"
                + "<CountryCode>N/A</CountryCode></Record></Root>";
        // Setting loading first lets the assertion after run show that the task itself cleared it.
        ScoreCanvas.loading = true;
        new ScoreFetchTask(scores, "http://games.example/misc/getscore.aspx?sort=year").run();
        assertFalse(ScoreCanvas.loading);
        // Only the path and query are recorded, not the host.
        assertEquals("/misc/getscore.aspx?sort=year", Host.lastRequest);
        assertArrayEquals(new Object[] {"Cy"}, StatusParser.names.toArray());
    }

    @Test
    public void aTapOnATableWhileOneLoadsStartsNoFetch() {
        // Options, then a tap on the Month table while a fetch is still running
        scores.titleIndex = 0;
        Host.onHost(() -> scores.pointerReleased(60, 310));
        // Loading is set only after Options is open, so the following tap on row 2 meets a running
        // fetch and titleIndex stays 0.
        ScoreCanvas.loading = true;
        Host.onHost(() -> {
            scores.pointerPressed(120, Host.listRow(2));
            scores.paint(Host.graphics());
            scores.pointerReleased(120, Host.listRow(2));
        });
        assertEquals(0, scores.titleIndex);
        // Loading is cleared again so later tests are not blocked, and Back closes Options.
        ScoreCanvas.loading = false;
        Host.onHost(() -> scores.pointerReleased(180, 310));
    }

    @Test
    public void aFailedConnectionEndsTheLoadingWithNoRecordFound() {
        // titleIndex starts at 2 so that the reset to 0 shows.
        scores.titleIndex = 2;
        ScoreCanvas.loading = true;
        // nothing listens on port 1 of this machine
        new ScoreFetchTask(scores, "http://127.0.0.1:1/misc/getscore.aspx").run();
        assertFalse(ScoreCanvas.loading);
        assertEquals(0, scores.titleIndex);
        Host.until(() -> Host.current() instanceof Alert);
        assertTrue(((Alert) Host.current()).getString().startsWith("No record found"));
        Host.until(() -> Host.current() == scores);
    }
}

/*
 * Checks HighScoreStore on the store of one started game. Each test opens the name box with
 * submitScore and answers it as the host would. It then checks the local score table and the
 * request the loopback server got.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

// Submitting a score: the name box, the local table and the request to the score server.
public class HighScoreStoreTest {
    private static HighScoreStore store;

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
        store = (HighScoreStore) Host.get(Host.play(0), "highScoreStore");
    }

    private static void answer(String command, String name) {
        Host.until(() -> Host.current() instanceof TextBox);
        TextBox box = (TextBox) Host.current();
        // Both steps run on the event thread, and settle then waits for the menu change or alert
        // that the answer asked for.
        Host.onHost(() -> {
            box.setString(name);
            store.commandAction((Command) Host.get(store, command), box);
        });
        Host.settle();
    }

    // the name's total in the local table, or -1 where the name is not there
    private static int localScore(String name) {
        Host.menu.scoreStore.loadScores();
        // loadScores refills the static names and scores arrays, so the row found in names indexes
        // scores too.
        int row = Arrays.asList(ScoreStore.names).indexOf(name);
        return row < 0 ? -1 : ScoreStore.scores[row];
    }

    @Test
    public void okWithANameStoresAndSendsTheScore() {
        Host.lastRequest = null;
        Host.onHost(() -> store.submitScore(1234));
        answer("ok", "");
        // An empty name leaves the name box showing and stores nothing.
        assertTrue(Host.current() instanceof TextBox);
        answer("ok", "Ann Lee");
        Host.until(() -> Host.current() == Host.menu);
        assertEquals(1234, localScore("Ann Lee"));
        Host.until(() -> Host.lastRequest != null);
        // The space in the name is sent as %20, and the server records only path and query, so the
        // expected request starts at /misc.
        assertTrue(Host.lastRequest.startsWith("/misc/submitscore.aspx?name=Ann%20Lee&score=1234&Pid=" + AppConfig.appId + "&date="));
    }

    @Test
    public void aFailedSendShowsAnAlertOverTheMenu() {
        // An empty reply makes the send count as failed, which brings up the "Error Found" alert
        // over the menu.
        Host.reply = "";
        try {
            Host.onHost(() -> store.submitScore(2345));
            answer("ok", "Bo");
            Host.until(() -> Host.current() instanceof Alert);
            assertEquals("Error Found", Host.current().getTitle());
            // The score is stored locally before the send is tried, so a failed send still keeps
            // it.
            assertEquals(2345, localScore("Bo"));
            Host.until(() -> Host.current() == Host.menu);
        } finally {
            // "No record" is restored as Host's usual reply for the tests that follow.
            Host.reply = "No record";
        }
    }

    @Test
    public void cancelStoresNothing() {
        Host.onHost(() -> store.submitScore(4321));
        answer("cancel", "Cy");
        Host.until(() -> Host.current() == Host.menu);
        // After Cancel, Cy is not in the table.
        assertEquals(-1, localScore("Cy"));
    }
}

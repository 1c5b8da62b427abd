package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

// The local score table in RMS keeps the ten best, highest first; the sound setting's store is
// tested with the pause menu that saves it (GameJobsTest).
public class ScoreStoreTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    @Test
    public void aScorePastTenRecordsReplacesTheLowestAndLoadingSortsHighestFirst() {
        ScoreStore store = Host.menu.scoreStore;
        for (int score = 100; score <= 1000; score += 100) {
            store.saveScore("p" + score, score);
        }
        // With ten records held, 150 beats only 100, so 100 is dropped and 150 comes last.
        store.saveScore("last", 150);
        store.loadScores();
        assertArrayEquals(new int[] {1000, 900, 800, 700, 600, 500, 400, 300, 200, 150}, ScoreStore.scores);
        assertEquals("p1000", ScoreStore.names[0]);
        assertEquals("last", ScoreStore.names[9]);
    }

    @Test
    public void aStoreThatCannotBeOpenedIsNoError() {
        Host.storesFail = true;
        try {
            // The test passes by getting here without an exception, and the flag is reset even if
            // one is thrown.
            new ScoreStore(Host.menu);
        } finally {
            Host.storesFail = false;
        }
    }
}

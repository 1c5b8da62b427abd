/*
 * Exercises ChainChecker.checkChain on the shared game's board. Each check empties the board,
 * places balls of one type, zeroes the score and checks from the first listed cell. The test then
 * reads board, crackedBalls, score, chainPoints and blasting. Host.start returns at once after its
 * first call, so every test class drives the one running MIDlet.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// ChainChecker on the game's own board: which runs crack, what they score, when the sound plays.
public class ChainCheckerTest {
    private static GameCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
        game = Host.play(0);
    }

    // puts balls of the type on the cells {row, col}, then checks a chain from the first one
    private static ChainChecker check(int type, int[]... cells) {
        // setBoard empties board but leaves crackedBalls as it was, which is why the run test
        // clears the cracked cells itself.
        Host.setBoard(game, new Ball[3]);
        for (int[] cell : cells) {
            game.board[cell[0]][cell[1]] = Host.ball(game, type, cell[0], cell[1]);
        }
        // Zeroing score means each assertion counts the points of this one check alone.
        game.score = 0;
        ChainChecker checker = new ChainChecker(game);
        // The check runs on the host's event thread, as the game runs it, and onHost waits for it
        // to finish.
        Host.onHost(() -> checker.checkChain(type, cells[0][0], cells[0][1]));
        return checker;
    }

    @Test
    public void runsOfThreeCrackInRowsColumnsAndBothDiagonals() {
        // The runs are a row, a column and the two diagonals, each listed middle cell first: (9,5)
        // with (9,4) and (9,6) on either side.
        int[][][] runs = {
            {{9, 5}, {9, 4}, {9, 6}},
            {{8, 5}, {7, 5}, {9, 5}},
            {{8, 5}, {7, 6}, {9, 4}},
            {{8, 5}, {7, 4}, {9, 6}},
        };
        for (int[][] run : runs) {
            ChainChecker checker = check(2, run);
            assertTrue(checker.blasting);
            for (int[] cell : run) {
                assertNull(game.board[cell[0]][cell[1]]);
                assertNotNull(game.crackedBalls[cell[0]][cell[1]]);
                // Cleared here so the next run's cells start empty in crackedBalls as well as on
                // the board.
                game.crackedBalls[cell[0]][cell[1]] = null;
            }
            assertEquals(30, game.score);
        }
    }

    @Test
    public void twoInARowAndAMixedRunDoNotCrack() {
        assertFalse(check(1, new int[] {9, 5}, new int[] {9, 6}).blasting);
        check(1, new int[] {9, 5}, new int[] {9, 4});
        // A type-3 ball at (9,6) leaves two type-1 balls and one other in the row, and a fresh
        // checker checks again from (9,5).
        game.board[9][6] = Host.ball(game, 3, 9, 6);
        ChainChecker checker = new ChainChecker(game);
        Host.onHost(() -> checker.checkChain(1, 9, 5));
        assertFalse(checker.blasting);
        assertNotNull(game.board[9][5]);
        assertEquals(0, game.score);
    }

    @Test
    public void aChainOfFiveScores60() {
        // Checked from (9,2), two cells in from each end of the run (9,0) to (9,4); five balls
        // score 60 where three scored 30.
        check(0, new int[] {9, 2}, new int[] {9, 0}, new int[] {9, 1}, new int[] {9, 3}, new int[] {9, 4});
        assertEquals(60, game.chainPoints);
        assertEquals(60, game.score);
    }

    @Test
    public void theCrackSoundPlaysOnlyWhileSoundIsOn() {
        int[] sounds = Host.countSoundStarts(game);
        // soundOn is static and read by every later test, so it is saved here and restored in
        // finally.
        boolean sound = SettingsStore.soundOn;
        try {
            SettingsStore.soundOn = false;
            check(0, new int[] {9, 5}, new int[] {9, 4}, new int[] {9, 6});
            assertEquals(0, sounds[0]);
            SettingsStore.soundOn = true;
            check(0, new int[] {9, 5}, new int[] {9, 4}, new int[] {9, 6});
            assertEquals(1, sounds[0]);
        } finally {
            SettingsStore.soundOn = sound;
        }
    }
}

/*
 * Drives the game screen through the real menu, by taps, timer steps and paints, and checks what
 * the player would see. The jobs covered are falling and moving, cracking and scoring, levelling
 * up, game over, pausing and leaving with a score to submit. Each test starts a fresh game through
 * Host.play, whose timer is stopped. Each step or tap runs on the host's event thread, so board
 * state can be read straight after it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

// The jobs of the game screen, played through the menu as a player does.
public class GameJobsTest {
    /**
     * Tap points on the row of buttons at y 220; LEFT, DOWN and RIGHT move the piece one cell
     * left, down or right, as the asserts on x and y show.
     */
    static final int LEFT = 20, DOWN = 120, RIGHT = 210, BUTTONS = 220;

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    private static int centrePixel(GameCanvas game) {
        Image screen = Image.createImage(240, 320);
        Host.onHost(() -> game.paint(screen.getGraphics()));
        int[] pixel = new int[1];
        // Only the centre pixel of a 240 by 320 paint is read; the mask drops the alpha byte so
        // colours compare as 0xRRGGBB.
        screen.getRGB(pixel, 0, 1, 120, 160, 1, 1);
        return pixel[0] & 0xffffff;
    }

    private static Ball[] pieces(GameCanvas game) {
        return (Ball[]) Host.get(game, "pieces");
    }

    @Test
    public void thePieceFallsMovesTurnsAndLands() {
        GameCanvas game = Host.play(0);
        // Placed at row 0, columns 4 to 6, so piece[0] starts at x 91 and y 11 by 11 + 20 * cell.
        Ball[] piece = {Host.ball(game, 0, 0, 4), Host.ball(game, 1, 0, 5), Host.ball(game, 2, 0, 6)};
        Host.setBoard(game, piece);
        // One timer step moves the piece down a row: y goes from 11 to 31.
        Host.step(game);
        assertEquals(31, piece[0].y);
        Host.tap(game, LEFT, BUTTONS);
        // One left tap moves column 4 to column 3, x 91 to 71; the two right taps then reach
        // column 5, x 111.
        assertEquals(71, piece[0].x);
        Host.tap(game, RIGHT, BUTTONS);
        Host.tap(game, RIGHT, BUTTONS);
        assertEquals(111, piece[0].x);
        // a tap on the piece turns it upright about its middle ball
        Host.tap(game, piece[1].x, piece[1].y);
        assertEquals(piece[1].x, piece[0].x);
        assertEquals(piece[1].y - 20, piece[0].y);
        Host.tap(game, DOWN, BUTTONS);
        // The down tap moves the upright piece one more row, putting its middle ball at row 2 (y
        // 51).
        assertEquals(51, piece[1].y);
        // Stepping stops once the game hands out a new piece array, capped at 12 steps so a piece
        // that never lands fails the asserts instead of looping.
        for (int i = 0; i < 12 && pieces(game) == piece; i++) {
            Host.step(game);
        }
        // The turned piece stands in column 6 with piece[2] at the bottom, so it lands on the
        // floor rows 9, 8 and 7 as types 2, 1 and 0.
        assertEquals(2, game.board[9][6].type);
        assertEquals(1, game.board[8][6].type);
        assertEquals(0, game.board[7][6].type);
        assertTrue(pieces(game) != piece && pieces(game)[0] != null);
    }

    @Test
    public void aChainCracksScoresCollapsesAndSounds() {
        GameCanvas game = Host.play(0);
        int[] sounds = Host.countSoundStarts(game);
        SettingsStore.soundOn = true;
        Host.setBoard(game, new Ball[3]);
        for (int col = 0; col < 3; col++) {
            game.board[9][col] = Host.ball(game, 0, 9, col);
        }
        // The type-3 ball rests on the middle of the three type-0 balls, so the collapse after
        // cracking should drop it into row 9.
        game.board[8][1] = Host.ball(game, 3, 8, 1);
        int total = game.totalScore;
        Host.step(game);
        assertEquals(30, game.score);
        assertEquals(total + 30, game.totalScore);
        // The board is asserted only after this paint, which is where the cracked cells are
        // emptied and the type-3 ball falls.
        Host.onHost(() -> game.paint(Host.graphics()));
        assertNull(game.board[9][0]);
        assertNull(game.board[8][1]);
        assertEquals(3, game.board[9][1].type);
        assertEquals(1, sounds[0]);
    }

    @Test
    public void theLevelRisesAtTheTarget() {
        GameCanvas game = Host.play(0);
        Host.setBoard(game, new Ball[3]);
        for (int col = 0; col < 3; col++) {
            game.board[9][col] = Host.ball(game, 1, 9, col);
        }
        int level = (Integer) Host.get(game, "level");
        // 990 plus the run's 30 comes to 1020, which the test expects to raise the level by one.
        game.score = 990;
        Host.step(game);
        // the banner is the level-cleared placeholder's colour
        assertEquals(0x1ea03c, centrePixel(game));
        assertEquals(level + 1, Host.get(game, "level"));
        assertNotNull(Host.get(game, "timer"));
        Host.onHost(game::stopTimer);
    }

    @Test
    public void aBallInTheTopRowEndsTheGameWithPlayAgainAndBack() {
        GameCanvas game = Host.play(0);
        // A zero total keeps the Back choice from stopping at the submit prompt that a total over
        // 1000 brings up.
        game.totalScore = 0;
        Host.setBoard(game, new Ball[3]);
        game.board[0][5] = Host.ball(game, 1, 0, 5);
        assertEquals(0xb41e1e, centrePixel(game));
        assertNull(Host.get(game, "timer"));
        // At 60,310 the game-over screen starts again: the board is emptied, a new piece is given
        // and gameOver is cleared.
        Host.onHost(() -> game.pointerReleased(60, 310));
        assertNull(game.board[0][5]);
        assertNotNull(pieces(game)[0]);
        assertFalse((Boolean) Host.get(game, "gameOver"));
        Host.onHost(game::stopTimer);
        game.board[0][5] = Host.ball(game, 1, 0, 5);
        // The paint finds the top-row ball again and ends the game a second time, which the tap at
        // 180,310 needs in order to go back to the menu.
        centrePixel(game);
        Host.onHost(() -> game.pointerReleased(180, 310));
        Host.until(() -> Host.current() == Host.menu);
    }

    // the pause menu's entries: 0 Continue, 1 Sound, 2 Main Menu
    private static void pauseAndChoose(GameCanvas game, int entry) {
        // Press, paint and release must run in this order in one host call, since the list marks
        // the row under the pointer only when it paints.
        Host.onHost(() -> {
            game.pointerReleased(180, 310);
            game.pointerPressed(120, Host.listRow(entry));
            game.paint(Host.graphics());
            game.pointerReleased(120, Host.listRow(entry));
        });
    }

    @Test
    public void pauseContinuesSwitchesSoundAndLeaves() {
        GameCanvas game = Host.play(0);
        game.totalScore = 0;
        boolean sound = SettingsStore.soundOn;
        // Choosing Sound both flips soundOn and closes the pause menu, leaving paused false.
        pauseAndChoose(game, 1);
        assertEquals(!sound, SettingsStore.soundOn);
        assertFalse((Boolean) Host.get(game, "paused"));
        // the setting is kept in RMS: a new store reads it back
        SettingsStore.soundOn = sound;
        // A new SettingsStore reloads the setting, so soundOn changes back to the flipped value
        // only if the choice was stored.
        new SettingsStore(game);
        assertEquals(!sound, SettingsStore.soundOn);
        pauseAndChoose(game, 1);
        assertEquals(sound, SettingsStore.soundOn);
        // Cancel resumes
        Host.onHost(() -> game.pointerReleased(180, 310));
        assertTrue((Boolean) Host.get(game, "paused"));
        Host.onHost(() -> game.pointerReleased(180, 310));
        assertFalse((Boolean) Host.get(game, "paused"));
        // After the resume the game's timer runs again, so a later falling step would move the
        // piece.
        assertNotNull(Host.get(game, "timer"));
        pauseAndChoose(game, 2);
        Host.until(() -> Host.current() == Host.menu);
    }

    @Test
    public void leavingWithATotalOver1000AsksToSubmitTheScore() {
        GameCanvas game = Host.play(0);
        // 1500 is over the 1000 that makes Main Menu ask to submit the score first.
        game.totalScore = 1500;
        pauseAndChoose(game, 2);
        assertTrue((Boolean) Host.get(game, "submitPrompt"));
        // No leaves for the menu
        Host.onHost(() -> game.pointerReleased(180, 310));
        Host.until(() -> Host.current() == Host.menu);
        // Refusing the submission also resets the total to 0.
        assertEquals(0, game.totalScore);
        GameCanvas again = Host.play(0);
        again.totalScore = 1500;
        pauseAndChoose(again, 2);
        // Yes asks for the player's name
        Host.onHost(() -> again.pointerReleased(60, 310));
        Host.until(() -> Host.current() instanceof TextBox);
        Object store = Host.get(again, "highScoreStore");
        // Cancel is delivered straight to HighScoreStore's listener, the path a press of the
        // TextBox's Cancel command takes.
        Host.onHost(() -> ((HighScoreStore) store).commandAction((Command) Host.get(store, "cancel"), Host.current()));
        Host.until(() -> Host.current() == Host.menu);
    }
}

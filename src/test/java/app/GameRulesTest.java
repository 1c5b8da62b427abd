/*
 * Checks the rules GameCanvas plays by, each from a board set up on the game shared by all tests.
 * Pieces are placed with Host.ball, which centres a ball at 11 + 20 * cell. Taps, drops and steps
 * then run on the host's event thread and the asserts read ball x and y in pixels. Level and
 * falling speed are checked against the game's own running timer, and the level is put back to 1
 * at the end.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules GameCanvas plays by: moves, turns, landing, the collapse and the level.
public class GameRulesTest {
    static final int LEFT = 20, RIGHT = 210, BUTTONS = 220;
    private static GameCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
        game = Host.play(0);
    }

    // a three-ball piece of types 0, 1, 2 in a row from (row, col)
    private static Ball[] row(int row, int col) {
        // Columns col to col + 2 of one row; setBoard also clears the board and marks each side
        // free.
        Ball[] piece = {Host.ball(game, 0, row, col), Host.ball(game, 1, row, col + 1), Host.ball(game, 2, row, col + 2)};
        Host.setBoard(game, piece);
        return piece;
    }

    @Test
    public void movesStopAtTheWallsAndAtLandedBalls() {
        Ball[] piece = row(3, 0);
        Host.tap(game, LEFT, BUTTONS);
        // Column 0 is the left wall: x stays at 11 after a left tap.
        assertEquals(11, piece[0].x);
        piece = row(3, 7);
        Host.tap(game, RIGHT, BUTTONS);
        assertEquals(211, piece[2].x);
        Host.tap(game, RIGHT, BUTTONS);
        // Column 10 is the last one: from piece[2] at 211 a second right tap leaves it there.
        assertEquals(211, piece[2].x);
        piece = row(3, 4);
        game.board[3][3] = Host.ball(game, 3, 3, 3);
        game.board[3][7] = Host.ball(game, 3, 3, 7);
        Host.tap(game, LEFT, BUTTONS);
        Host.tap(game, RIGHT, BUTTONS);
        // With landed balls at (3,3) and (3,7) both moves are refused and piece[0] stays in column
        // 4, x 91.
        assertEquals(91, piece[0].x);
        // next to the right wall too
        piece = row(3, 7);
        game.board[3][10] = Host.ball(game, 3, 3, 10);
        Host.tap(game, RIGHT, BUTTONS);
        // The ball in column 10 stops piece[2] in column 9, x 191.
        assertEquals(191, piece[2].x);
        // a four-ball piece whose fourth ball alone is blocked
        piece = new Ball[] {Host.ball(game, 0, 3, 9), Host.ball(game, 1, 3, 8), Host.ball(game, 2, 3, 7), Host.ball(game, 3, 2, 9)};
        Host.setBoard(game, piece);
        game.board[2][10] = Host.ball(game, 3, 2, 10);
        Host.tap(game, RIGHT, BUTTONS);
        // Only the fourth ball, at (2,9), has (2,10) beside it, yet the whole piece stays put:
        // piece[0] is still at x 191.
        assertEquals(191, piece[0].x);
    }

    @Test
    public void aTurnIsRefusedAtTheWall() {
        Ball[] piece = {Host.ball(game, 0, 2, 0), Host.ball(game, 1, 3, 0), Host.ball(game, 2, 4, 0)};
        Host.setBoard(game, piece);
        Host.tap(game, piece[1].x, piece[1].y);
        // The upright piece in column 0 would put a ball in column -1 when turned, so the turn is
        // refused and both ends stay at x 11.
        assertEquals(11, piece[0].x);
        assertEquals(11, piece[2].x);
        piece = row(3, 4);
        Host.tap(game, piece[1].x, piece[1].y);
        // Away from the walls the same tap turns a row upright: piece[2] moves under piece[1].
        assertEquals(piece[1].x, piece[2].x);
    }

    @Test
    public void aFourBallTurnIsRefusedIntoALandedBall() {
        // upright, pieces[0] at the bottom and pieces[3] left of it: the turn takes pieces[1] to (5, 5)
        Ball[] piece = {Host.ball(game, 0, 5, 4), Host.ball(game, 1, 4, 4), Host.ball(game, 2, 3, 4), Host.ball(game, 3, 5, 3)};
        Host.setBoard(game, piece);
        game.board[5][5] = Host.ball(game, 0, 5, 5);
        Host.tap(game, piece[1].x, piece[1].y);
        // pieces[1] stays at (4,4), 91 by 91, because its turned cell (5,5) is taken.
        assertEquals(91, piece[1].x);
        assertEquals(91, piece[1].y);
        game.board[5][5] = null;
        Host.tap(game, piece[1].x, piece[1].y);
        // With (5,5) empty the turn goes ahead and pieces[1] moves to x 111 and y 111.
        assertEquals(111, piece[1].x);
        assertEquals(111, piece[1].y);
    }

    @Test
    public void ballsLandOnTheFloorAndOnEachOther() {
        // an upright piece whose balls are not listed bottom first
        Ball[] piece = {Host.ball(game, 0, 7, 5), Host.ball(game, 1, 9, 5), Host.ball(game, 2, 8, 5)};
        Host.setBoard(game, piece);
        game.board[9][2] = Host.ball(game, 3, 9, 2);
        Host.onHost(game::dropToBottom);
        for (int row = 7; row <= 9; row++) {
            // Listed rows 7, 9 and 8, the balls still land stacked on the floor in rows 7 to 9,
            // each at y 11 + 20 * row.
            assertEquals(11 + 20 * row, game.board[row][5].y);
        }
        // The ball listed at row 7 stays on top: order on the board follows height, not list
        // position.
        assertEquals(0, game.board[7][5].type);
        // the next piece lands on the ball below it
        piece = new Ball[] {Host.ball(game, 0, 8, 1), Host.ball(game, 1, 8, 2), Host.ball(game, 2, 8, 3)};
        Host.set(game, "pieces", piece);
        // Only pieces is replaced, so the stack in column 5 and the ball at (9,2) stay on the
        // board.
        Host.onHost(game::dropToBottom);
        assertEquals(1, game.board[8][2].type);
        // Cells (8,1) and (8,3) stay empty: the balls either side of the middle one do not stop in
        // row 8 with it.
        assertNull(game.board[8][1]);
        assertNull(game.board[8][3]);
        // a ball whose own cell is taken lands in the cell above, at that cell's height
        piece = new Ball[] {Host.ball(game, 0, 5, 7), Host.ball(game, 1, 2, 0), Host.ball(game, 2, 2, 1)};
        Host.setBoard(game, piece);
        game.board[5][7] = Host.ball(game, 3, 5, 7);
        Host.onHost(game::dropToBottom);
        // The ball at (5,7) cannot take its taken cell and is set in (4,7) at that cell's y, 91.
        assertEquals(0, game.board[4][7].type);
        assertEquals(11 + 20 * 4, game.board[4][7].y);
    }

    @Test
    public void theCollapseClosesTheGap() {
        Host.setBoard(game, new Ball[3]);
        for (int row = 5; row <= 9; row++) {
            // Rows 5 and 6 get types 1 and 2, and rows 7 to 9 get type 0, a column run of three
            // under two other balls.
            game.board[row][4] = Host.ball(game, row < 7 ? row - 4 : 0, row, 4);
        }
        Host.step(game);
        Host.onHost(() -> game.paint(Host.graphics()));
        assertNull(game.board[7][4]);
        // Once rows 7 to 9 crack, type 2 falls from row 6 to row 9 (y 191) and type 1 from row 5
        // to row 8 (y 171).
        assertEquals(2, game.board[9][4].type);
        assertEquals(191, game.board[9][4].y);
        assertEquals(1, game.board[8][4].type);
        assertEquals(171, game.board[8][4].y);
    }

    // rows the piece falls while the game's own timer runs for the time given
    private static int rowsFallenIn(long millis) {
        Ball[] piece = row(0, 4);
        Host.onHost(game::startTimer);
        Host.pause(millis);
        Host.onHost(game::stopTimer);
        // Rows fallen are counted from the start y of 11 at 20 pixels a row, so y 71 gives 3.
        return (piece[0].y - 11) / 20;
    }

    @Test
    public void theLevelRisesAtTheTargetAndPiecesFallFaster() {
        Host.set(game, "level", 1);
        // At level 1 the piece falls at most one row in a second.
        assertTrue(rowsFallenIn(1000) <= 1);
        Host.set(game, "level", 10);
        Host.setBoard(game, new Ball[3]);
        // A score of 1000 at level 10 is enough for the next paint to raise the level to 11 and
        // reset the score to 0.
        game.score = 1000;
        Host.onHost(() -> game.paint(Host.graphics()));
        assertEquals(11, Host.get(game, "level"));
        assertEquals(0, game.score);
        // At level 11 the piece falls at least three rows in 1.5 seconds, faster than at level 1.
        assertTrue(rowsFallenIn(1500) >= 3);
        // The level goes back to 1 for tests that run later on the shared game.
        Host.set(game, "level", 1);
    }
}

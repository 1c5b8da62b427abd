/*
 * Runs the play screen of a falling-ball stacking game on a full-screen canvas. Pieces of three or
 * four balls, each of one of four random types, appear above an 11-column, 10-row board, fall, and
 * can be turned and shifted by taps; each ball then lands cell by cell into board. Once every ball
 * of a piece has landed, dropToBottom passes each board ball to ChainChecker. While a blast is
 * reported, paint shows the cracked balls, compacts each column downward and clears the blast
 * flag, after which the next dropToBottom rescans the board and spawns a piece through newRound. A
 * java.util.Timer schedules a FrameTask at a level-dependent period, and paint also runs the
 * level-clear and game-over test. Pointer handlers route presses to the left, drop and right
 * controls, the soft-key bar, the pause menu, the score-submit prompt and the ad areas.
 */
package app;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdController;

/**
 * Ball centres sit on a grid. Column c has x = 1 + ballWidth / 2 + c * ballWidth, and row r has y
 * = 1 + ballHeight / 2 + r * ballHeight. Every method maps a ball back to its cell with (x - 1) /
 * ballWidth and (y - 1) / ballHeight. With 20-pixel balls, column 5 has x = 111, and (111 - 1) /
 * 20 = 5. Java integer division truncates toward zero, so a centre one row above the board, y =
 * -9, still maps to row 0.
 */
public final class GameCanvas extends Canvas {

    /**
     * Owning screen. Its buttonMenu serves as the pause menu, and its showMenu is how play is
     * left.
     */
    protected MainMenuCanvas menu;
    private HighScoreStore highScoreStore;
    // balls of the falling piece
    private Ball[] pieces;
    // landed balls, [row][column]
    protected Ball[][] board;
    /**
     * Read from the first ball image in resetGame and used as the cell size for every ball type.
     * Both stay zero until resetGame runs, and every grid conversion divides by them.
     */
    protected int ballHeight;
    protected int ballWidth;
    /**
     * Chosen by newRound from 0 to 5 and read only by spawnShape, which uses it to pick the
     * starting layout of the next piece.
     */
    private int shapeType;
    private ChainChecker chainChecker;
    /**
     * Scratch value that holds the last random type, 0 to 3, given to a spawned ball. Nothing
     * reads it after spawning.
     */
    private int ballType;
    private int buttonIndex = 0;
    private Random random;
    /**
     * Reference column for spawning. Each layout in spawnShape places its balls relative to it,
     * one column to either side or in it, so pieces enter near the middle of the 11 columns.
     */
    private int startColumn = 5;
    /**
     * Set true by pointerPressed just before rotatePiece is called. The edge, floor and board
     * checks can only clear it, and the turn is applied only if it is still true afterwards.
     */
    private boolean canRotate = false;
    /**
     * Set by the right soft key during play. While it is set, presses go to the pause menu, the
     * timer stays stopped, and showNotify does not restart it.
     */
    protected boolean paused = false;
    // asking whether to submit the total score
    private boolean submitPrompt = false;
    /**
     * One flag per ball index. checkLeftN sets only its own flag when the cell to the left of its
     * ball is empty, and any occupied cell clears all four. A single blocked ball therefore vetoes
     * the move. newRound sets all four back to true.
     */
    private boolean leftFree0 = true; // for checking the left boundary
    private boolean leftFree1 = true;
    private boolean leftFree2 = true;
    private boolean leftFree3 = true;
    /**
     * Right-hand counterparts of the leftFree flags, with the same set-own, clear-all rule used by
     * checkRight0 to checkRight2 and by the inline check for ball 3.
     */
    private boolean rightFree0 = true; // for checking the right boundary
    private boolean rightFree1 = true;
    private boolean rightFree2 = true;
    private boolean rightFree3 = true;
    // set while balls above a blasted gap are moved down
    private boolean fallingDown = false;
    /**
     * Set when score reaches target. Presses are ignored, and the level-cleared image is drawn,
     * until checkLevelUp counts out its wait or newRound clears the flag.
     */
    private boolean stageCleared = false;
    /**
     * Set by checkLevelUp when row 0 holds a ball before the target is met. paint then stops the
     * timer and offers the replay and back soft keys.
     */
    private boolean gameOver = false;
    /**
     * Starts at 1 and survives resetGame, so a replay continues at the reached level. It sets the
     * timer period in startTimer and the ad interval in requestAds.
     */
    private int level;
    /**
     * Points for the current level. checkLevelUp compares it with target and puts it back to 0 on
     * a level clear.
     */
    protected int score;
    /**
     * Set to 1000 by resetGame and not changed by any method shown here, so every level asks for
     * the same score.
     */
    private int target;
    /**
     * Kept across level clears and replays. showGameOver offers score submission only when it
     * exceeds 1000, and the No answer sets it to 0.
     */
    protected int totalScore;
    protected int chainPoints = 0;
    /**
     * Centre y of row 9, the bottom row. dropPieces stops moving a ball once its centre reaches
     * this value, and the floor line is drawn half a ball below it.
     */
    private int floorY;
    /**
     * Equals 1 + ballWidth, the left edge of column 1. x <= leftLimit therefore holds only for a
     * ball centred in column 0, whose centre is at 1 + ballWidth / 2.
     */
    private int leftLimit;
    /**
     * Equals 1 + 10 * ballWidth, the left edge of column 10. x >= rightLimit holds only for a ball
     * in column 10, and x <= rightLimit for every other column.
     */
    private int rightLimit;
    /**
     * Cell of the ball being placed in the current dropToBottom pass. These fields hold no meaning
     * between calls.
     */
    private int dropRow = 0;
    private int dropCol = 0;
    // number of balls in a piece
    private int pieceSize;
    /**
     * Same 10 by 11 shape as board. While a blast runs, paint draws each non-null entry, drops it
     * once its frame count passes 0, and treats the blast as over when every cell is null.
     */
    public CrackedBall[][] crackedBalls;
    /**
     * One sprite per ball type, built in the constructor, each using its whole crack image as a
     * single frame.
     */
    public Sprite[] crackSprites;
    private int totalX = 0;
    private int labelY = 0;
    /**
     * Top-left of the left control button. buttonsY, set to floorY + 15 by resetGame, also places
     * the drop and right buttons, and pointerPressed hit-tests against the same coordinates.
     */
    private int buttonsX;
    private int buttonsY;
    public SoundPlayer soundPlayer;
    private SettingsStore settings;
    /**
     * Rebuilt by dropToBottom on every call. A cell holds -1 when empty, or the type of the ball
     * that sits there once the piece has fully landed.
     */
    private int[][] boardTypes;
    /**
     * Number of checkLevelUp calls since the level clear, compared with the level-based wait to
     * decide when the cleared image goes away.
     */
    private int clearedTicks = 0;
    /**
     * Non-null only while a timer is running. startTimer and stopTimer treat null as stopped, so
     * at most one timer exists at a time.
     */
    private Timer timer;
    /**
     * Running count of requestAds calls. It is never reset, so the ad interval is tested against
     * the total since the canvas was created.
     */
    private int adTicks = 0;

    /**
     * Sets up the stores, the sound player and the crack sprites, and starts at level 1 with a
     * total of 0. It leaves board, chainChecker, pieces and the layout values unset. resetGame
     * must run before the canvas is painted or touched, because paint and the pointer handlers
     * read all of them.
     */
    public GameCanvas(MainMenuCanvas menu) {
        this.menu = menu;
        this.setFullScreenMode(true);
        this.random = new Random();
        this.crackedBalls = new CrackedBall[10][11];
        this.highScoreStore = new HighScoreStore(this);
        this.soundPlayer = new SoundPlayer(this);
        this.settings = new SettingsStore(this);
        new ScoreStore(menu);
        this.level = 1;
        this.totalScore = 0;
        this.crackSprites = new Sprite[Ball.typeCount];
        for (int i = 0; i < Ball.typeCount; i++) {
            // Sprite(image, width, height) with the image's own size gives a sprite with exactly
            // one frame.
            this.crackSprites[i] = new Sprite(ImageLoader.crackBallImages[i], ImageLoader.crackBallImages[i].getWidth(), ImageLoader.crackBallImages[i].getHeight());
        }
    }

    /**
     * Starts a fresh board at the current level. score and chainPoints go back to 0, but totalScore
     * is kept.
     */
    protected final void resetGame() {
        System.gc();
        // Reapplies the piece size for the chosen ball set, so newRound below spawns a piece of
        // the right size.
        this.setLevel(this.level);
        this.target = 1000;
        this.score = 0;
        this.chainPoints = 0;
        this.ballHeight = ImageLoader.ballImages[0].getHeight();
        this.ballWidth = ImageLoader.ballImages[0].getWidth();
        // Layout derived from the ball image size. With 20 by 20 balls: floorY = 1 + 180 + 10 =
        // 191, the centre of row 9; leftLimit = 21; rightLimit = 201; the buttons start at y =
        // 206.
        this.floorY = 1 + 9 * this.ballHeight + this.ballHeight / 2;
        this.leftLimit = 1 + this.ballWidth;
        this.rightLimit = 1 + 11 * this.ballWidth - this.ballWidth;
        this.buttonsX = 10;
        this.buttonsY = this.floorY + 15;
        // A new empty board, so no landed ball survives a reset. The chain checker is rebuilt
        // against this canvas as well.
        this.board = new Ball[10][11];
        this.chainChecker = new ChainChecker(this);
        // Spawns the first piece. newRound picks the shape and resets the move flags, so it has to
        // follow the board and size setup above.
        this.newRound();
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 11; j++) {
                this.board[i][j] = null;
            }
        }
        this.stageCleared = false;
        this.gameOver = false;
        this.totalX = 10;
        // Score labels sit one button height plus 20 pixels below the floor, which places them
        // under the control buttons.
        this.labelY = this.floorY + 20 + ImageLoader.button1.getHeight();
    }

    /**
     * Builds a new pieces array of pieceSize balls, each with a random type from 0 to 3, laid out
     * by shapeType around startColumn. Every ball starts in row -1 or higher, above the board. In
     * the bent layouts, 2 to 5, ball 0 is the corner and the last ball is the one that sticks out.
     * rotatePiece relies on this when it turns bent pieces around ball 0.
     */
    private void spawnShape() {
        if (this.shapeType == 0) {
            // Straight row in row -1 starting one column left of startColumn. With 3 balls the
            // piece takes columns 4, 5 and 6; with 4 balls it takes columns 4 to 7.
            int startX = 1 + this.ballWidth / 2 + (this.startColumn - 1) * this.ballWidth;
            int startY = 1 - this.ballHeight / 2;
            this.pieces = new Ball[this.pieceSize];
            System.out.println("Inside Horizontal shape......");
            this.ballType = 0;
            for (int i = 0; i < this.pieceSize; i++) {
                this.ballType = this.random.nextInt(4);
                this.pieces[i] = new Ball(this, this.ballType, startX + this.ballWidth * i, startY, false);
            }
        } else if (this.shapeType == 1) {
            // Straight column in startColumn. startY puts the top ball pieceSize rows above the
            // board, and each later ball sits one step lower, so the last ball is in row -1. For 4
            // balls the top ball is in row -4.
            int startX = 1 + this.ballWidth / 2 + this.startColumn * this.ballWidth;
            int startY = 1 - this.ballHeight / 2 - (this.pieceSize - 1) * this.ballHeight;
            this.pieces = new Ball[this.pieceSize];
            this.ballType = 0;
            System.out.println("Inside Vertical shape......");
            for (int i = 0; i < this.pieceSize; i++) {
                this.ballType = this.random.nextInt(4);
                this.pieces[i] = new Ball(this, this.ballType, startX, startY + this.ballWidth * i, false);
            }
        } else if (this.shapeType == 2) {
            // pieceSize - 1 balls run leftward in row -1 from column startColumn + 1. The last
            // ball sits one row above ball 0, forming an L whose corner is ball 0.
            int startY = 1 - this.ballHeight / 2;
            int startX = 1 + this.ballWidth / 2 + (this.startColumn + 1) * this.ballWidth;
            this.pieces = new Ball[this.pieceSize];
            System.out.println("inside Shape5........");
            for (int i = 0; i < this.pieceSize - 1; i++) {
                this.ballType = this.random.nextInt(4);
                this.pieces[i] = new Ball(this, this.ballType, startX - this.ballWidth * i, startY, false);
            }
            int tempy = 1 - this.ballHeight / 2 - this.ballWidth;
            int tempx = 1 + this.ballWidth / 2 + (this.startColumn + 1) * this.ballWidth;
            this.ballType = 0;
            this.ballType = this.random.nextInt(4);
            this.pieces[this.pieceSize - 1] = new Ball(this, this.ballType, tempx, tempy, false);
        } else if (this.shapeType == 3) {
            // pieceSize - 1 balls run rightward in row -1 from startColumn, and the last ball sits
            // one row above ball 0.
            int startX = 1 + this.startColumn * this.ballWidth + this.ballWidth / 2;
            int startY = 1 - this.ballWidth / 2;
            this.pieces = new Ball[this.pieceSize];
            this.ballType = 0;
            System.out.println("Inside L shape......");
            for (int i = 0; i < this.pieceSize - 1; i++) {
                this.ballType = this.random.nextInt(4);
                this.pieces[i] = new Ball(this, this.ballType, startX + this.ballWidth * i, startY, false);
            }
            this.ballType = 0;
            this.ballType = this.random.nextInt(4);
            int tempx = 1 + this.startColumn * this.ballWidth + this.ballWidth / 2;
            int tempy = 1 - this.ballWidth / 2 - this.ballHeight;
            this.pieces[this.pieceSize - 1] = new Ball(this, this.ballType, tempx, tempy, false);
        } else if (this.shapeType == 4) {
            this.ballType = 0;
            System.out.println("Inside opL shape......");
            // pieceSize - 1 balls stack downward in startColumn with ball 0 on top and the lowest
            // in row -1. The last ball sits right of ball 0, in column startColumn + 1.
            int startX = 1 + this.startColumn * this.ballWidth + this.ballWidth / 2;
            int startY = 1 - this.ballWidth / 2 - (this.pieceSize - 2) * this.ballHeight;
            this.pieces = new Ball[this.pieceSize];
            for (int i = 0; i < this.pieceSize - 1; i++) {
                this.ballType = this.random.nextInt(4);
                this.pieces[i] = new Ball(this, this.ballType, startX, startY + this.ballHeight * i, false);
            }
            this.ballType = 0;
            this.ballType = this.random.nextInt(4);
            int tempx = 1 + (this.startColumn + 1) * this.ballWidth + this.ballWidth / 2;
            int tempy = 1 - this.ballWidth / 2 - (this.pieceSize - 2) * this.ballHeight;
            this.pieces[this.pieceSize - 1] = new Ball(this, this.ballType, tempx, tempy, false);
        } else if (this.shapeType == 5) {
            // Mirror of the previous layout. The column of balls is in startColumn with ball 0 on
            // top, and the last ball sits left of ball 0, in column startColumn - 1.
            int startX = 1 + this.ballWidth / 2 + this.startColumn * this.ballWidth;
            int startY = 1 - this.ballHeight / 2 - (this.pieceSize - 2) * this.ballHeight;
            this.pieces = new Ball[this.pieceSize];
            this.ballType = 0;
            System.out.println("Inside Shape6.....");
            for (int i = 0; i < this.pieceSize - 1; i++) {
                this.ballType = this.random.nextInt(4);
                this.pieces[i] = new Ball(this, this.ballType, startX, startY + this.ballWidth * i, false);
            }
            this.ballType = 0;
            int tempx = 1 + this.ballWidth / 2 + (this.startColumn - 1) * this.ballWidth;
            int tempy = 1 - this.ballHeight / 2 - (this.pieceSize - 2) * this.ballHeight;
            this.ballType = this.random.nextInt(4);
            this.pieces[this.pieceSize - 1] = new Ball(this, this.ballType, tempx, tempy, false);
        }
    }

    // for Rotating
    private void rotatePiece() {
        // Turns the falling piece a quarter turn clockwise on screen, but only when every guard
        // leaves canRotate true. A three-ball straight piece turns around ball 1, a four-ball
        // straight piece around ball 2, and bent pieces around ball 0. The shape is recognised
        // only from the relative positions of its balls. The straight tests come first; the bent
        // tests then match which side of ball 0 the other balls are on. Edge and floor guards run
        // first: x <= leftLimit means column 0, x >= rightLimit means column 10, and y >= floorY
        // means row 9.
        if (this.pieceSize == 3) {
            if (this.pieceSize == 3) {
                if ((this.pieces[0].x <= this.leftLimit) && (this.pieces[1].x <= this.leftLimit) && (this.pieces[2].x <= this.leftLimit)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x >= this.rightLimit) && (this.pieces[1].x >= this.rightLimit) && (this.pieces[2].x >= this.rightLimit)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x <= this.leftLimit) && (this.pieces[1].x <= this.leftLimit) && (this.pieces[1].y > this.pieces[0].y) && (this.pieces[0].x < this.pieces[2].x)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x <= this.leftLimit) && (this.pieces[2].x <= this.leftLimit) && (this.pieces[2].y > this.pieces[0].y) && (this.pieces[0].x < this.pieces[1].x)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x >= this.rightLimit) && (this.pieces[1].x >= this.rightLimit) && (this.pieces[0].y > this.pieces[1].y) && (this.pieces[0].x > this.pieces[2].x)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x >= this.rightLimit) && (this.pieces[2].x >= this.leftLimit) && (this.pieces[0].y > this.pieces[2].y) && (this.pieces[0].x > this.pieces[1].x)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].y >= this.floorY) && (this.pieces[1].y >= this.floorY) && (this.pieces[2].y >= this.floorY)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].y >= this.floorY) && (this.pieces[1].y >= this.floorY) && (this.pieces[0].x == this.pieces[2].x)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].y >= this.floorY) && (this.pieces[2].y >= this.floorY) && (this.pieces[0].x == this.pieces[1].x)) {
                    this.canRotate = false;
                }
                // Next, the board cells that the turn would pass or fill are tested. This call can
                // only clear canRotate further, never set it.
                this.checkBlockedRotation3();
            }

            if (this.canRotate) {
                // Example: a row in columns 4, 5 and 6 with ball 0 on the left becomes a column in
                // column 5, with ball 0 one row above ball 1 and ball 2 one below. Repeated turns
                // move ball 0 from left to top, then right, then bottom, then back to left of ball
                // 1.
                if (this.pieces[0].y == this.pieces[1].y && this.pieces[1].y == this.pieces[2].y) {// Horizontal
                    if (this.pieces[0].x < this.pieces[2].x) {
                        this.pieces[0].x += this.ballWidth;
                        this.pieces[0].y -= this.ballHeight;
                        this.pieces[2].x -= this.ballWidth;
                        this.pieces[2].y += this.ballHeight;
                    } else if (this.pieces[2].x < this.pieces[0].x) {
                        this.pieces[0].x -= this.ballWidth;
                        this.pieces[0].y += this.ballHeight;
                        this.pieces[2].x += this.ballWidth;
                        this.pieces[2].y -= this.ballHeight;
                    }
                } else if (this.pieces[0].x == this.pieces[1].x && this.pieces[1].x == this.pieces[2].x) {// Vertical
                    if (this.pieces[0].y < this.pieces[2].y) {
                        this.pieces[0].x += this.ballWidth;
                        this.pieces[0].y += this.ballHeight;
                        this.pieces[2].x -= this.ballWidth;
                        this.pieces[2].y -= this.ballHeight;
                    } else if (this.pieces[2].y < this.pieces[0].y) {
                        this.pieces[0].x -= this.ballWidth;
                        this.pieces[0].y -= this.ballHeight;
                        this.pieces[2].x += this.ballWidth;
                        this.pieces[2].y += this.ballHeight;
                    }
                } else if (this.pieces[0].y > this.pieces[2].y && this.pieces[1].x < this.pieces[0].x) {
                    // Bent piece with ball 0 as the corner. Each other ball moves one diagonal
                    // step to the next side of ball 0. For shape 2 as spawned, ball 2 above ball 0
                    // goes to its right, and ball 1 on its left goes above it.
                    this.pieces[2].x += this.ballWidth;
                    this.pieces[2].y += this.ballHeight;
                    this.pieces[1].x += this.ballWidth;
                    this.pieces[1].y -= this.ballHeight;
                } else if (this.pieces[0].y < this.pieces[2].y && this.pieces[1].x > this.pieces[0].x) {
                    this.pieces[2].x -= this.ballWidth;
                    this.pieces[2].y -= this.ballHeight;
                    this.pieces[1].x -= this.ballWidth;
                    this.pieces[1].y += this.ballHeight;
                } else if (this.pieces[0].y > this.pieces[1].y && this.pieces[0].x < this.pieces[2].x) {
                    this.pieces[2].x -= this.ballWidth;
                    this.pieces[2].y += this.ballHeight;
                    this.pieces[1].x += this.ballWidth;
                    this.pieces[1].y += this.ballHeight;
                } else if (this.pieces[0].y < this.pieces[1].y && this.pieces[0].x > this.pieces[2].x) {
                    this.pieces[2].x += this.ballWidth;
                    this.pieces[2].y -= this.ballHeight;
                    this.pieces[1].x -= this.ballWidth;
                    this.pieces[1].y -= this.ballHeight;
                } else if (this.pieces[0].y > this.pieces[2].y && this.pieces[1].x > this.pieces[0].x) {
                    this.pieces[2].x += this.ballWidth;
                    this.pieces[2].y += this.ballHeight;
                    this.pieces[1].x -= this.ballWidth;
                    this.pieces[1].y += this.ballHeight;
                } else if (this.pieces[0].y < this.pieces[2].y && this.pieces[1].x < this.pieces[0].x) {
                    this.pieces[2].x -= this.ballWidth;
                    this.pieces[2].y -= this.ballHeight;
                    this.pieces[1].x += this.ballWidth;
                    this.pieces[1].y -= this.ballHeight;
                } else if (this.pieces[1].y > this.pieces[0].y && this.pieces[0].x < this.pieces[2].x) {
                    this.pieces[2].x -= this.ballWidth;
                    this.pieces[2].y += this.ballHeight;
                    this.pieces[1].x -= this.ballWidth;
                    this.pieces[1].y -= this.ballHeight;
                } else if (this.pieces[0].y > this.pieces[1].y && this.pieces[0].x > this.pieces[2].x) {
                    this.pieces[2].x += this.ballWidth;
                    this.pieces[2].y -= this.ballHeight;
                    this.pieces[1].x += this.ballWidth;
                    this.pieces[1].y += this.ballHeight;
                }
            }
        } else if (this.pieceSize == 4) {
            if (this.pieceSize == 4) {
                // Four-ball guards also test leftLimit + ballWidth and rightLimit - ballWidth,
                // that is columns 0 and 1 or 9 and 10, and floorY - ballHeight, row 8. A four-ball
                // turn moves one ball two cells, so it needs two free columns or rows on that
                // side.
                if ((this.pieces[0].x <= this.leftLimit + this.ballWidth) && (this.pieces[1].x <= this.leftLimit + this.ballWidth) && (this.pieces[2].x <= this.leftLimit + this.ballWidth) && (this.pieces[3].x <= this.leftLimit + this.ballWidth) && (this.pieces[3].y < this.pieces[0].y)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x >= this.rightLimit - this.ballWidth) && (this.pieces[1].x >= this.rightLimit - this.ballWidth) && (this.pieces[2].x >= this.rightLimit - this.ballWidth) && (this.pieces[3].x >= this.rightLimit - this.ballWidth) && (this.pieces[0].y < this.pieces[3].y)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x <= this.leftLimit + this.ballWidth) && (this.pieces[1].x <= this.leftLimit + this.ballWidth) && (this.pieces[2].x <= this.leftLimit + this.ballWidth) && (this.pieces[3].x > this.pieces[0].x) && (this.pieces[0].y < this.pieces[2].y)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x >= this.rightLimit - this.ballWidth) && (this.pieces[1].x >= this.rightLimit - this.ballWidth) && (this.pieces[2].x >= this.rightLimit - this.ballWidth) && (this.pieces[3].x < this.pieces[0].x) && (this.pieces[0].y > this.pieces[2].y)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x <= this.leftLimit) && (this.pieces[1].x <= this.leftLimit) && (this.pieces[2].x <= this.leftLimit) && (this.pieces[3].x <= this.leftLimit)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x >= this.rightLimit) && (this.pieces[1].x >= this.rightLimit) && (this.pieces[2].x >= this.rightLimit) && (this.pieces[3].x >= this.rightLimit)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x <= this.leftLimit) && (this.pieces[1].x <= this.leftLimit) && (this.pieces[2].x <= this.leftLimit) && (this.pieces[3].x > this.pieces[0].x) && (this.pieces[0].y < this.pieces[2].y)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x >= this.rightLimit) && (this.pieces[1].x >= this.rightLimit) && (this.pieces[2].x >= this.rightLimit) && (this.pieces[0].x > this.pieces[3].x) && (this.pieces[0].y > this.pieces[2].y)) {
                    this.canRotate = false;
                } else if ((this.pieces[3].x >= this.rightLimit) && (this.pieces[0].y > this.pieces[2].y) && (this.pieces[0].x < this.pieces[3].x) && (this.pieces[0].x == this.pieces[2].x)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].x <= this.leftLimit) && (this.pieces[3].x <= this.leftLimit) && (this.pieces[0].x < this.pieces[2].x) && (this.pieces[0].y < this.pieces[3].y) && (this.pieces[0].y == this.pieces[2].y)) {
                    this.canRotate = false;
                } else if ((this.pieces[3].x <= this.leftLimit) && (this.pieces[0].x > this.pieces[3].x) && (this.pieces[0].y < this.pieces[2].y) && (this.pieces[0].y == this.pieces[3].y)) {
                    this.canRotate = false;
                } else if ((this.pieces[3].x >= this.rightLimit) && (this.pieces[0].x >= this.rightLimit) && (this.pieces[2].x < this.pieces[0].x) && (this.pieces[0].y > this.pieces[3].y)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].y >= this.floorY) && (this.pieces[1].y >= this.floorY) && (this.pieces[2].y >= this.floorY) && (this.pieces[3].y >= this.floorY)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].y >= this.floorY - this.ballHeight) && (this.pieces[1].y >= this.floorY - this.ballHeight) && (this.pieces[2].y >= this.floorY - this.ballHeight) && (this.pieces[3].y >= this.floorY - this.ballHeight) && (this.pieces[2].x < this.pieces[0].x)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].y >= this.floorY) && (this.pieces[1].y >= this.floorY) && (this.pieces[2].y >= this.floorY) && (this.pieces[3].x == this.pieces[0].x)) {
                    this.canRotate = false;
                } else if ((this.pieces[0].y >= this.floorY - this.ballHeight) && (this.pieces[1].y >= this.floorY - this.ballHeight) && (this.pieces[2].y >= this.floorY - this.ballHeight) && (this.pieces[3].x == this.pieces[0].x)) {
                    this.canRotate = false;
                } else if ((this.pieces[3].y >= this.floorY) && (this.pieces[0].y == this.pieces[1].y) && (this.pieces[1].y == this.pieces[2].y)) {
                    this.canRotate = false;
                } else if ((this.pieces[3].y >= this.floorY) && (this.pieces[0].x == this.pieces[1].x) && (this.pieces[1].x == this.pieces[2].x) && (this.pieces[0].y >= this.floorY)) {
                    this.canRotate = false;
                }
                // Then the board cells that the four-ball turn would pass or fill are tested.
                this.checkBlockedRotation4();
            }
            if (this.canRotate) {
                // Example: columns 4 to 7 with ball 0 on the left become a column in column 6.
                // Ball 0 ends two rows above ball 2, ball 1 one row above, and ball 3 one row
                // below. Ball 2 never moves in a straight four-ball turn.
                if (this.pieces[0].y == this.pieces[1].y && this.pieces[1].y == this.pieces[2].y && this.pieces[2].y == this.pieces[3].y) {// Horizontal
                    if (this.pieces[0].x < this.pieces[3].x) {
                        this.pieces[0].x += this.ballWidth << 1;
                        this.pieces[0].y -= this.ballHeight << 1;
                        this.pieces[1].x += this.ballWidth;
                        this.pieces[1].y -= this.ballHeight;
                        this.pieces[3].x -= this.ballWidth;
                        this.pieces[3].y += this.ballHeight;
                    } else if (this.pieces[0].x > this.pieces[3].x) {
                        this.pieces[0].x -= this.ballWidth << 1;
                        this.pieces[0].y += this.ballHeight << 1;
                        this.pieces[1].x -= this.ballWidth;
                        this.pieces[1].y += this.ballHeight;
                        this.pieces[3].x += this.ballWidth;
                        this.pieces[3].y -= this.ballHeight;
                    }
                } else if (this.pieces[0].x == this.pieces[1].x && this.pieces[1].x == this.pieces[2].x && this.pieces[2].x == this.pieces[3].x) {// Vertical
                    if (this.pieces[0].y < this.pieces[3].y) {
                        this.pieces[0].x += this.ballWidth << 1;
                        this.pieces[0].y += this.ballHeight << 1;
                        this.pieces[1].x += this.ballWidth;
                        this.pieces[1].y += this.ballHeight;
                        this.pieces[3].x -= this.ballWidth;
                        this.pieces[3].y -= this.ballHeight;
                    } else if (this.pieces[0].y > this.pieces[3].y) {
                        this.pieces[0].x -= this.ballWidth << 1;
                        this.pieces[0].y -= this.ballHeight << 1;
                        this.pieces[1].x -= this.ballWidth;
                        this.pieces[1].y -= this.ballHeight;
                        this.pieces[3].x += this.ballWidth;
                        this.pieces[3].y += this.ballHeight;
                    }
                } else if (this.pieces[0].y > this.pieces[3].y && this.pieces[0].x > this.pieces[2].x) {
                    // Bent four-ball piece. Ball 0 stays put; balls 1 and 3 move one diagonal
                    // step, and ball 2, two cells from ball 0, moves two. For shape 2 as spawned
                    // (balls 0, 1 and 2 in columns 6, 5 and 4, ball 3 above ball 0), this branch
                    // puts ball 3 right of ball 0 and balls 1 and 2 above it.
                    this.pieces[3].x += this.ballWidth;
                    this.pieces[3].y += this.ballHeight;
                    this.pieces[1].x += this.ballWidth;
                    this.pieces[1].y -= this.ballHeight;
                    this.pieces[2].x += this.ballWidth << 1;
                    this.pieces[2].y -= this.ballHeight << 1;
                } else if (this.pieces[0].y > this.pieces[2].y && this.pieces[0].x < this.pieces[3].x) {
                    this.pieces[3].x -= this.ballWidth;
                    this.pieces[3].y += this.ballHeight;
                    this.pieces[1].x += this.ballWidth;
                    this.pieces[1].y += this.ballHeight;
                    this.pieces[2].x += this.ballWidth << 1;
                    this.pieces[2].y += this.ballHeight << 1;
                } else if (this.pieces[0].y < this.pieces[3].y && this.pieces[0].x < this.pieces[2].x) {
                    this.pieces[3].x -= this.ballWidth;
                    this.pieces[3].y -= this.ballHeight;
                    this.pieces[1].x -= this.ballWidth;
                    this.pieces[1].y += this.ballHeight;
                    this.pieces[2].x -= this.ballWidth << 1;
                    this.pieces[2].y += this.ballHeight << 1;
                } else if (this.pieces[0].y < this.pieces[2].y && this.pieces[0].x > this.pieces[3].x) {
                    this.pieces[3].x += this.ballWidth;
                    this.pieces[3].y -= this.ballHeight;
                    this.pieces[1].x -= this.ballWidth;
                    this.pieces[1].y -= this.ballHeight;
                    this.pieces[2].x -= this.ballWidth << 1;
                    this.pieces[2].y -= this.ballHeight << 1;
                } else if (this.pieces[0].y > this.pieces[3].y && this.pieces[0].x < this.pieces[2].x) {
                    this.pieces[3].x += this.ballWidth;
                    this.pieces[3].y += this.ballHeight;
                    this.pieces[1].x -= this.ballWidth;
                    this.pieces[1].y += this.ballHeight;
                    this.pieces[2].x -= this.ballWidth << 1;
                    this.pieces[2].y += this.ballHeight << 1;
                } else if (this.pieces[0].y < this.pieces[2].y && this.pieces[0].x < this.pieces[3].x) {
                    this.pieces[3].x -= this.ballWidth;
                    this.pieces[3].y += this.ballHeight;
                    this.pieces[1].x -= this.ballWidth;
                    this.pieces[1].y -= this.ballHeight;
                    this.pieces[2].x -= this.ballWidth << 1;
                    this.pieces[2].y -= this.ballHeight << 1;
                } else if (this.pieces[0].y < this.pieces[3].y && this.pieces[0].x > this.pieces[2].x) {
                    this.pieces[3].x -= this.ballWidth;
                    this.pieces[3].y -= this.ballHeight;
                    this.pieces[1].x += this.ballWidth;
                    this.pieces[1].y -= this.ballHeight;
                    this.pieces[2].x += this.ballWidth << 1;
                    this.pieces[2].y -= this.ballHeight << 1;
                } else if (this.pieces[0].y > this.pieces[2].y && this.pieces[0].x > this.pieces[3].x) {
                    this.pieces[3].x += this.ballWidth;
                    this.pieces[3].y -= this.ballHeight;
                    this.pieces[1].x += this.ballWidth;
                    this.pieces[1].y += this.ballHeight;
                    this.pieces[2].x += this.ballWidth << 1;
                    this.pieces[2].y += this.ballHeight << 1;
                }
            }
        }
    }

    // ---------Checks Blocking for Rotating Shape 3
    private void checkBlockedRotation3() {
        // board cell of each ball; balls still above the board count as row 0
        int y0 = 0;
        int x0 = this.pieces[0].x;
        if (this.pieces[0].y > 0) {
            y0 = this.pieces[0].y;
        }
        // A clamped y of 0 gives (0 - 1) / ballHeight = 0, because the division truncates toward
        // zero. A ball in row 3 with 20-pixel cells, y = 71, gives 70 / 20 = 3.
        int row0 = (y0 - 1) / this.ballHeight;
        int col0 = (x0 - 1) / this.ballWidth;

        int y1 = 0;
        int x1 = this.pieces[1].x;
        if (this.pieces[1].y > 0) {
            y1 = this.pieces[1].y;
        }
        int row1 = (y1 - 1) / this.ballHeight;
        int col1 = (x1 - 1) / this.ballWidth;

        int y2 = 0;
        int x2 = this.pieces[2].x;
        if (this.pieces[2].y > 0) {
            y2 = this.pieces[2].y;
        }
        int row2 = (y2 - 1) / this.ballHeight;
        int col2 = (x2 - 1) / this.ballWidth;

        // Each branch recognises one orientation of a three-ball piece and tests the cells its
        // turn in rotatePiece would sweep or land on; any occupied cell clears canRotate. The
        // column and row bounds keep neighbour indices inside 0 to 10 and 0 to 9. An index that
        // still falls outside is caught, printed, and leaves canRotate unchanged.
        if (this.pieceSize == 3) {
            if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[1].x == this.pieces[2].x) && (this.pieces[0].y > this.pieces[2].y)) {
                try {
                    // Vertical piece with ball 0 at the bottom. The turn moves ball 0 to the left
                    // of ball 1 and ball 2 to its right. Those two cells, plus the corner cells
                    // beside balls 0 and 2 that the balls swing through, must be empty.
                    if ((col0 > 0) && (col1 > 0) && (col1 < 10) && (col2 < 10) && ((this.board[row0][col0 - 1] != null) || (this.board[row1][col1 - 1] != null) || (this.board[row1][col1 + 1] != null) || (this.board[row2][col2 + 1] != null))) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 22222222222222222");
                    ex.printStackTrace();
                }
            } else if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[1].x == this.pieces[2].x) && (this.pieces[0].y < this.pieces[2].y)) {
                try {
                    if ((col2 > 0) && (col1 > 0) && (col1 < 10) && (col0 < 10) && ((this.board[row2][col2 - 1] != null) || (this.board[row1][col1 - 1] != null) || (this.board[row1][col1 + 1] != null) || (this.board[row0][col0 + 1] != null))) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 3333333333333333");
                    ex.printStackTrace();
                }
            } else if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[1].y > this.pieces[0].y) && (this.pieces[0].y == this.pieces[2].y) && (this.pieces[0].x > this.pieces[2].x)) {
                try {
                    // Ball 1 below ball 0 and ball 2 to its left. The turn moves ball 2 above ball
                    // 0 and ball 1 to its left, so the cell above ball 0 and the corners above
                    // ball 2 and left of ball 1 are tested.
                    if ((col1 > 0) && (row2 > 0) && (row0 > 0) && ((this.board[row1][col1 - 1] != null) || (this.board[row2 - 1][col2] != null) || (this.board[row0 - 1][col0] != null))) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 444444444444444444");
                    ex.printStackTrace();
                }
            } else if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[1].y > this.pieces[0].y) && (this.pieces[0].y == this.pieces[2].y) && (this.pieces[0].x < this.pieces[2].x)) {
                try {
                    if ((col1 > 0) && (row2 < 9) && (col0 > 0) && ((this.board[row1][col1 - 1] != null) || (this.board[row2 + 1][col2] != null) || (this.board[row0][col0 - 1] != null))) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 55555555555555555555555");
                    ex.printStackTrace();
                }
            } else if ((this.pieces[0].x == this.pieces[2].x) && (this.pieces[2].y > this.pieces[0].y) && (this.pieces[0].y == this.pieces[1].y) && (this.pieces[0].x > this.pieces[1].x)) {
                try {
                    if ((col2 > 0) && (row0 > 0) && (row1 > 0) && ((this.board[row1 - 1][col1] != null) || (this.board[row0 - 1][col0] != null) || (this.board[row2][col2 - 1] != null))) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 6666666666666666666666");
                    ex.printStackTrace();
                }
            } else if ((this.pieces[0].x == this.pieces[2].x) && (this.pieces[2].y > this.pieces[0].y) && (this.pieces[0].y == this.pieces[1].y) && (this.pieces[0].x < this.pieces[1].x)) {
                try {
                    if ((col2 > 0) && (col2 < 10) && (col0 > 0) && ((this.board[row2][col2 - 1] != null) || (this.board[row2][col2 + 1] != null) || (this.board[row0][col0 - 1] != null))) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 77777777777777777777");
                    ex.printStackTrace();
                }
            } else if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[0].y > this.pieces[1].y) && (this.pieces[0].y == this.pieces[2].y) && (this.pieces[0].x > this.pieces[2].x)) {
                try {
                    if ((col0 < 10) && (col1 > 0) && (col1 < 10) && ((this.board[row1][col1 - 1] != null) || (this.board[row1][col1 + 1] != null) || (this.board[row0][col0 + 1] != null))) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 8888888888888888888888");
                    ex.printStackTrace();
                }
            } else if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[0].y > this.pieces[1].y) && (this.pieces[0].y == this.pieces[2].y) && (this.pieces[0].x < this.pieces[2].x)) {
                try {
                    if ((row0 < 9) && (row2 < 9) && (col1 < 10) && ((this.board[row0 + 1][col0] != null) || (this.board[row2 + 1][col2] != null) || (this.board[row1][col1 + 1] != null))) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 9999999999999999999");
                    ex.printStackTrace();
                }
            } else if ((this.pieces[0].x == this.pieces[2].x) && (this.pieces[0].y > this.pieces[2].y) && (this.pieces[0].y == this.pieces[1].y) && (this.pieces[0].x > this.pieces[1].x)) {
                try {
                    if ((col0 < 10) && (col2 < 10) && (row1 > 0) && ((this.board[row1 - 1][col1] != null) || (this.board[row2][col2 + 1] != null) || (this.board[row0][col0 + 1] != null))) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 AAAAAAAAAAAAAAA");
                    ex.printStackTrace();
                }
            } else if ((this.pieces[0].x == this.pieces[2].x) && (this.pieces[0].y > this.pieces[2].y) && (this.pieces[0].y == this.pieces[1].y) && (this.pieces[0].x < this.pieces[1].x)) {
                try {
                    if ((row0 < 9) && (row1 < 9) && (row1 > 0) && ((this.board[row0 + 1][col0] != null) || (this.board[row1 + 1][col1] != null) || (this.board[row1 - 1][col1] != null))) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 BBBBBBBBBBB");
                    ex.printStackTrace();
                }
            } else if ((this.pieces[0].y == this.pieces[1].y) && (this.pieces[1].y == this.pieces[2].y) && (this.pieces[0].x < this.pieces[2].x)) {
                try {
                    if ((row1 < 9) && (row2 < 9) && (row0 > 0) && ((this.board[row1 + 1][col1] != null) || (this.board[row2 + 1][col2] != null) || (this.board[row0 - 1][col0] != null))) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 CCCCCCCCCCCCCC");
                    ex.printStackTrace();
                }
            } else if ((this.pieces[0].y == this.pieces[1].y) && (this.pieces[1].y == this.pieces[2].y) && (this.pieces[0].x > this.pieces[2].x) && (row0 < 9) && (row2 > 0) && (row1 < 9)) {// Horizontal
                try {
                    // In this branch the bounds sit in the branch test itself. A piece next to the
                    // top or bottom row therefore matches no branch and is not tested against the
                    // board.
                    if ((this.board[row0 + 1][col0] != null) || (this.board[row2 - 1][col2] != null) || (this.board[row1 + 1][col1] != null)) {
                        this.canRotate = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in BallRotateNum3 DDDDDDDDDDDDDDDDDDD");
                    ex.printStackTrace();
                }
            }
        }
    }

    // ---------Checks Blocking for Rotating Shape 4
    private void checkBlockedRotation4() {
        // board cell of each ball; balls still above the board count as row 0
        int y0 = 0;
        int x0 = this.pieces[0].x;
        if (this.pieces[0].y > 0) {
            y0 = this.pieces[0].y;
        }
        // Same row and column mapping as in checkBlockedRotation3, with clamping to row 0, applied
        // to four balls.
        int row0 = (y0 - 1) / this.ballHeight;
        int col0 = (x0 - 1) / this.ballWidth;

        int y1 = 0;
        int x1 = this.pieces[1].x;
        if (this.pieces[1].y > 0) {
            y1 = this.pieces[1].y;
        }
        int row1 = (y1 - 1) / this.ballHeight;
        int col1 = (x1 - 1) / this.ballWidth;

        int y2 = 0;
        int x2 = this.pieces[2].x;
        if (this.pieces[2].y > 0) {
            y2 = this.pieces[2].y;
        }
        int row2 = (y2 - 1) / this.ballHeight;
        int col2 = (x2 - 1) / this.ballWidth;

        int y3 = 0;
        int x3 = this.pieces[3].x;
        if (this.pieces[3].y > 0) {
            y3 = this.pieces[3].y;
        }
        int row3 = (y3 - 1) / this.ballHeight;
        int col3 = (x3 - 1) / this.ballWidth;

        // Same scheme as checkBlockedRotation3 for four-ball pieces, including cells two away from
        // a ball, because one ball moves two cells. These tests have no try block. An index
        // outside the board would throw out of rotatePiece into pointerPressed's catch, and the
        // piece would stay as it was.
        if (this.pieceSize == 4) {
            if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[1].x == this.pieces[2].x) && (this.pieces[2].x == this.pieces[3].x) && (this.pieces[0].y < this.pieces[3].y)) {
                // Vertical piece with ball 0 on top. The turn sends ball 0 two cells right and
                // ball 1 one cell right of ball 2's row, and ball 3 one cell left. The cells right
                // of balls 0 and 1, one and two right of ball 2, and left of balls 2 and 3 are
                // tested. col2 < 9 keeps col2 + 2 inside the 11 columns.
                if ((col3 > 0) && (col2 < 9) && (col2 > 0) && (col1 < 10) && (col0 < 10) && ((this.board[row3][col3 - 1] != null) || (this.board[row2][col2 + 1] != null) || (this.board[row2][col2 + 2] != null) || (this.board[row2][col2 - 1] != null) || (this.board[row1][col1 + 1] != null) || (this.board[row0][col0 + 1] != null))) {
                    this.canRotate = false;
                }
            } else if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[1].x == this.pieces[2].x) && (this.pieces[2].x == this.pieces[3].x) && (this.pieces[0].y > this.pieces[3].y)) {
                if ((col0 > 0) && (col1 > 0) && (col2 < 10) && (col2 > 1) && (col3 < 10) && ((this.board[row0][col0 - 1] != null) || (this.board[row1][col1 - 1] != null) || (this.board[row2][col2 + 1] != null) || (this.board[row2][col2 - 1] != null) || (this.board[row2][col2 - 2] != null) || (this.board[row3][col3 + 1] != null))) {
                    this.canRotate = false;
                }
            } else if ((this.pieces[0].y == this.pieces[1].y) && (this.pieces[1].y == this.pieces[2].y) && (this.pieces[2].y == this.pieces[3].y) && (this.pieces[0].x < this.pieces[3].x)) {
                if ((row2 < 9) && (row3 < 9) && (row2 > 1) && (row1 > 0) && (row0 > 1) && ((this.board[row2 + 1][col2] != null) || (this.board[row3 + 1][col3] != null) || (this.board[row2 - 1][col2] != null) || (this.board[row2 - 2][col2] != null) || (this.board[row1 - 1][col1] != null) || (this.board[row0 - 1][col0] != null))) {
                    this.canRotate = false;
                }
            } else if ((this.pieces[0].y == this.pieces[1].y) && (this.pieces[1].y == this.pieces[2].y) && (this.pieces[2].y == this.pieces[3].y) && (this.pieces[0].x > this.pieces[3].x)) {
                if ((row1 < 9) && (row2 < 8) && (row0 < 9) && (row3 > 0) && (row2 > 0) && ((this.board[row2 + 2][col2] != null) || (this.board[row2 + 1][col1] != null) || (this.board[row1 + 1][col1] != null) || (this.board[row0 + 1][col0] != null) || (this.board[row3 - 1][col3] != null) || (this.board[row2 - 1][col2] != null))) {
                    this.canRotate = false;
                }
            } else if ((this.pieces[0].y == this.pieces[1].y) && (this.pieces[1].y == this.pieces[2].y) && (this.pieces[0].x == this.pieces[3].x) && (this.pieces[0].y > this.pieces[3].y) && (this.pieces[0].x > this.pieces[2].x)) {
                if ((col0 < 10) && (row1 > 0) && (row2 > 0) && (col3 < 10) && (row3 > 0) && ((this.board[row0][col0 + 1] != null) || (this.board[row1 - 1][col1] != null) || (this.board[row2 - 1][col2] != null) || (this.board[row3][col3 + 1] != null) || (this.board[row3 - 1][col3] != null))) {
                    this.canRotate = false;
                }
            } else if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[1].x == this.pieces[2].x) && (this.pieces[0].y == this.pieces[3].y) && (this.pieces[0].x < this.pieces[3].x) && (this.pieces[2].y < this.pieces[0].y)) {
                if ((row0 < 9) && (row3 < 9) && (col3 < 10) && (col1 < 10) && (col2 < 10) && ((this.board[row0 + 1][col0] != null) || (this.board[row3 + 1][col3] != null) || (this.board[row3][col3 + 1] != null) || (this.board[row1][col1 + 1] != null) || (this.board[row2][col2 + 1] != null))) {
                    this.canRotate = false;
                }
            } else if ((this.pieces[0].y == this.pieces[1].y) && (this.pieces[1].y == this.pieces[2].y) && (this.pieces[0].x == this.pieces[3].x) && (this.pieces[0].y < this.pieces[3].y) && (this.pieces[2].x > this.pieces[0].x)) {
                if ((row1 < 9) && (row2 < 9) && (row3 < 9) && (col3 > 0) && (col0 > 1) && ((this.board[row2 + 1][col2] != null) || (this.board[row1 + 1][col1] != null) || (this.board[row3 + 1][col3] != null) || (this.board[row3][col3 - 1] != null) || (this.board[row0][col0 - 1] != null))) {
                    this.canRotate = false;
                }
            } else if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[1].x == this.pieces[2].x) && (this.pieces[0].y == this.pieces[3].y) && (this.pieces[0].x > this.pieces[3].x) && (this.pieces[2].y > this.pieces[0].y)) {
                if ((row0 > 0) && (col3 > 0) && (row3 > 0) && (col1 > 0) && (col2 > 0) && ((this.board[row0 - 1][col0] != null) || (this.board[row3][col3 - 1] != null) || (this.board[row3 - 1][col3] != null) || (this.board[row1][col1 - 1] != null) || (this.board[row2][col2 - 1] != null))) {
                    this.canRotate = false;
                }
            } else if ((this.pieces[0].y == this.pieces[1].y) && (this.pieces[1].y == this.pieces[2].y) && (this.pieces[0].x == this.pieces[3].x) && (this.pieces[0].y > this.pieces[3].y) && (this.pieces[0].x < this.pieces[2].x)) {
                if ((row0 < 8) && (row1 < 9) && (row2 < 9) && (col3 < 10) && ((this.board[row0 + 1][col0] != null) || (this.board[row0 + 2][col0] != null) || (this.board[row1 + 1][col1] != null) || (this.board[row2 + 1][col2] != null) || (this.board[row3][col3 + 1] != null))) {
                    this.canRotate = false;
                }
            } else if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[1].x == this.pieces[2].x) && (this.pieces[0].y == this.pieces[3].y) && (this.pieces[0].x < this.pieces[3].x) && (this.pieces[2].y > this.pieces[0].y)) {
                if ((col2 > 0) && (col1 > 0) && (col0 > 1) && (row3 < 9) && (col0 < 9) && ((this.board[row2][col2 - 1] != null) || (this.board[row0][col0 - 1] != null) || (this.board[row1][col1 - 1] != null) || (this.board[row3 + 1][col3] != null) || (this.board[row0][col0 - 2] != null))) {
                    this.canRotate = false;
                }
            } else if ((this.pieces[0].y == this.pieces[1].y) && (this.pieces[1].y == this.pieces[2].y) && (this.pieces[0].x == this.pieces[3].x) && (this.pieces[0].y < this.pieces[3].y) && (this.pieces[0].x > this.pieces[2].x)) {
                if ((col3 > 0) && (row1 > 0) && (row0 > 1) && (row2 > 0) && ((this.board[row3][col3 - 1] != null) || (this.board[row0 - 2][col0] != null) || (this.board[row0 - 1][col0] != null) || (this.board[row1 - 1][col1] != null) || (this.board[row2 - 1][col2] != null))) {
                    this.canRotate = false;
                }
            } else if ((this.pieces[0].x == this.pieces[1].x) && (this.pieces[1].x == this.pieces[2].x) && (this.pieces[0].y == this.pieces[3].y) && (this.pieces[0].x > this.pieces[3].x) && (this.pieces[2].y < this.pieces[0].y) && (col0 < 9) && (col1 > 0) && (col1 < 10) && (col2 < 10) && ((this.board[row0][col0 + 1] != null) || (this.board[row0][col0 + 2] != null) || (this.board[row1][col1 - 1] != null) || (this.board[row1][col1 + 1] != null) || (this.board[row2][col2 + 1] != null))) {
                this.canRotate = false;
            }
        }
    }

    // MOVE LEFT
    private void tryMoveLeft() {
        // Shifts the whole piece one column left only if no ball is in column 0, no ball has
        // landed, and the cell left of each ball is empty. x >= leftLimit excludes column 0.
        // pointerPressed calls this only when every ball slot is non-null.
        if (this.pieceSize == 3) {
            if ((this.pieces[0].x >= this.leftLimit) && (this.pieces[1].x >= this.leftLimit) && (this.pieces[2].x >= this.leftLimit) && (this.pieces[0] != null) && (this.pieces[1] != null) && (this.pieces[2] != null)) {
                this.checkLeft0();
                this.checkLeft1();
                this.checkLeft2();
                // Example: ball 0 is blocked, so checkLeft0 clears all flags. Balls 1 and 2 then
                // find empty cells and set only their own flags, so leftFree0 stays false and the
                // move is refused. A ball whose check was skipped, because it is in column 0 or
                // above the board, keeps whatever flag it had before.
                if (!this.pieces[0].landed && !this.pieces[1].landed && !this.pieces[2].landed && this.leftFree0 && this.leftFree1 && this.leftFree2) {
                    this.pieces[0].x -= this.ballWidth;
                    this.pieces[1].x -= this.ballWidth;
                    this.pieces[2].x -= this.ballWidth;
                }
            }
        } else if (this.pieceSize == 4 && (this.pieces[0].x >= this.leftLimit) && (this.pieces[1].x >= this.leftLimit) && (this.pieces[2].x >= this.leftLimit) && (this.pieces[3].x >= this.leftLimit) && (this.pieces[0] != null) && (this.pieces[1] != null) && (this.pieces[2] != null) && (this.pieces[3] != null)) {
            this.checkLeft0();
            this.checkLeft1();
            this.checkLeft2();

            // Ball 3 has no checkLeft method of its own, so the same test is written out here.
            int x = this.pieces[3].x;
            int y = this.pieces[3].y;
            int row = (y - 1) / this.ballHeight;
            int col = (x - 1) / this.ballWidth;
            if ((col > 0) && (row >= 0)) {
                if (this.board[row][col - 1] == null) {
                    this.leftFree3 = true;
                } else if (this.board[row][col - 1] != null) {
                    this.leftFree0 = false;
                    this.leftFree1 = false;
                    this.leftFree2 = false;
                    this.leftFree3 = false;
                }
            }
            if (!this.pieces[0].landed && !this.pieces[1].landed && !this.pieces[2].landed && !this.pieces[3].landed && this.leftFree0 && this.leftFree1 && this.leftFree2 && this.leftFree3) {
                this.pieces[0].x -= this.ballWidth;
                this.pieces[1].x -= this.ballWidth;
                this.pieces[2].x -= this.ballWidth;
                this.pieces[3].x -= this.ballWidth;
            }
        }
    }

    /**
     * Looks at the board cell left of ball 0. An empty cell sets only leftFree0; an occupied one
     * clears all four flags, so later checks cannot undo the veto. Balls in column 0, or with a
     * negative row because they are two or more rows above the board, are skipped.
     */
    private void checkLeft0() {
        int x = this.pieces[0].x;
        int y = this.pieces[0].y;
        int row = (y - 1) / this.ballHeight;
        int col = (x - 1) / this.ballWidth;
        if ((col > 0) && (row >= 0)) {
            if (this.board[row][col - 1] == null) {
                this.leftFree0 = true;
            } else if (this.board[row][col - 1] != null) {
                this.leftFree0 = false;
                this.leftFree1 = false;
                this.leftFree2 = false;
                this.leftFree3 = false;
            }
        }
    }

    /**
     * Same test for ball 1. An empty cell sets only leftFree1.
     */
    private void checkLeft1() {
        int x = this.pieces[1].x;
        int y = this.pieces[1].y;
        int row = (y - 1) / this.ballHeight;
        int col = (x - 1) / this.ballWidth;
        if ((col > 0) && (row >= 0)) {
            if (this.board[row][col - 1] == null) {
                this.leftFree1 = true;
            } else if (this.board[row][col - 1] != null) {
                this.leftFree0 = false;
                this.leftFree1 = false;
                this.leftFree2 = false;
                this.leftFree3 = false;
            }
        }
    }

    /**
     * Same test for ball 2. An empty cell sets only leftFree2.
     */
    private void checkLeft2() {
        int x = this.pieces[2].x;
        int y = this.pieces[2].y;
        int row = (y - 1) / this.ballHeight;
        int col = (x - 1) / this.ballWidth;
        if ((col > 0) && (row >= 0)) {
            if (this.board[row][col - 1] == null) {
                this.leftFree2 = true;
            } else if (this.board[row][col - 1] != null) {
                this.leftFree0 = false;
                this.leftFree1 = false;
                this.leftFree2 = false;
                this.leftFree3 = false;
            }
        }
    }

    // MOVE Right
    private void tryMoveRight() {
        // Mirror of tryMoveLeft. x <= rightLimit rules out balls in column 10, and each check
        // looks at the cell to the right of its ball.
        if (this.pieceSize == 3) {
            if ((this.pieces[0].x <= this.rightLimit) && (this.pieces[1].x <= this.rightLimit) && (this.pieces[2].x <= this.rightLimit) && (this.pieces[0] != null) && (this.pieces[1] != null) && (this.pieces[2] != null)) {
                this.checkRight0();
                this.checkRight1();
                this.checkRight2();
                if (!this.pieces[0].landed && !this.pieces[1].landed && !this.pieces[2].landed && this.rightFree0 && this.rightFree1 && this.rightFree2) {
                    this.pieces[0].x += this.ballWidth;
                    this.pieces[1].x += this.ballWidth;
                    this.pieces[2].x += this.ballWidth;
                }
            }
        } else if (this.pieceSize == 4 && (this.pieces[0].x <= this.rightLimit) && (this.pieces[1].x <= this.rightLimit) && (this.pieces[2].x <= this.rightLimit) && (this.pieces[3].x <= this.rightLimit) && (this.pieces[0] != null) && (this.pieces[1] != null) && (this.pieces[2] != null) && (this.pieces[3] != null)) {
            this.checkRight0();
            this.checkRight1();
            this.checkRight2();

            int x = this.pieces[3].x;
            int y = this.pieces[3].y;
            int row = (y - 1) / this.ballHeight;
            int col = (x - 1) / this.ballWidth;
            // Inline right-hand check for ball 3, following the same rule as checkRight0 to
            // checkRight2.
            if ((col < 10) && (row >= 0)) {
                if (this.board[row][col + 1] == null) {
                    this.rightFree3 = true;
                } else if (this.board[row][col + 1] != null) {
                    this.rightFree0 = false;
                    this.rightFree1 = false;
                    this.rightFree2 = false;
                    this.rightFree3 = false;
                }
            }
            if (!this.pieces[0].landed && !this.pieces[1].landed && !this.pieces[2].landed && !this.pieces[3].landed && this.rightFree0 && this.rightFree1 && this.rightFree2 && this.rightFree3) {
                this.pieces[0].x += this.ballWidth;
                this.pieces[1].x += this.ballWidth;
                this.pieces[2].x += this.ballWidth;
                this.pieces[3].x += this.ballWidth;
            }
        }
    }

    /**
     * Right-hand counterpart of checkLeft0. col < 10 keeps col + 1 within the 11 columns, and a
     * blocked cell clears all four rightFree flags.
     */
    private void checkRight0() {
        int x = this.pieces[0].x;
        int y = this.pieces[0].y;
        int row = (y - 1) / this.ballHeight;
        int col = (x - 1) / this.ballWidth;
        if ((col < 10) && (row >= 0)) {
            if (this.board[row][col + 1] == null) {
                this.rightFree0 = true;
            } else if (this.board[row][col + 1] != null) {
                this.rightFree0 = false;
                this.rightFree1 = false;
                this.rightFree2 = false;
                this.rightFree3 = false;
            }
        }
    }

    /**
     * Same right-hand test for ball 1. An empty cell sets only rightFree1.
     */
    private void checkRight1() {
        int x = this.pieces[1].x;
        int y = this.pieces[1].y;
        int row = (y - 1) / this.ballHeight;
        int col = (x - 1) / this.ballWidth;
        if ((col < 10) && (row >= 0)) {
            if (this.board[row][col + 1] == null) {
                this.rightFree1 = true;
            } else if (this.board[row][col + 1] != null) {
                this.rightFree0 = false;
                this.rightFree1 = false;
                this.rightFree2 = false;
                this.rightFree3 = false;
            }
        }
    }

    /**
     * Same right-hand test for ball 2. An empty cell sets only rightFree2.
     */
    private void checkRight2() {
        int x = this.pieces[2].x;
        int y = this.pieces[2].y;
        int row = (y - 1) / this.ballHeight;
        int col = (x - 1) / this.ballWidth;
        if ((col < 10) && (row >= 0)) {
            if (this.board[row][col + 1] == null) {
                this.rightFree2 = true;
            } else if (this.board[row][col + 1] != null) {
                this.rightFree0 = false;
                this.rightFree1 = false;
                this.rightFree2 = false;
                this.rightFree3 = false;
            }
        }
    }

    /**
     * Moves every falling ball down one row and leaves landed or null slots alone. A ball stops
     * moving here once its centre reaches floorY, row 9. This method does not look at the board;
     * landing on other balls is done by dropToBottom.
     */
    public final void dropPieces() {
        if (this.pieces != null) {
            for (int i = 0; i < this.pieceSize; i++) {
                if ((this.pieces[i] != null) && (this.pieces[i].y < this.floorY) && (!this.pieces[i].landed)) {
                    this.pieces[i].y += this.ballHeight;
                }
            }
        }
    }

    // DOWN: lands the balls that touch the board, then checks chains once all have landed
    public final void dropToBottom() {
        try {
            // Rebuilt from scratch on every call, with -1 marking each empty cell until the
            // full-board scan below fills in types.
            this.boardTypes = new int[10][11];
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 11; j++) {
                    this.boardTypes[i][j] = -1;
                }
            }
            // Sorts ball indices by y, largest first, so lower balls land first and the balls
            // above can rest on them in the same pass. Example: a vertical piece with balls in
            // rows 5, 6 and 7 over a ball in row 8 is ordered bottom, middle, top, and all three
            // land in one call.
            int count = this.pieceSize;
            int[] order = new int[count];
            for (int k = 0; k < count; k++) {
                order[k] = k;
            }
            for (int k = 0; k < count - 1; k++) {
                for (int i = k + 1; i < count; i++) {
                    if ((this.pieces[order[k]] != null) && (this.pieces[order[i]] != null) && (this.pieces[order[k]].y < this.pieces[order[i]].y)) {
                        int temp = order[k];
                        order[k] = order[i];
                        order[i] = temp;
                    }
                }
            }

            for (int k = 0; k < order.length; k++) {
                int i = order[k];
                if (this.pieces[i] != null) {
                    int x = this.pieces[i].x;
                    int y = this.pieces[i].y;
                    // Cell under the ball centre. Because the division truncates, a ball one row
                    // above the board (y = -9 with 20-pixel cells) maps to row 0. Only balls two
                    // or more rows up give a negative row; those are skipped and keep falling.
                    this.dropCol = (x - 1) / this.ballWidth;
                    this.dropRow = (y - 1) / this.ballHeight;
                    if ((this.dropRow >= 0) && (this.dropCol >= 0) && (this.dropRow < 9)) {
                        // Resting on a ball below. The ball is copied into its own cell and its
                        // piece slot set to null. The null slot is what marks it as landed for the
                        // checks that follow and for paint.
                        if ((this.board[this.dropRow + 1][this.dropCol] != null) && (this.pieces[i] != null)) {
                            this.board[this.dropRow][this.dropCol] = new Ball(this, this.pieces[i].type, this.pieces[i].x, this.pieces[i].y, false);
                            this.pieces[i].landed = true;
                            this.pieces[i] = null;
                        }
                        // If the ball's own cell is already taken, it is placed one row higher
                        // instead.
                        if ((this.board[this.dropRow][this.dropCol] != null) && (this.pieces[i] != null)) {
                            this.board[this.dropRow - 1][this.dropCol] = new Ball(this, this.pieces[i].type, this.pieces[i].x, this.pieces[i].y - this.ballHeight, false);
                            this.pieces[i].landed = true;
                            this.pieces[i] = null;
                        }
                    } else if (this.dropRow == 9) {
                        // Row 9 is the bottom row, so the ball lands there without a support
                        // check.
                        this.board[this.dropRow][this.dropCol] = new Ball(this, this.pieces[i].type, this.pieces[i].x, this.pieces[i].y, false);
                        this.pieces[i].landed = true;
                        this.pieces[i] = null;
                    }
                }
            }

            // The piece counts as landed only when every slot is null. A piece that split on
            // uneven ground keeps falling ball by ball until its last ball lands.
            boolean allLanded = true;
            for (int i = 0; i < this.pieceSize; i++) {
                if (this.pieces[i] != null) {
                    allLanded = false;
                    break;
                }
            }
            if (allLanded) {
                // Every ball on the board, not only the new ones, is passed to checkChain. Its row
                // and column are taken from its pixel position, not from the loop indices.
                for (int i = 0; i < 10; i++) {
                    for (int j = 0; j < 11; j++) {
                        try {
                            if (this.board[i][j] != null) {
                                int type = this.board[i][j].type;
                                this.boardTypes[i][j] = type;
                                int x = this.board[i][j].x;
                                int y = this.board[i][j].y;
                                int col = (x - 1) / this.ballWidth;
                                int row = (y - 1) / this.ballHeight;
                                this.chainChecker.checkChain(type, row, col);
                            }
                        } catch (Exception ex) {
                            System.out.println("Error in StoreObj 2nd .....");
                            ex.printStackTrace();
                        }
                    }
                }

                // When no blast was started, the next piece spawns at once and the crash count is
                // reset. During a blast no piece spawns. After paint compacts the columns and
                // clears blasting, the next call here finds every slot still null, rescans the
                // whole board, which catches chains formed by the dropped balls, and only then
                // spawns.
                if (!this.chainChecker.blasting) {
                    this.newRound();
                    this.chainChecker.crashes = 0;
                }
            }
        } catch (Exception ex) {
            System.err.println("Error in store....");
            ex.printStackTrace();
        }
    }

    /**
     * Stores the level and, for ball sets 0 and 1, the fixed piece size. An exception is only
     * printed.
     */
    private void setLevel(int newLevel) {
        try {
            this.level = newLevel;
            if (MainMenuCanvas.ballSet == 0) {
                // Ball set 0 plays three-ball pieces and set 1 four-ball pieces. With any other
                // set pieceSize is left for newRound to choose each round.
                this.pieceSize = 3;
            } else if (MainMenuCanvas.ballSet == 1) {
                this.pieceSize = 4;
            }
        } catch (Exception ex) {
            System.out.println("Error in setLevel().........");
            ex.printStackTrace();
        }
    }

    // ------------------Checks the level and the game over state
    private void checkLevelUp() {
        // Called from paint during normal play. Reaching the target starts the cleared state: the
        // level goes up, score restarts at 0, and the timer is stopped and started again. Stopping
        // first matters because startTimer does nothing while a timer exists. Example: from level
        // 3 the new level is 4, and the delay becomes 1500 - 400 = 1100 ms.
        if ((this.score >= this.target) && (!this.stageCleared)) {
            this.stageCleared = true;// Level Cleared
            this.level += 1;// level changed+1
            this.score = 0;
            this.clearedTicks = 0;
            this.stopTimer();
            this.startTimer();
        } else if (this.stageCleared) {
            int wait;
            // Wait, counted in checkLevelUp calls, before the cleared image is removed: 5 for
            // levels 1 to 4, 8 for 5 to 9, 10 beyond. The counter is tested before it is
            // increased, so with a wait of 5 the flag clears on the seventh call after the clear,
            // when clearedTicks is 6.
            if ((this.level > 0) && (this.level < 5)) {
                wait = 5;
            } else if ((this.level >= 5) && (this.level < 10)) {
                wait = 8;
            } else {
                wait = 10;
            }

            if (this.clearedTicks > wait) {
                this.stageCleared = false;
            }
            this.clearedTicks += 1;
        }

        // Game over is decided by the top row alone: any ball in row 0 while the level target is
        // unmet ends the game.
        for (int j = 0; j < 11; j++) {
            if ((this.score < this.target) && (this.board[0][j] != null)) {
                this.gameOver = true;
            }
        }
    }

    // Declaration of Shapes and Creation.
    private void newRound() {
        // Picks one of the six layouts built by spawnShape.
        this.shapeType = this.random.nextInt(6);
        Random sizeRandom = new Random();

        int max = 4;
        int min = 3;

        if (MainMenuCanvas.ballSet == 2) {
            // nextDouble is in [0, 1), so 2 * nextDouble is in [0, 2) and the cast gives 0 or 1.
            // pieceSize therefore becomes 3 or 4; for example 0.7 gives 1.4, then 1, then 4. This
            // has to happen before spawnShape allocates the piece. Sets 0 and 1 keep the fixed
            // size set by setLevel.
            int size = (int) ((max - min + 1) * sizeRandom.nextDouble()) + min;
            System.out.println("Random Number ::" + size);
            this.pieceSize = size;
        }

        // Clears both state flags, so spawning a piece also ends a level-cleared display early.
        this.stageCleared = false;
        this.gameOver = false;
        this.spawnShape();

        // All free flags start true, so the first sideways move of the new piece is judged only by
        // its own checks.
        this.fallingDown = false;
        this.rightFree0 = true;
        this.rightFree1 = true;
        this.rightFree2 = true;
        this.rightFree3 = true;

        this.leftFree0 = true;
        this.leftFree1 = true;
        this.leftFree2 = true;
        this.leftFree3 = true;
    }

    // Paint Method------
    protected final void paint(Graphics g) {
        g.setColor(0);// 0=BLACK
        g.setFont(AppConfig.plainFont);

        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(ImageLoader.gameBackground, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

        // for floor
        g.setColor(255, 255, 255);
        // Floor line along the bottom edge of row 9. floorY is that row's centre, so the line sits
        // half a ball lower.
        g.drawLine(0, this.floorY + this.ballHeight / 2, this.getWidth(), this.floorY + this.ballHeight / 2);

        // if Pieces are Not NULL
        if (this.pieces != null) {
            // Falling balls are drawn centred on their x and y, the same centre convention the
            // grid conversions use. Landed or null slots are not drawn.
            for (int k = 0; k < this.pieceSize; k++) {
                if ((this.pieces[k] != null) && (!this.pieces[k].landed)) {
                    g.drawImage(this.pieces[k].image, this.pieces[k].x, this.pieces[k].y, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
        try {
            for (int i = 0; i < 10; i++) {
                for (int k = 0; k < 11; k++) {
                    if (this.board[i][k] != null) {
                        g.drawImage(this.board[i][k].image, this.board[i][k].x, this.board[i][k].y, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Blast handling runs inside paint. Cracked balls are drawn and dropped, and once none
            // remain the columns are compacted and blasting is cleared, which is what lets
            // dropToBottom spawn again.
            if (this.chainChecker.blasting) {
                // cracked balls are shown for one frame
                for (int i = 0; i < 10; i++) {
                    for (int k = 0; k < 11; k++) {
                        if (this.crackedBalls[i][k] != null) {
                            this.crackedBalls[i][k].draw(g);
                            this.crackedBalls[i][k].frame++;
                            if (this.crackedBalls[i][k].frame > 0) {
                                this.crackedBalls[i][k] = null;
                            }
                        }
                    }
                }

                // The labelled break stops the scan at the first cracked ball still present.
                boolean allGone = true;
                checkLoop:
                for (int i = 0; i < 10; i++) {
                    for (int k = 0; k < 11; k++) {
                        if (this.crackedBalls[i][k] != null) {
                            allGone = false;
                            break checkLoop;
                        }
                    }
                }

                if (allGone) {
                    // move the balls above emptied cells down
                    for (int row = 9; row >= 0; row--) {
                        for (int col = 0; col < 11; col++) {
                            try {
                                // The columns are scanned from row 9 upward. fallingDown is a
                                // latch carried across cells and columns; the while test below is
                                // what decides whether a ball actually moves.
                                if ((row > 0) && (this.board[row - 1][col] != null) && (this.board[row][col] == null)) {
                                    this.fallingDown = true;
                                } else if ((row > 0) && (this.board[row][col] != null) && (this.board[row - 1][col] != null)) {
                                    this.fallingDown = false;
                                }

                                if (this.fallingDown) {
                                    this.chainChecker.crashes = 0;
                                    try {
                                        // The inner loop moves the ball from the row above down
                                        // through each empty cell until it reaches row 9 or rests
                                        // on a ball, making a fresh Ball one row lower at each
                                        // step. Example: balls in rows 7 and 9 with row 8 emptied;
                                        // at row 8 the ball from row 7 moves into row 8 and stops
                                        // on row 9. Higher balls are handled as the scan moves up.
                                        while ((row - 1 >= 0) && (this.board[row - 1][col] != null) && (this.board[row][col] == null)) {
                                            for (int k = row; k < 10 && k - 1 >= 0 && this.board[k][col] == null; k++) {
                                                this.board[k][col] = new Ball(this, this.board[k - 1][col].type, this.board[k - 1][col].x, this.board[k - 1][col].y + this.ballHeight, false);
                                                this.board[k - 1][col] = null;
                                            }
                                        }
                                    } catch (RuntimeException ex) {
                                        System.out.println("Error in while loop............................");
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                System.err.println("Errorrrr..in Down move");
                                ex.printStackTrace();
                            }
                        }
                    }

                    // Clearing the flag lets the next dropToBottom call rescan the board and spawn
                    // a new piece.
                    this.chainChecker.blasting = false;
                }
            }
        } catch (Exception ex) {
            System.out.println("error in paint method.....");
            ex.printStackTrace();
        }

        // The submit prompt takes priority over the pause menu, and neither shows the score
        // labels. checkLevelUp runs only in the normal branch, so the cleared wait and the
        // game-over test stop while an overlay is up.
        if (this.submitPrompt) {
            g.drawImage(ImageLoader.transparent, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            String question = "Do you want to submit score?";
            String title = "Share Online...";
            g.setColor(9979675);
            // Dialog box four bold-font lines tall, centred vertically. The title sits one line
            // above centre and the question at centre.
            g.fillRoundRect(0, this.getHeight() / 2 - (AppConfig.boldFont.getHeight() << 1), this.getWidth(), AppConfig.boldFont.getHeight() << 2, 20, 20);
            g.setColor(52479);
            g.drawRoundRect(0, this.getHeight() / 2 - (AppConfig.boldFont.getHeight() << 1), this.getWidth(), AppConfig.boldFont.getHeight() << 2, 20, 20);
            g.setColor(0);
            g.setFont(AppConfig.plainFont);
            g.drawString(title, this.getWidth() / 2 - AppConfig.plainFont.stringWidth(title) / 2, this.getHeight() / 2 - AppConfig.boldFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawString(question, this.getWidth() / 2 - AppConfig.plainFont.stringWidth(question) / 2, this.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 0, 0);
            g.setColor(0);
            this.drawButtons(g, " Yes", " No");
            this.drawButtons(g, " Yes", " No");
        } else if (this.paused) {// when paused
            g.drawImage(ImageLoader.transparent, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            this.menu.buttonMenu.paint(g);

            this.drawButtons(g, "", "Cancel");
            g.setClip(0, 0, this.getWidth(), this.getHeight());

            AdController.setArea(this.getWidth(), this.getHeight(), 2, this.getHeight() - 2 - ImageLoader.bottomBar.getHeight());
            AdController.setBackground(9979675);
            AdController.paintTop(g);
            AdController.paintBottom(g);
        } else {
            AdController.setArea(this.getWidth(), this.getHeight(), 2, this.getHeight() - 2 - ImageLoader.bottomBar.getHeight());
            AdController.setBackground(9979675);
            AdController.paintBottom(g);
            AdController.setBottomPressed(false);
            // Score near the middle, level near the right edge and total at the left, all on
            // labelY below the control buttons.
            g.drawString("Score:" + this.score, this.getWidth() / 2 - 15, this.labelY, Graphics.TOP | Graphics.LEFT);
            g.drawString("Level:" + this.level, this.getWidth() - 52, this.labelY, Graphics.TOP | Graphics.LEFT);
            g.drawString("Total:" + this.totalScore, this.totalX - 10, this.labelY, Graphics.TOP | Graphics.LEFT);
            // The three controls: button1 at the left moves left, button3 centred drops, and
            // button2, right-aligned 10 pixels from the edge, moves right. pointerPressed
            // hit-tests these same positions.
            g.drawImage(ImageLoader.button1, this.buttonsX, this.buttonsY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(ImageLoader.button3, this.getWidth() / 2, this.buttonsY + ImageLoader.button3.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(ImageLoader.button2, this.getWidth() - 10, this.buttonsY, Graphics.TOP | Graphics.RIGHT);
            this.checkLevelUp();

            this.drawButtons(g, "", "Options");
        }

        if (this.stageCleared) {// IF LEVEL CLEARED
            g.drawImage(ImageLoader.levelCleared, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        // Game over is shown only after any blast and compaction has finished and while no prompt
        // is up. The timer is stopped here, so play stays frozen under the overlay until a soft
        // key is used.
        if (!this.chainChecker.blasting && !this.fallingDown && this.gameOver && !this.submitPrompt) {
            // if GameOVER
            this.stopTimer();
            g.drawImage(ImageLoader.stageFailed, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            this.drawButtons(g, "Play again", "Back");
        }
    }

    // soft key bar with the left and right labels
    private void drawButtons(Graphics g, String leftLabel, String rightLabel) {
        // A label is drawn only if it is longer than one character, so an empty string hides that
        // side. The bar image is drawn twice, anchored right and then left at the centre, to cover
        // both halves. Each label is centred within one bar width on its side.
        if (leftLabel.length() > 1 || rightLabel.length() > 1) {
            g.setColor(9979675);
            g.drawImage(ImageLoader.bottomBar, this.getWidth() / 2, this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(ImageLoader.bottomBar, this.getWidth() / 2, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            g.setColor(0);
            g.setFont(AppConfig.boldFont);
            if (leftLabel.length() > 1) {
                g.drawString(leftLabel, ImageLoader.bottomBar.getWidth() / 2 - AppConfig.boldFont.stringWidth(leftLabel) / 2, this.getHeight() - (ImageLoader.bottomBar.getHeight() / 2 + AppConfig.boldFont.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
            }
            if (rightLabel.length() > 1) {
                g.drawString(
                        rightLabel,
                        this.getWidth() / 2 + (ImageLoader.bottomBar.getWidth() / 2 - AppConfig.boldFont.stringWidth(rightLabel) / 2),
                        this.getHeight() - (ImageLoader.bottomBar.getHeight() / 2 + AppConfig.boldFont.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
            }
            g.setFont(AppConfig.plainFont);
        }
    }

    /**
     * Applies the pause-menu item: 0 resumes; 1 toggles sound, saves and reloads the setting, then
     * resumes; 2 leaves play through showGameOver, which may first raise the submit prompt.
     * Resuming clears both ad press flags, so a press made in the menu cannot open an ad later.
     * Any other value does nothing.
     */
    private void handleMenuChoice(int choice) {
        if (choice == 0) {
            this.paused = false;
            this.startTimer();
            AdController.setTopPressed(false);
            AdController.setBottomPressed(false);
            this.repaint();
        } else if (choice == 1) {
            // toggle sound
            if (SettingsStore.soundOn) {
                this.soundPlayer.release();
                this.settings.save(false);
            } else {
                this.soundPlayer.load();
                this.settings.save(true);
            }
            this.settings.load();
            this.paused = false;
            this.startTimer();
            AdController.setTopPressed(false);
            AdController.setBottomPressed(false);
            this.repaint();
        } else if (choice == 2) {
            this.paused = false;
            AdController.setTopPressed(false);
            AdController.setBottomPressed(false);
            this.showGameOver();
            this.repaint();
        }
    }

    // offers to submit a high total first, otherwise leaves the game
    private void showGameOver() {
        // A total above 1000 first raises the submit prompt and returns without leaving. The
        // prompt's No key sets the total to 0 and calls back here, which then reaches the menu.
        // Example: a total of exactly 1000 goes straight to the menu.
        if (this.totalScore > 1000) {
            this.submitPrompt = true;
            this.repaint();
            return;
        }
        // Before handing control to the menu screen, every overlay flag is cleared and the timer
        // is stopped.
        this.paused = false;
        this.submitPrompt = false;
        this.stageCleared = false;
        this.gameOver = false;
        this.stopTimer();
        System.gc();
        this.menu.showMenu();
        this.repaint();
    }

    /**
     * Handles the press itself. While paused without the prompt, it forwards the point to the
     * pause menu and marks a press on the top or bottom ad. Otherwise a press in the bottom ad
     * strip is marked, a press on any falling ball turns the piece, and presses on the three
     * controls move it left, right or down. Soft keys and menu choices act on release instead.
     * Every path ends in a repaint, and exceptions are printed, not raised.
     */
    protected final void pointerPressed(int x, int y) {
        try {
            // Limits a press to one turn. After a turn, another ball may now lie under the same
            // point, and the loop would otherwise turn the piece again.
            int rotations = 0;
            if (this.paused && !this.submitPrompt) {
                this.menu.buttonMenu.setPointer(x, y);
                if (y > 0 && y < AdController.getTopHeight()) {
                    if (AdController.hasTopAd()) {
                        AdController.setTopPressed(true);
                        AdController.setBottomPressed(false);
                    }
                } else if (y > this.getHeight() - (AdController.getBottomHeight() + ImageLoader.bottomBar.getHeight()) && y < this.getHeight() - ImageLoader.bottomBar.getHeight() && AdController.hasBottomAd()) {
                    AdController.setBottomPressed(true);
                    AdController.setTopPressed(false);
                }
                this.repaint();
            } else if (!this.paused) {
                // Bottom ad strip: the band of ad height directly above the soft-key bar. It is
                // ignored while the submit prompt is up.
                if (!this.submitPrompt && y > this.getHeight() - (AdController.getBottomHeight() + ImageLoader.bottomBar.getHeight()) && y < this.getHeight() - ImageLoader.bottomBar.getHeight()) {
                    if (AdController.hasBottomAd()) {
                        AdController.setBottomPressed(true);
                        AdController.setTopPressed(false);
                    }
                    this.repaint();
                }
                // tapping a ball of the piece rotates it
                for (int i = 0; i < this.pieceSize; i++) {
                    if ((this.pieces[i] != null) && (x <= this.pieces[i].x + this.ballWidth / 2) && (x > this.pieces[i].x - this.ballWidth / 2) && (y <= this.pieces[i].y + this.ballHeight / 2) && (y > this.pieces[i].y - this.ballHeight / 2)) {
                        // Turning is refused once any ball has landed or been cleared, so a split
                        // piece cannot be rotated.
                        boolean allFalling = true;
                        if (this.pieces != null) {
                            for (int j = 0; j < this.pieces.length; j++) {
                                if (this.pieces[j] == null || this.pieces[j].landed) {
                                    allFalling = false;
                                    break;
                                }
                            }
                        }
                        if (allFalling) {
                            this.canRotate = true;
                            if (!this.paused && !this.submitPrompt && !this.stageCleared && !this.gameOver) {
                                if (this.pieceSize == 3) {
                                    if ((this.pieces[0] != null) && (this.pieces[1] != null) && (this.pieces[2] != null)) {
                                        if (rotations <= 0) {
                                            this.rotatePiece();
                                        }
                                        rotations++;
                                    }
                                } else if (this.pieceSize == 4 && (this.pieces[0] != null) && (this.pieces[1] != null) && (this.pieces[2] != null) && (this.pieces[3] != null)) {
                                    if (rotations <= 0) {
                                        this.rotatePiece();
                                    }
                                    rotations++;
                                }
                            }
                        }
                    }
                }
                // Left control: button1's rectangle at (buttonsX, buttonsY). Moves are blocked
                // during the prompt, the cleared display and game over.
                if ((x >= this.buttonsX) && (x <= this.buttonsX + ImageLoader.button1.getWidth()) && (y >= this.buttonsY) && (y <= this.buttonsY + ImageLoader.button1.getHeight())) {
                    if (!this.paused && !this.submitPrompt) {
                        try {
                            if (!this.stageCleared && !this.gameOver) {
                                if (this.pieceSize == 3) {
                                    if ((this.pieces[0] != null) && (this.pieces[1] != null) && (this.pieces[2] != null)) {
                                        this.tryMoveLeft();
                                    }
                                } else if (this.pieceSize == 4 && (this.pieces[0] != null) && (this.pieces[1] != null) && (this.pieces[2] != null) && (this.pieces[3] != null)) {
                                    this.tryMoveLeft();
                                }
                            }
                        } catch (Exception ex) {
                            System.out.println("Error in keyPressed LEFT KEY..");
                            ex.printStackTrace();
                        }
                    }
                } else if ((x >= this.getWidth() - 10 - ImageLoader.button2.getWidth()) && (x <= this.getWidth() - 10 + ImageLoader.button2.getWidth()) && (y >= this.buttonsY) && (y <= this.buttonsY + ImageLoader.button2.getHeight())) {
                    // Right control. The image is right-anchored at getWidth() - 10, and this hit
                    // box spans one button width on either side of that x.
                    if (!this.paused && !this.submitPrompt) {
                        try {
                            if (!this.stageCleared && !this.gameOver) {
                                if (this.pieceSize == 3) {
                                    if ((this.pieces[0] != null) && (this.pieces[1] != null) && (this.pieces[2] != null)) {
                                        this.tryMoveRight();
                                    }
                                } else if (this.pieceSize == 4 && (this.pieces[0] != null) && (this.pieces[1] != null) && (this.pieces[2] != null) && (this.pieces[3] != null)) {
                                    this.tryMoveRight();
                                }
                            }
                        } catch (Exception ex) {
                            System.out.println("Error in keyPressed RIGHT KEY..");
                            ex.printStackTrace();
                        }
                    }
                } else if ((x >= this.getWidth() / 2 - ImageLoader.button3.getWidth() / 2) && (x <= this.getWidth() / 2 + ImageLoader.button3.getWidth() / 2) && (y >= this.buttonsY) && (y <= this.buttonsY + ImageLoader.button3.getHeight()) && !this.paused && !this.submitPrompt) {
                    try {
                        if (!this.stageCleared && !this.gameOver) {
                            // Drop control. Balls that touch something are landed first, then each
                            // still-falling ball moves down one row, which is one fall step. If
                            // dropToBottom spawned a new piece, that piece also moves one row
                            // here.
                            this.dropToBottom();
                            for (int m = 0; m < this.pieceSize; m++) {
                                if ((this.pieces[m] != null) && (this.pieces[m].y < this.floorY) && (!this.pieces[m].landed)) {
                                    this.pieces[m].y += this.ballHeight;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        System.out.println("Error in keyPressed DOWN KEY..");
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("Error in Pointer Pressed.....");
            ex.printStackTrace();
        }
        this.repaint();
    }

    /**
     * Completes taps. While paused, a marked ad opens; otherwise the menu's selected item is
     * applied, and a release on the right soft key also resumes. During play, the bottom ad strip
     * opens its ad. The right soft key answers No to the prompt, pauses, or on the cleared and
     * game-over screens leaves through showGameOver. The left soft key answers Yes or starts a
     * replay.
     */
    protected final void pointerReleased(int x, int y) {
        if (this.paused && !this.submitPrompt) {
            this.menu.buttonMenu.updatePointer(x, y);
            if (AdController.topPressed) {
                AdController.openTopAd();
                AdController.setTopPressed(false);
            } else if (AdController.bottomPressed) {
                AdController.openBottomAd();
                AdController.setBottomPressed(false);
            } else {
                AdController.setTopPressed(false);
                AdController.setBottomPressed(false);
                this.handleMenuChoice(this.menu.buttonMenu.selected);
            }
            // The soft keys are the two halves of the bar across the bottom bottomBar.getHeight()
            // pixels of the screen.
            if ((x > this.getWidth() / 2) && (x < this.getWidth()) && (y > this.getHeight() - ImageLoader.bottomBar.getHeight()) && (y < this.getHeight())) {
                this.handleMenuChoice(0);
                return;
            }
        } else if (!this.paused) {
            if (!this.submitPrompt && y > this.getHeight() - (AdController.getBottomHeight() + ImageLoader.bottomBar.getHeight()) && y < this.getHeight() - ImageLoader.bottomBar.getHeight()) {
                if (AdController.hasBottomAd()) {
                    AdController.openBottomAd();
                }
                this.repaint();
            }
            // right soft key
            if ((x > this.getWidth() / 2) && (x < this.getWidth()) && (y > this.getHeight() - ImageLoader.bottomBar.getHeight()) && (y < this.getHeight())) {
                if (this.submitPrompt) {
                    // Both scores are set to 0 before showGameOver. Otherwise a total over 1000
                    // would just raise the prompt again; with 0 it goes straight to the menu.
                    this.score = 0;
                    this.totalScore = 0;
                    this.showGameOver();
                    this.submitPrompt = false;
                } else if (!this.stageCleared && !this.gameOver) {
                    if (!this.paused) {
                        // Pausing builds the pause menu with the sound item that matches the saved
                        // setting, and stops the timer so the piece holds still.
                        this.paused = true;
                        this.settings.load();
                        if (SettingsStore.soundOn) {
                            this.menu.buttonMenu.setup("Diamonds Stack", AppConfig.soundOnMenu, ImageLoader.menuBar1, ImageLoader.menuBar, 0, this.getWidth(), 0, this.getHeight());
                        } else {
                            this.menu.buttonMenu.setup("Diamonds Stack", AppConfig.soundOffMenu, ImageLoader.menuBar1, ImageLoader.menuBar, 0, this.getWidth(), 0, this.getHeight());
                        }
                        this.stopTimer();
                        this.repaint();
                    } else if (this.paused) {
                        System.out.println("Inside RSK.....");
                        this.paused = false;
                        this.startTimer();
                        AdController.setTopPressed(false);
                        AdController.setBottomPressed(false);
                        this.repaint();
                    }
                } else {
                    this.showGameOver();
                }
            } else if ((x < this.getWidth() / 2) && (x > 0) && (y > this.getHeight() - ImageLoader.bottomBar.getHeight()) && (y < this.getHeight())) {
                // left soft key
                try {
                    if (this.submitPrompt) {
                        this.paused = false;
                        this.submitPrompt = false;
                        this.stageCleared = false;
                        this.gameOver = false;
                        // Yes: the flags are cleared and the total is handed to HighScoreStore.
                        // This handler does not change screens itself.
                        this.highScoreStore.submitScore(this.totalScore);
                    } else if (this.gameOver) {
                        System.gc();
                        // Play again: resetGame keeps level and totalScore but empties the board
                        // and sets score to 0, and the timer restarts at that level's period.
                        this.setLevel(this.level);
                        this.resetGame();
                        this.startTimer();
                        this.gameOver = false;
                    }
                } catch (Exception ex) {
                    System.out.println("Error in Pointer Released ()................");
                    ex.printStackTrace();
                }
            }
            this.repaint();
        }
    }

    protected final void pointerDragged(int x, int y) {
    }

    /**
     * Starts the frame timer unless one is already running. The period drops by 100 ms per level,
     * from 1400 ms at level 1 to the 400 ms floor reached at level 11, and the first run comes
     * after 200 ms. A cancelled java.util.Timer cannot schedule again, so a new one is made each
     * time.
     */
    public final void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
            int delay = 1500 - 100 * this.level;
            if (delay < 400) {
                delay = 400;
            }
            System.out.println("StartTimer :" + delay);
            this.timer.schedule(new FrameTask(this), 200L, delay);
        }
    }

    /**
     * Cancels the timer and nulls the field, so the next startTimer builds a fresh timer with the
     * current level's period.
     */
    public final void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Stops the timer while the canvas is hidden, so no ticks arrive while it is off screen.
     */
    protected final void hideNotify() {
        this.stopTimer();
        super.hideNotify();
    }

    /**
     * Restarts ticks on return only if play was not paused. A paused game stays frozen until the
     * menu resumes it.
     */
    protected final void showNotify() {
        if (!this.paused) {
            this.startTimer();
        } else {
            this.stopTimer();
        }
        super.showNotify();
    }

    // called on every timer tick; asks for new ads at a level dependent interval
    public final void requestAds() {
        // Example at level 1: the interval is 21, so requests go out on the 21st, 42nd and 63rd
        // calls, while adTicks > 10 skips the early calls. Because adTicks is never reset, after a
        // level change the running count is tested against the new interval.
        int interval = 18 + 3 * this.level;
        this.adTicks++;
        if (this.adTicks > 10 && this.adTicks % interval == 0) {
            System.out.println("---In gamecanvas Requesting for updated Ads----");
            AdController.requestAds();
        }
        this.repaint();
    }
}

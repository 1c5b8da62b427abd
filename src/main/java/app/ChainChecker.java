/*
 * Finds a group of same-type balls around one cell of the GameCanvas board, removes it and scores
 * it. checkChain grows a set of marked cells in repeated passes over a fixed 10 by 11 grid. It
 * stops when a pass counts the same number of pattern matches as the pass before. If any match was
 * found, each marked ball is replaced by a CrackedBall in game.crackedBalls and cleared from
 * game.board, and the game's score fields are raised. It reads and writes board arrays owned by
 * the GameCanvas, so those arrays must be at least this size.
 */
package app;

public final class ChainChecker
{
    private int[][] origin;
    /**
     * Only cells holding 1 belong to the chain; each call first resets every cell to another
     * value.
     */
    private int[][] marked;
    private GameCanvas game;
    private boolean chaining;
    /**
     * Set when a search ends with at least one match; this class never clears it.
     */
    public boolean blasting = false;
    /**
     * Gates the blast sound: the sound plays only while this is 0 or below, and each blast that
     * plays it adds 1.
     */
    protected int crashes = 0;
    private int rows;
    private int cols;
    private int crashCount = 0;

    public ChainChecker(GameCanvas game)
    {
        this.game = game;
        // size of the game board
        rows = 10;
        cols = 11;
        origin = new int[rows][cols];
        marked = new int[rows][cols];
    }

    /**
     * Searches outward from cell (m, n) for balls of the given type. A marked cell extends the
     * chain only when it is the middle of three in a row, column or diagonal, and then both ends
     * are marked too. Example: a vertical run in rows 3, 4 and 5 of column 2, called with (4, 2).
     * The first pass counts 1 and marks rows 3 and 5. The second pass counts 1 again because the
     * ends are not middles, so the search stops and those three balls blast.
     */
    protected final void checkChain(int type, int m, int n)
    {
        try
        {
            System.out.println("CheckChain() called.....................");

            int row, col;

            // Resets both grids so marks from an earlier call cannot join this chain.
            for (row = 0; row < rows; row++)
                for (col = 0; col < cols; col++)
                {
                    origin[row][col] = 999;
                    marked[row][col] = 999;
                }

            origin[m][n] = 1;
            marked[m][n] = 1;
            int len = 0;
            int mlen = 0;

            chaining = true;

            while (chaining)
            {
                // len totals the matches over the whole pass, not per cell, so the stop test
                // compares the totals of consecutive passes.
                len = 0;

                for (int x = 0; x < rows; x++)
                {
                    for (int y = 0; y < cols; y++)
                    {
                        if (game.board[x][y] == null)
                            continue;
                        else
                            if (marked[x][y] == 1)
                            {
                                if (game.board[x][y].type == type)
                                {
                                    // An exception in one cell's checks is printed and only that
                                    // cell is skipped; an exception elsewhere is caught by the
                                    // outer handler and abandons the rest of the call.
                                    try
                                    {
                                        // Each straight check needs both neighbours inside the
                                        // grid, present and of this type. The bounds tests come
                                        // first, so no index leaves the grid.
                                        if ( (x-1 >= 0) && (x+1 <= rows-1) && 
                                             (game.board[x-1][y] != null) && 
                                             (game.board[x+1][y] != null) &&
                                             (game.board[x-1][y].type == type) && 
                                             (game.board[x+1][y].type == type))
                                        {
                                            marked[x-1][y] = 1;
                                            marked[x+1][y] = 1;
                                            len++;
                                        }

                                        if ( (y-1 >= 0) && (y+1 <= cols-1) && 
                                             (game.board[x][y-1] != null) && 
                                             (game.board[x][y+1] != null) &&
                                             (game.board[x][y-1].type == type) && 
                                             (game.board[x][y+1].type == type))
                                        {
                                            marked[x][y-1] = 1;
                                            marked[x][y+1] = 1;
                                            len++;
                                        }

                                        if ( (y+1 <= cols-1) && 
                                             (x-1 >= 0) && 
                                             (y-1 >= 0) && 
                                             (x+1 <= rows-1) &&
                                             (game.board[x-1][y+1] != null) &&
                                             (game.board[x+1][y-1] != null) && 
                                             (game.board[x-1][y+1].type == type) && 
                                             (game.board[x+1][y-1].type == type))
                                        {
                                            marked[x-1][y+1] = 1;
                                            marked[x+1][y-1] = 1;
                                            len++;
                                        }

                                        if ( (y+1 <= cols-1) && 
                                             (x+1 <= rows-1) &&
                                             (y-1 >= 0) && 
                                             (x-1 >= 0) && 
                                             (game.board[x+1][y+1] != null) &&
                                             (game.board[x-1][y-1] != null) &&
                                             (game.board[x+1][y+1].type == type) && 
                                             (game.board[x-1][y-1].type == type))
                                        {
                                            marked[x+1][y+1] = 1;
                                            marked[x-1][y-1] = 1;
                                            len++;
                                        }

                                        // The corner pairs are a neighbour straight above or below
                                        // plus the cell diagonally beside it. They are tried only
                                        // once len is above 0. Because len is shared across the
                                        // pass, this holds for every marked cell scanned after the
                                        // first match in that pass, not only for the cell that
                                        // matched.
                                        if (len > 0)
                                        {
                                            if ( (x-1 >= 0) && (y-1 >= 0) &&
                                                 (game.board[x-1][y] != null) &&
                                                 (game.board[x-1][y-1] != null) &&
                                                 (game.board[x-1][y].type == type) && 
                                                 (game.board[x-1][y-1].type == type))
                                            {
                                                marked[x-1][y] = 1;
                                                marked[x-1][y-1] = 1;
                                                len++;
                                            }

                                            if ( (x-1 >= 0) && (y+1 <= cols-1) &&
                                                 (game.board[x-1][y] != null) && 
                                                 (game.board[x-1][y+1] != null) && 
                                                 (game.board[x-1][y].type == type) && 
                                                 (game.board[x-1][y+1].type == type))
                                            {
                                                marked[x-1][y] = 1;
                                                marked[x-1][y+1] = 1;
                                                len++;
                                            }

                                            if ( (x+1 <= rows-1) && (y-1 >= 0) &&
                                                 (game.board[x+1][y] != null) && 
                                                 (game.board[x+1][y-1] != null) && 
                                                 (game.board[x+1][y].type == type) && 
                                                 (game.board[x+1][y-1].type == type))
                                            {
                                                marked[x+1][y] = 1;
                                                marked[x+1][y-1] = 1;
                                                len++;
                                            }

                                            if ( (x+1 <= rows-1) && (y+1 <= cols-1) &&
                                                 (game.board[x+1][y] != null) && 
                                                 (game.board[x+1][y+1] != null) && 
                                                 (game.board[x+1][y].type == type) && 
                                                 (game.board[x+1][y+1].type == type))
                                            {
                                                marked[x+1][y] = 1;
                                                marked[x+1][y+1] = 1;
                                                len++;
                                            }

                                            marked[x][y] = 1;

                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        System.out.println("Error in CheakChain()tttttttt.............");
                                        e.printStackTrace();
                                    }
                                }
                            }
                    }
                }

                // The search continues while a pass finds more matches than the one before and
                // stops when the count is unchanged. With no match around the start cell, the
                // first pass counts 0, which equals mlen, and the loop ends at once.
                if (len > 0 && len > mlen)
                    chaining = true;
                else
                    if (mlen == len)
                        chaining = false;

                mlen = len;

                // blasting is set only when the search stopped with at least one match.
                if (!chaining && mlen > 0)
                    blasting = true;
            }

            // This local count shadows the field of the same name, which is used only for the
            // sound.
            int crashes = 0;

            if (blasting)
            {
                for (int x = 0; x < rows; x++)
                    for (int y = 0; y < cols; y++)
                    {
                        // The mlen > 0 test stops a blasting flag left true by an earlier call
                        // from clearing cells when this search found nothing.
                        if (marked[x][y] == 1 && mlen > 0)
                        {
                            game.crackedBalls[x][y] = null;
                            // The cracked ball is placed one ball height above the removed ball's
                            // y. It must be built before the board cell is nulled on the next
                            // line, because it reads that ball's type and position.
                            game.crackedBalls[x][y] = new CrackedBall(game, game.board[x][y].type, game.board[x][y].x, game.board[x][y].y - game.ballHeight);
                            game.board[x][y] = null;
                            crashes++;
                            System.out.println("Ball Crashed no of Times:" + crashes);
                        }
                    }

                // The sound plays on the first blast while the field is 0 or below; the increment
                // keeps later blasts silent while the field stays above 0.
                if (this.crashes <= 0)
                {
                    if (SettingsStore.soundOn)
                    {
                        game.soundPlayer.play(1);
                        System.out.println("Play SOUNDDDDDDD");
                    }

                    this.crashes++;
                }
            }

            if (crashes > 0)
            {
                crashCount = crashes;
                // The chain is worth 10 points per removed ball, plus 5 for each ball beyond the
                // third. So 3 balls give 30 and 5 balls give 50 + 10 = 60; the same amount is
                // added to both score and totalScore.
                game.chainPoints = crashes * 10;

                if (crashes > 3)
                    game.chainPoints += (crashes-3) * 5;
                
                game.score += game.chainPoints;
                game.totalScore += game.chainPoints;
            }
        }
        catch (Exception e)
        {
            System.out.println("Error in CheckChain()..................................");
            e.printStackTrace();
        }
    } 
}

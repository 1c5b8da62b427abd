/*
 * Shows a table of either the locally stored scores or top scores fetched over HTTP, with an
 * options panel that switches between the four lists. Choosing a list in the panel calls
 * requestScores. For a remote list it sets the static loading flag and starts a ScoreFetchTask
 * thread. The reply comes back through handleScoreResponse, which passes XML to StatusParser or
 * falls back to the local list. While loading is set, key input is ignored and paint shows a frame
 * animation that the once-a-second timer keeps repainting. The options panel is the menu canvas's
 * shared buttonMenu.
 */
package app;

import java.util.Calendar;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScoreCanvas extends Canvas
{
    private MainMenuCanvas menu;
    /**
     * Index into titles that also picks the data source: 0 draws ScoreStore's arrays, and any
     * other value draws StatusParser's vectors.
     */
    int titleIndex = 0;
    private OptionsPanel optionsPanel;
    private StatusParser parser;
    private String[] titles =
            {"Local Scores", "Today Top Scores", "Month Top Scores", "Year Top Scores"};
    private int animFrame = 0;
    /**
     * Static and shared with handleScoreResponse; set true when a remote list is requested, and
     * cleared there when the reply is not XML.
     */
    public static boolean loading = false;
    /**
     * True while the options panel is open; it changes the soft key labels and what each key does.
     */
    private boolean showOptions = false;
    private Timer clock;
    private int tickCount = 0;



    public ScoreCanvas(MainMenuCanvas menu)
    {
        this.menu = menu;
        setFullScreenMode(true);
        this.optionsPanel = new OptionsPanel();
        // handleScoreResponse passes XML replies to this canvas's own parser.
        parser = new StatusParser(this);
    }

    /**
     * Render the score list.
     *
     * @param g graphics context used to get at pen
     *          and rendering information
     */
    public final void paint(Graphics g)
    {
        try
        {
            g.setFont(AppConfig.plainFont);
            g.setColor(0x666666);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (null != ImageLoader.background)
                g.drawImage(ImageLoader.background, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            // The overlay image is drawn twice, layering it over the background.
            if (null != ImageLoader.transparent)
            {
                g.drawImage(ImageLoader.transparent, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(ImageLoader.transparent, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            // With a font height of 12, rows are 14 pixels tall and the table starts at y 28,
            // which leaves the top strip for the title bar.
            int rowHeight = AppConfig.plainFont.getHeight() + 2;
            int tableHeight = rowHeight * 2;
            int tableX = 2;
            int tableY = tableHeight;
            int tableWidth = getWidth() - 4;
            // A width of 240 gives 236 / 3 = 78 per column, so the three columns span x 2 to 236.
            int columnWidth = tableWidth / 3;
            g.setColor(0xccff);

            if (!loading)
            {
               
                // The row count comes from the same source the rows are later read from.
                int numRows = 0;
                if (titleIndex == 0)
                    numRows = ScoreStore.scores.length;
                else numRows = StatusParser.names.size();
                int x, y;

                // numRows + 2 horizontal lines enclose one header row and numRows data rows; 10
                // rows give 12 lines.
                for (int i = 0; i <= numRows + 1; i++) {
                    y = tableY + (i * rowHeight);
                    g.drawLine(tableX, y, tableX + (columnWidth * 3), y);
                }

                // Draw the table columns
                // The table consists of 3 columns and numRows + 2 rows (Title and Header rows)
                for (int i = 0; i <= 3; i++) {
                    x = tableX + (i * columnWidth);
                    // The four column lines run from the top of the table to the bottom of the
                    // last data row.
                    g.drawLine(x, tableY, x, (tableY + ((numRows + 1) * rowHeight)));
                }
                try
                {
                    // Draw the text into the table
                    g.setFont(AppConfig.plainFont);
                    String msg = titles[titleIndex];
                    // The title bar is a filled strip as tall as boldFont2 plus 2 pixels, with the
                    // title centred across the width.
                    if (msg.length() > 0)
                    {
                        g.setFont(AppConfig.boldFont);
                        g.setColor(0x98471b);
                        g.fillRect(0, 0, getWidth(), AppConfig.boldFont2.getHeight() + 2);
                        g.setColor(255, 255, 255);
                        g.setFont(AppConfig.boldFont2);
                        g.setColor(0);
                        g.drawString(msg, (getWidth() / 2) - (AppConfig.boldFont2.stringWidth(msg) / 2), 0, Graphics.TOP | Graphics.LEFT);
                        g.setFont(AppConfig.plainFont);
                    }
    
                    g.setColor(0x333333);
                    // Row 0 holds the column headings; row i shows entry i - 1.
                    for (int i = 0; i <= numRows; i++)
                    {

                        if (i == 0)
                        {


                            g.drawString("Name",
                                    tableX + (columnWidth / 2),
                                    tableY + (i * rowHeight) + 1, Graphics.TOP | Graphics.HCENTER);
                            g.drawString("Score",
                                    (tableX + columnWidth) + (columnWidth / 2),
                                    tableY + (i * rowHeight) + 1, Graphics.TOP | Graphics.HCENTER);
                            g.drawString("Country",
                                    (tableX + (columnWidth * 2)) + (columnWidth / 2),
                                    tableY + (i * rowHeight) + 1, Graphics.TOP | Graphics.HCENTER);


                        }

                        else
                        {

                            // Local rows show N/A in the country column and are skipped when their
                            // name is null.
                            if (titleIndex == 0)
                            {
                                // Draw local data


                                if (ScoreStore.scores != null && ScoreStore.names != null && ScoreStore.names[i - 1] != null)
                                {
                                    g.drawString(ScoreStore.names[i - 1],
                                            tableX + (columnWidth / 2),
                                            tableY + (i * rowHeight) + 1, Graphics.TOP | Graphics.HCENTER);
                                    g.drawString(ScoreStore.scores[i - 1] + "",
                                            (tableX + columnWidth) + (columnWidth / 2),
                                            tableY + (i * rowHeight) + 1, Graphics.TOP | Graphics.HCENTER);
                                    g.drawString("N/A",
                                            (tableX + (columnWidth * 2)) + (columnWidth / 2),
                                            tableY + (i * rowHeight) + 1, Graphics.TOP | Graphics.HCENTER);
                                }


                            }
                            else
                            {
                                //xml data
                                try
                                {
                                    // The three vectors are read side by side at the same index. A
                                    // row whose index is missing from any of them throws, and the
                                    // catch below skips only that row.
                                    if (StatusParser.names != null && StatusParser.scores != null && StatusParser.countryCodes != null)
                                    {
    
                                        g.drawString(StatusParser.names.elementAt(i - 1).toString(),
                                                tableX + (columnWidth / 2),
                                                tableY + (i * rowHeight) + 1, Graphics.TOP | Graphics.HCENTER);
                                        g.drawString(StatusParser.scores.elementAt(i - 1).toString(),
                                                (tableX + columnWidth) + (columnWidth / 2),
                                                tableY + (i * rowHeight) + 1, Graphics.TOP | Graphics.HCENTER);
                                        g.drawString(StatusParser.countryCodes.elementAt(i - 1).toString(),
                                                (tableX + (columnWidth * 2)) + (columnWidth / 2),
                                                tableY + (i * rowHeight) + 1, Graphics.TOP | Graphics.HCENTER);
    
    
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();

                                }

                            }

                        }


                    }
                }
                catch (Exception drawException)
                {
                    drawException.printStackTrace();
                }

            
            }
            //option win
            if (showOptions)
            {

                // The options panel is painted over another copy of the overlay, on top of the
                // table.
                g.drawImage(ImageLoader.transparent, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                this.menu.buttonMenu.paint(g);
            }
            g.setClip(0, 0, getWidth(), getHeight());
            if (loading)
            {
                // Draws one frame per paint, cycling through frames 0 to 9; after frame 9 the next
                // paint wraps back to 0, and each timer repaint advances the animation.
                if (animFrame > 9) animFrame = 0;
                g.drawImage(ImageLoader.transparent, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(ImageLoader.animationImages[animFrame], getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                animFrame++;
            }
            // Labels follow the mode: Options and Back normally, Ok and Cancel while the panel is
            // open.
            if (!showOptions)
            {
                //normal mode
                drawButtons(g, "Options", "Back");
            }
            else
            {
                //option mode
                drawButtons(g, " Ok", "Cancel");
            }
            g.setFont(AppConfig.plainFont);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void drawButtons(Graphics g, String menu, String cmd)
    {
        // Uses the same layout as HelpCanvas's bottom bar: labels of one character or less are
        // left out, the left label is centred in the left half and the right label in the right
        // half.
        if (menu.length() > 1 || cmd.length() > 1)
        {
            g.setColor(0x98471b);
            g.drawImage(ImageLoader.bottomBar, getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(ImageLoader.bottomBar, getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            g.setColor(0x000000);
            g.setFont(AppConfig.boldFont);
            if (menu.length() > 1)
                g.drawString(
                        menu,
                        ImageLoader.bottomBar.getWidth() / 2 - AppConfig.boldFont.stringWidth(menu) / 2,
                        getHeight() - ((ImageLoader.bottomBar.getHeight() / 2) + AppConfig.boldFont.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
            if (cmd.length() > 1)
                g.drawString(
                        cmd,
                        (getWidth() / 2) + ((ImageLoader.bottomBar.getWidth() / 2) - AppConfig.boldFont.stringWidth(cmd) / 2),
                        getHeight() - ((ImageLoader.bottomBar.getHeight() / 2) + AppConfig.boldFont.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
            g.setFont(AppConfig.plainFont);

        }
    }

    private void requestScores(int title)
    {

        // The date goes into the query as year-month-day with no zero padding. Calendar months
        // start at 0, hence the + 1, so month 3 and day 7 are written as 3 and 7.
        Calendar calendar = Calendar.getInstance();
        System.out.println("Date: " + calendar.getTime());
        long dd = calendar.get(Calendar.DATE);
        long mm = calendar.get(Calendar.MONTH) + 1;
        long yy = calendar.get(Calendar.YEAR);
        String date = yy + "-" + mm + "-" + dd;
        System.out.println("dd: " + dd + " mm: " + mm + " yy: " + yy);
        // List 0 needs no fetch: it switches to the local arrays and closes the panel at once. An
        // index above 3 matches no branch and changes nothing.
        if (title == 0)
        {
            //Load local Scores
            loading = false;
            this.titleIndex = title;
            showOptions = false;
            return;
        }
        else if (title == 1)
        {
            //Load today top
            this.titleIndex = title;
            // loading is set before the thread starts, so keyPressed ignores input from that
            // moment on.
            loading = true;
            // The three remote lists each ask for ten records and differ only in the sort
            // parameter: day, month or year.
            String url = "http://games.example/misc/getscore.aspx?date=" + date + "&Pid=" + AppConfig.appId + "&sort=day&totalRec=" + 10;
            System.out.println("URL: " + url);
            fetchInBackground(url);
        }
        else if (title == 2)
        {
            //Load month top
            this.titleIndex = title;
            loading = true;
            String url = "http://games.example/misc/getscore.aspx?date=" + date + "&Pid=" + AppConfig.appId + "&sort=month&totalRec=" + 10;
            System.out.println("URL: " + url);
            fetchInBackground(url);
        }
        else if (title == 3)
        {
             //Load year top
            this.titleIndex = title;
            loading = true;
            String url = "http://games.example/misc/getscore.aspx?date=" + date + "&Pid=" + AppConfig.appId + "&sort=year&totalRec=" + 10;
            System.out.println("URL: " + url);
            fetchInBackground(url);
        }

    }

    private void fetchInBackground(final String url)
    {

        // The request runs on its own thread, so the event thread keeps repainting the loading
        // animation meanwhile.
        try
        {
            Thread thread = new Thread(new ScoreFetchTask(this, url));
            thread.start();
        }
        catch (Exception e)
        {
            System.out.println("Tinvokeapp: Exception Found = " + e);
        }
    }

    /**
     * Handles Pointer Press Events
     */
    protected final void pointerPressed(int x, int y)
    {

        // Presses matter only while the panel is open, where the position is passed to the panel
        // to move its selection.
        if (showOptions)
        {
            //option mode
            menu.buttonMenu.setPointer(x, y);
        }
        repaint();
    }

    /**
     * Handles Pointer Released Events
     */
    protected final void pointerReleased(int x, int y)
    {
        // A release on the left half of the bottom bar acts as key -6, and on the right half as
        // key -7.
        if (x > 0 && x < getWidth() / 2 && y > getHeight() - ImageLoader.bottomBar.getHeight() && y < getHeight())
        {
            keyPressed(-6);
        }
        else if (x > getWidth() / 2 && x < getWidth() && y > getHeight() - ImageLoader.bottomBar.getHeight() && y < getHeight())
        {
            keyPressed(-7);
        }
        else
        {
            // A release anywhere outside the bottom bar while options are open applies the panel's
            // current selection, unless a fetch is still running, as keyPressed does.
            if (showOptions && !loading)
            {
                //option mode
                requestScores(menu.buttonMenu.selected);
            }
        }
        repaint();
    }

    public final void keyPressed(int code)
    {
        // While a fetch is running every key is ignored, but the canvas is still repainted.
        if (!loading)
        {
            switch (code)
            {
                // The '5' key acts as fire alongside -5.
                case KEY_NUM5:
                case -5:
                    // Fire applies the panel's current selection, and does nothing while the panel
                    // is closed.
                    if (showOptions)
                    {
                        //in option mode
                        requestScores(menu.buttonMenu.selected);
                    }
                    break;
                // -6 opens the panel listing the four titles, or applies the selection if the
                // panel is already open.
                case -6:
                    if (!showOptions)
                    {
                        //open the options panel
                        menu.buttonMenu.setup("Diamonds Stack", titles, ImageLoader.menuBar1, ImageLoader.menuBar, 0, getWidth(), 0, getHeight());
                        showOptions = true;
                    }
                    else
                    {
                        //in option mode
                        if (showOptions)
                        {
                            requestScores(menu.buttonMenu.selected);
                        }

                    }
                    break;
                case -7:
                    // -7 closes the panel if it is open. Otherwise it resets to the local list,
                    // stops the timer and returns to the main menu.
                    if (!showOptions)
                    {
                        //goto main menu
                        titleIndex = 0;
                        stopTimer();
                        menu.showMenu();
                    }
                    else
                    {
                        if (showOptions)
                        {
                            showOptions = false;
                        }
                    }
                    break;

            }
        }
        repaint();
    }

    /**
     * Starts the timer that ticks once a second
     */
    public final void startTimer()
    {
        // Calling this while a timer already exists does nothing; the first tick comes after 100
        // ms, then one every 1000 ms.
        if (clock == null)
        {
            clock = new Timer();
            clock.schedule(new TickTask(this, this), 100, 1000);
        }
    }

    /**
     * Stops the timer
     */
    public final void stopTimer()
    {
        if (clock != null)
        {
            // A cancelled Timer cannot schedule again, so the field is cleared and the next
            // startTimer creates a new one.
            clock.cancel();
            clock = null;
        }
    }

    /**
     * Called by the timer once a second; counts ticks and repaints.
     */
    public final void tick()
    {

        tickCount++;
        repaint();
    }


    //handle score response from http client
    static void handleScoreResponse(ScoreCanvas canvas, String response)
    {
        // The reply is trimmed and passed through the options panel's sanitize; only text that
        // starts with <Root> goes to the parser.
        String score = canvas.optionsPanel.sanitize(response.trim());
        System.out.println("Score Response: " + score);
        if (score.startsWith("<Root>"))
        {
            canvas.parser.parse(score);
        }
        else
        {
            // Any other reply falls back to the local list, clears loading and shows a two-second
            // error alert. When the alert times out, the display returns to the screen that was
            // current before it.
            canvas.titleIndex = 0;
            loading = false;
            String msg = "No record found. Please try again later";
            try
            {
                Alert alert = new Alert("", msg, null, AlertType.ERROR);
                alert.setTimeout(2000);
                canvas.menu.splash.starter.setScreen(alert);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // The panel is closed on both paths.
        canvas.showOptions = false;
    }
}

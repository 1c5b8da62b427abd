/*
 * Full-screen notice of an available update, with a bottom bar labelled Download and Exit. Taps on
 * the bar and key presses both end in keyPressed. There, -6 clears the stored prefs, writes one
 * "0" entry and starts a download of the configured link, and -7 exits through AdController; other
 * codes are ignored. The controller passed in is only stored.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class UpdateCanvas extends Canvas
{

    protected UpdateCanvas(AdController controller)
    {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.controller = controller;
        setFullScreenMode(true);
    }

    protected final void paint(Graphics g)
    {
        String exitLabel = "Exit";
        String downloadLabel = "Download";
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        g.drawString("Update available for", getWidth() / 2, getHeight() / 2 - font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        g.drawString("Diamonds Stack", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        // Both labels are non-empty literals, so the bar is always drawn.
        if(downloadLabel.length() > 0 || exitLabel.length() > 0)
        {
            g.setColor(255, 255, 255);
            g.fillRect(0, getHeight() - font.getHeight(), getWidth(), font.getHeight());
            g.setColor(0);
            g.setFont(font);
            // Past 320 px each label is centred in its half of the bar. At width 360, a 60 px
            // Download label sits at 90 - 30 = 60, and it is clamped at 0.
            if(getWidth() > 320)
            {
                int x = 0;
                if((x = getWidth() / 4 - font.stringWidth(downloadLabel) / 2) < 0)
                    x = 0;
                if(downloadLabel.length() > 0)
                    g.drawString(downloadLabel, x, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                x = getWidth() / 2 + getWidth() / 4 - font.stringWidth(exitLabel) / 2;
                if(exitLabel.length() > 0)
                    g.drawString(exitLabel, x, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            } else
            {
                // Narrow screens pin Download 2 px from the left edge and right-align Exit.
                if(downloadLabel.length() > 0)
                    g.drawString(downloadLabel, 2, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                if(exitLabel.length() > 0)
                    g.drawString(exitLabel, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            }
            g.setFont(font);
        }
    }

    /**
     * The tap zone is two font heights tall, twice the drawn bar. Its bounds are exclusive, so a
     * tap on the exact middle column or on an edge does nothing.
     */
    protected final void pointerReleased(int x, int y)
    {
        // left half of the bottom bar acts as the left soft key, right half as the right one
        if(x > 0 && x < getWidth() / 2 && y > getHeight() - (font.getHeight() << 1) && y < getHeight())
            keyPressed(-6);
        else
        if(x > getWidth() / 2 && x < getWidth() && y > getHeight() - (font.getHeight() << 1) && y < getHeight())
            keyPressed(-7);
    }

    protected final void keyPressed(int keyCode)
    {
        switch(keyCode)
        {
        case -7:
            AdController.exit();
            return;

        case -6:
            AdController.prefs.clear();
            AdController.prefs.write("0", "0");
            AdController.startDownload(Constants.downloadLink);
            return;
        }
    }

    private AdController controller;
    private Font font;
}

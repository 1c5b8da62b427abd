package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen prompt offering a download or exit, laid out as soft-key labels in a bottom bar.
 */
final class UpdateCanvas extends Canvas
{

    protected UpdateCanvas(AdController controller)
    {
        font = Font.getFont(0, 0, 8);
        midlet = controller;
        setFullScreenMode(true);
    }

    protected final void paint(Graphics g)
    {
        String s = "Exit";
        String s1 = "Download";
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        g.drawString("Update available for", getWidth() / 2, getHeight() / 2 - font.getHeight(), 17);
        g.drawString("Diamonds Stack", getWidth() / 2, getHeight() / 2, 17);
        if(s1.length() > 0 || s.length() > 0)
        {
            g.setColor(255, 255, 255);
            g.fillRect(0, getHeight() - font.getHeight(), getWidth(), font.getHeight());
            g.setColor(0);
            g.setFont(font);
            // Wide screens centre each label in its own half; narrower ones pin the labels to the
            // left and right edges.
            if(((Displayable)this).getWidth() > 320)
            {
                int i = 0;
                if((i = ((Displayable)this).getWidth() / 4 - font.stringWidth(s1) / 2) < 0)
                    i = 0;
                if(s1.length() > 0)
                    g.drawString(s1, i, ((Displayable)this).getHeight(), 36);
                i = ((Displayable)this).getWidth() / 2 + ((Displayable)this).getWidth() / 4 - font.stringWidth(s) / 2;
                if(s.length() > 0)
                    g.drawString(s, i, ((Displayable)this).getHeight(), 36);
            } else
            {
                if(s1.length() > 0)
                    g.drawString(s1, 2, ((Displayable)this).getHeight(), 36);
                if(s.length() > 0)
                    g.drawString(s, ((Displayable)this).getWidth(), ((Displayable)this).getHeight(), 40);
            }
            g.setFont(font);
        }
    }

    protected final void pointerReleased(int i, int j)
    {
        // left half of the bottom bar acts as the left soft key, right half as the right one
        if(i > 0 && i < getWidth() / 2 && j > getHeight() - (font.getHeight() << 1) && j < getHeight())
            keyPressed(-6);
        else
        if(i > getWidth() / 2 && i < getWidth() && j > getHeight() - (font.getHeight() << 1) && j < getHeight())
            keyPressed(-7);
    }

    protected final void keyPressed(int i)
    {
        switch(i)
        {
        case -7:
            AdController.exit();
            return;

        case -6:
            // Clears the stored preferences and writes one entry before starting the download.
            AdController.prefs.clear();
            AdController.prefs.write("0", "0");
            AdController.startDownload(Constants.downloadLink);
            return;
        }
    }

    private AdController midlet;
    private Font font;
}

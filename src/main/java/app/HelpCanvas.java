/*
 * Shows help text that can scroll, full screen, with a Back label on a bottom bar, and returns to
 * the main menu canvas on the right soft key. Key presses and pointer drags are passed to the
 * ScrollText as scroll codes. Pointer releases on the bottom bar are turned into soft key codes
 * and sent through keyPressed. setHelpText must run before the first paint, since paint and
 * keyPressed both use the text object it creates.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class HelpCanvas extends Canvas {

    /**
     * Text Object to handle Lines of Text with Scrolling
     */
    private ScrollText helpText;
    private MainMenuCanvas parent;
    /**
     * Y position of the last pointer press; drags compare against it to pick a scroll direction.
     */
    private int lastPointerY = 0;

    public HelpCanvas(MainMenuCanvas menu) {
        parent = menu;
        setFullScreenMode(true);
    }

    /**
     * Sets Text and Update Instructions Text from this method
     *
     * @param ins Instructions text
     */
    public final void setHelpText(String ins) {
        // Text of length 0 or 1 is replaced by a fallback message; the height of the text area
        // leaves out the bottom bar.
        if (ins.length() > 1)
            helpText = new ScrollText(ins, getWidth(), getHeight() - ImageLoader.bottomBar.getHeight());
        else
            helpText = new ScrollText("No Help file found", getWidth(), getHeight() - ImageLoader.bottomBar.getHeight());
    }

    /**
     * Paint Instructions.
     *
     * @param g Graphics Object
     */
    public final void paint(Graphics g) {
        g.setFont(AppConfig.plainFont);
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Paint Text
        helpText.paint(g);
        g.setColor(255, 255, 255);
    
        g.setFont(AppConfig.boldFont);
        // Restores a clip covering the whole canvas, so the button bar is drawn whatever clip the
        // text painting left behind.
        g.setClip(0, 0, getWidth(), getHeight());
        drawButtons(g, "", "Back");
    }

    private void drawButtons(Graphics g, String menu, String cmd)
    {
        // A label of one character or less counts as absent; the bar image is drawn twice,
        // right-aligned and then left-aligned on the centre, to cover both halves.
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
            // The right label is centred in the right half: with width 240, bar width 120 and
            // label width 30, x is 120 + 60 - 15 = 165.
            if (cmd.length() > 1)
                g.drawString(
                        cmd,
                        (getWidth() / 2) + ((ImageLoader.bottomBar.getWidth() / 2) - AppConfig.boldFont.stringWidth(cmd) / 2),
                        getHeight() - ((ImageLoader.bottomBar.getHeight() / 2) + AppConfig.boldFont.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
            g.setFont(AppConfig.plainFont);

        }
    }

    /**
     * Handles Pointer Press Events
     */
    protected final void pointerPressed(int x, int y) {
        lastPointerY = y;
        repaint();
    }

    /**
     * Handles Pointer Released Events
     */
    protected final void pointerReleased(int x, int y) {
        // A release on the left half of the bar acts as key -6, and on the right half as key -7.
        if (x > 0 && x < getWidth() / 2 && y > getHeight() - ImageLoader.bottomBar.getHeight() && y < getHeight()) {
            keyPressed(-6);
        } else if (x > getWidth() / 2 && x < getWidth() && y > getHeight() - ImageLoader.bottomBar.getHeight() && y < getHeight()) {
            keyPressed(-7);
        }
        repaint();
    }

    /**
     * Handles Pointer Drag Events
     */
    protected final void pointerDragged(int x, int y) {
        // lastPointerY is set only on press, so each drag event scrolls by comparing against the
        // press point: below it sends -2, above it sends -1.
        if (y > lastPointerY) {
            helpText.handleKey(-2);
        } else if (y < lastPointerY) {
            helpText.handleKey(-1);
        }
        repaint();
    }

    /**
     * Handles KeyPress as well
     *
     * @param keyCode key code
     */
    public final void keyPressed(int keyCode) {
        // Every key goes to the text first; -7 then switches the display back to the menu canvas
        // and tells it to show its menu.
        helpText.handleKey(keyCode);
        switch (keyCode) {
            case -7:
                this.parent.splash.starter.setScreen(parent);
                parent.showMenu();
                break;
        }
        repaint();
    }
}

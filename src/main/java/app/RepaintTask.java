package app;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Timer task that advances the main menu state and then requests a repaint.
 */
final class RepaintTask extends TimerTask
{
    public RepaintTask(MainMenuCanvas maincanvas)
    {
        game = maincanvas;
    }

    public final void run()
    {
        game.onTick();
        ((Canvas)game).repaint();
    }

    private MainMenuCanvas game;
}

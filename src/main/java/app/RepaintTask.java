/*
 * Timer tick for the main menu: runs its onTick handler, then requests a repaint.
 */
package app;

import java.util.TimerTask;

final class RepaintTask extends TimerTask
{
    public RepaintTask(MainMenuCanvas menu)
    {
        this.menu = menu;
    }

    public final void run()
    {
        menu.onTick();
        menu.repaint();
    }

    private MainMenuCanvas menu;
}

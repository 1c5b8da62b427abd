package app;

import java.util.TimerTask;

/**
 * Splash timer task: each run repaints the splash, whose paint advances the bar and opens the
 * menu after the last frame.
 */
final class SplashTask extends TimerTask
{
    public SplashTask(SplashCanvas canvas)
    {
        splash = canvas;
    }

    public final void run()
    {
        // repaint only asks for a paint; the paint itself runs later, on the event thread.
        splash.repaint();
    }

    private SplashCanvas splash;
}

package app;

import java.util.TimerTask;

/**
 * Score screen timer task: each run calls tick, which repaints and so drives the loading
 * animation.
 */
final class TickTask extends TimerTask
{
    public TickTask(ScoreCanvas canvas, ScoreCanvas listener)
    {
        this.listener = listener;
    }

    public final void run()
    {
        // This runs on the Timer's thread, not on the display's event thread.
        listener.tick();
    }

    private ScoreCanvas listener;
}

/*
 * Wraps one media player for a single WAV clip: load creates and prefetches it, play starts it
 * again, and release frees it so that load can build it anew.
 */
package app;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class SoundPlayer
{
    private Player player;



    /**
     * The game argument is not kept.
     */
    public SoundPlayer(GameCanvas game)
    {

    }
    /**
     * The argument is not used; before load, or after release, play does nothing.
     */
    public final void play(int i)
    {
        try
        {

            if (player == null) return;
            // Stopping first halts a clip that is still playing before start is called.
            player.stop();
            player.setLoopCount(1);
            player.start();
        }
        catch (Exception e)
        {
              System.out.println("play ex ==> " + e);
        }
    }
    public final void release()
    {
        if (player != null)
        {
            try
            {
                player.stop();
                player.deallocate();
                player = null;
                System.gc();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public final void load()
    {
        try
        {
            // Repeated calls keep the existing player.
            if (player != null) return;

            player = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/crack_2.wav"), "audio/x-wav");

            if (player == null)
            {
                return;
            }

            player.setLoopCount(1);
            // Realizing and prefetching now lets play start with less delay.
            player.realize();
            player.prefetch();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("MediaException in my sound ==>" + e);
        }
    }

}

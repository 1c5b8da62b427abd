/*
 * Timer tick for the game canvas: unless paused it drops pieces, then it always requests ads and a
 * repaint.
 */
package app;

import java.util.TimerTask;

final class FrameTask extends TimerTask {

    public FrameTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        if (!canvas.paused) {
            canvas.dropPieces();
            canvas.dropToBottom();
        }
        canvas.requestAds();
        canvas.repaint();
    }
    private GameCanvas canvas;
}

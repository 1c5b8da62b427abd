package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import app.Host;

// The update prompt's job: Download clears the library's prefs and hands on the link; Exit ends
// the MIDlet.
public class UpdateCanvasTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    @Test
    public void downloadHandsOnTheLinkAndExitEndsTheMidlet() {
        UpdateCanvas prompt = new UpdateCanvas(new AdController(Host.midlet));
        AdController.prefs.write("seen", "1");
        Host.requests.clear();
        // The bottom-left corner is Download and the bottom-right corner is Exit.
        Host.onHost(() -> prompt.pointerReleased(10, 315));
        // Download leaves the prefs holding only key "0" with value "0", so "seen" is gone.
        assertEquals(1, AdController.prefs.size());
        assertEquals("0", AdController.prefs.get("0"));
        assertEquals(Constants.downloadLink, Host.requests.get(0));
        int ended = Host.ended();
        Host.onHost(() -> prompt.pointerReleased(230, 315));
        assertEquals(ended + 1, Host.ended());
    }
}

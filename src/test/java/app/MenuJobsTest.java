/*
 * Drives the main menu of the running game through Host and checks what a player would see or
 * cause. The tests tap rows and banners, and call paint and sizeChanged through Host.onHost. They
 * then check painted pixels, the current screen, the URLs handed to the platform and the count of
 * ended MIDlets. menuPixel paints the menu into a 240×320 off-screen image and reads back one
 * pixel. Most tests call Host.toMenu first, because the game and Host's static state stay shared
 * from test to test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// The jobs of the main menu, as a player does them in the started game.
public class MenuJobsTest {

    @BeforeClass
    public static void startGame() throws Exception {
        // JUnit runs this once for the whole class, so every test works on the same started game.
        Host.start();
    }

    // the colour the menu paints at (x, y)
    private static int menuPixel(int x, int y) {
        // The image is the 240×320 size that aScreenNeither240WideNor320HighIsNotSupported
        // restores in its finally block.
        Image screen = Image.createImage(240, 320);
        Host.onHost(() -> Host.menu.paint(screen.getGraphics()));
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Masking keeps only the 0xRRGGBB part, so 0xff123456 compares as 0x123456 and the
        // expected values carry no alpha.
        return pixel[0] & 0xffffff;
    }

    @Test
    public void startShowsTheMenuBetweenTwoBanners() {
        Host.toMenu();
        // The same colour is expected near the top edge (y 10) and near the bottom edge (y 310),
        // with the first menu row's colour between them.
        assertEquals(9979675, menuPixel(5, 10));
        assertEquals(0xdcdcdc, menuPixel(60, Host.menuRow(0)));
        assertEquals(9979675, menuPixel(5, 310));
    }

    @Test
    public void playOffersBallSetsAndStartsAGameOfThatSet() {
        // Host.play starts a game of a set, and the private pieces field is read back: set 0 holds
        // 3 balls and set 1 holds 4.
        assertEquals(3, ((Ball[]) Host.get(Host.play(0), "pieces")).length);
        assertEquals(4, ((Ball[]) Host.get(Host.play(1), "pieces")).length);
        Host.toMenu();
        Host.tapMenu(Host.menuRow(0));
        // Back leaves the ball sets for the menu's own entries
        Host.onHost(() -> Host.menu.pointerReleased(180, 310));
        // Row 4 reaching HelpCanvas shows that the menu's own entries are back after the ball
        // sets.
        Host.tapMenu(Host.menuRow(4));
        Host.until(() -> Host.current() instanceof HelpCanvas);
    }

    @Test
    public void freeAppsAndRemoveAdsHandTheirUrlsToThePlatform() {
        Host.toMenu();
        // Clearing the list makes index 0 the row 2 request and index 1 the row 3 request.
        Host.requests.clear();
        Host.tapMenu(Host.menuRow(2));
        Host.tapMenu(Host.menuRow(3));
        assertEquals(AppConfig.siteUrl, Host.requests.get(0));
        assertTrue(Host.requests.get(1).startsWith("http://"));
        // Handing a URL to the platform leaves the menu as the current screen.
        assertEquals(Host.menu, Host.current());
    }

    @Test
    public void aboutAndHelpShowScrollingTextAndGoBack() {
        // Rows 5 and 4 both open a HelpCanvas; only row 5 gets the scrolling checks.
        for (int row = 5; row >= 4; row--) {
            Host.toMenu();
            Host.tapMenu(Host.menuRow(row));
            Host.until(() -> Host.current() instanceof HelpCanvas);
            HelpCanvas help = (HelpCanvas) Host.current();
            if (row == 5) {
                // a text longer than the page, whatever the machine's fonts
                Host.onHost(() -> {
                    help.setHelpText(String.join(" ", java.util.Collections.nCopies(400, "word")));
                    // A press followed by a drag 50 pixels down is expected to move the static
                    // ScrollText.scrollOffset above 0.
                    help.pointerPressed(100, 150);
                    help.pointerDragged(100, 200);
                });
                assertTrue(ScrollText.scrollOffset > 0);
                // Key -1 takes the offset back to 0, and key -2 moves it forward again.
                Host.onHost(() -> help.keyPressed(-1));
                assertEquals(0, ScrollText.scrollOffset);
                Host.onHost(() -> help.keyPressed(-2));
                assertTrue(ScrollText.scrollOffset > 0);
            }
            // A release at (180, 310) is Back, the same point the ball sets use.
            Host.onHost(() -> help.pointerReleased(180, 310));
            Host.until(() -> Host.current() == Host.menu);
        }
    }

    @Test
    public void exitEndsTheMidlet() {
        Host.toMenu();
        // The count is compared with its value before the tap, because earlier tests may have
        // ended the MIDlet already.
        int before = Host.ended();
        Host.tapMenu(Host.menuRow(6));
        assertEquals(before + 1, Host.ended());
    }

    @Test
    public void aTapOnABannerOpensItsLink() {
        Host.toMenu();
        Host.requests.clear();
        Host.onHost(() -> {
            // A press and release on each banner, at y 10 and y 310, should give exactly two
            // requests.
            Host.menu.pointerPressed(120, 10);
            Host.menu.pointerReleased(120, 10);
            Host.menu.pointerPressed(120, 310);
            Host.menu.pointerReleased(120, 310);
        });
        assertEquals(2, Host.requests.size());
    }

    @Test
    public void aScreenNeither240WideNor320HighIsNotSupported() {
        Host.toMenu();
        try {
            Host.onHost(() -> Host.menu.sizeChanged(240, 200));
            // With the width still 240, the menu paints 0xe6c896 at (5, 100); at 200×200 that
            // pixel stays 0.
            assertEquals(0xe6c896, menuPixel(5, 100));
            Host.onHost(() -> Host.menu.sizeChanged(200, 200));
            assertEquals(0, menuPixel(5, 100));
        } finally {
            // Restoring 240×320 lets the later tests in this shared game see the normal menu.
            Host.onHost(() -> Host.menu.sizeChanged(240, 320));
        }
    }
}

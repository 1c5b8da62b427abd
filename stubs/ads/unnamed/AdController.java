// Stand-in for the ad library's controller: there is no ad service here. It paints a plain "Ad"
// banner at the top and bottom of the area it is given, opens the banner's link through the
// platform, and only logs refreshes. It shows UpdateCanvas when the application property
// Update-Available is true.
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdController
{
    public static boolean topPressed = false;
    public static boolean bottomPressed = false;
    public static Prefs prefs = new Prefs();

    private static final String adLink = "http://games.example/ads";
    private static final int bannerHeight = 20;
    private static MIDlet midlet;
    private static AdController controller;
    private static boolean started = false;
    private static int width;
    private static int top;
    private static int bottom;
    private static int background = 0;

    public AdController(MIDlet midlet)
    {
        AdController.midlet = midlet;
        controller = this;
    }

    public static void init(int width, int height, int top, int bottom)
    {
        setArea(width, height, top, bottom);
    }

    public static void start()
    {
        started = true;
        if ("true".equals(midlet.getAppProperty("Update-Available")))
            Display.getDisplay(midlet).setCurrent(new UpdateCanvas(controller));
    }

    // the top banner starts at top and the bottom banner ends at bottom
    public static void setArea(int width, int height, int top, int bottom)
    {
        AdController.width = width;
        AdController.top = top;
        AdController.bottom = bottom;
    }

    public static void setBackground(int color)
    {
        background = color;
    }

    public static void paintTop(Graphics g)
    {
        paintBanner(g, top);
    }

    public static void paintBottom(Graphics g)
    {
        paintBanner(g, bottom - bannerHeight);
    }

    private static void paintBanner(Graphics g, int y)
    {
        if (!started)
            return;
        g.setColor(background);
        g.fillRect(0, y, width, bannerHeight);
        g.setColor(0xffffff);
        g.drawString("Ad", width / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
    }

    // the banners keep the same margin from the top and the bottom edge
    public static int getTopHeight()
    {
        return top + bannerHeight;
    }

    public static int getBottomHeight()
    {
        return top + bannerHeight;
    }

    public static boolean hasTopAd()
    {
        return started;
    }

    public static boolean hasBottomAd()
    {
        return started;
    }

    public static void setTopPressed(boolean pressed)
    {
        topPressed = pressed;
    }

    public static void setBottomPressed(boolean pressed)
    {
        bottomPressed = pressed;
    }

    public static void openTopAd()
    {
        startDownload(adLink);
    }

    public static void openBottomAd()
    {
        startDownload(adLink);
    }

    public static void requestAds()
    {
        System.out.println("AdController: no ad server, refresh skipped");
    }

    // hands the link to the platform, as StartMidlet.openUrl does
    public static void startDownload(String url)
    {
        try
        {
            if (midlet.platformRequest(url))
                exit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void exit()
    {
        midlet.notifyDestroyed();
    }

    // the library's stored preferences
    public static final class Prefs extends Hashtable
    {
        public void write(String key, String value)
        {
            put(key, value);
        }
    }
}

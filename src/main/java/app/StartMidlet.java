/*
 * Starts the application: the constructor shows the splash canvas, startApp starts the ad
 * controller, and setScreen is the one place that changes what the display shows. openUrl hands a
 * link to the platform and exits when the platform requires it.
 */
package app;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AdController;

public class StartMidlet extends MIDlet {
    public Display display;
    private SplashCanvas page;

    public StartMidlet() {
        System.gc(); //clear space
        // The display is fetched after the splash is built and before setScreen, which needs it.
        page= new SplashCanvas(this);

        System.out.println("Welcome pageeeeeeeee=" + page);
        display = Display.getDisplay(this);
        this.setScreen(page);
    }

    public void startApp() {
       try {
                System.gc();
                // startApp can run again after a pause, and each run repeats the ad controller
                // setup.
                new AdController(this);
                AdController.init(240, 320, 2, 300);
                AdController.start();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openUrl(String url) {
        try {
            System.out
                    .println("url........." + url);
            // platformRequest returns true when the MIDlet must exit before the request can be
            // handled, so only then is the app destroyed.
            if (!platformRequest(url)) {
                return;
            }
            destroyApp(true);
        } catch (ConnectionNotFoundException ex) {
            // Every failure shows the same two-second alert about connection settings.
            Alert alert = new Alert("Error Found");
            alert.setString("Please check your GPRS connection settings...");
            alert.setTimeout(2000);
            setScreen(alert);
        } catch (SecurityException ex) {
            Alert alert = new Alert("Error Found");
            alert.setString("Please check your GPRS connection settings...");
            alert.setTimeout(2000);
            setScreen(alert);
        } catch (Exception ex) {
            Alert alert = new Alert("Error Found");
            alert.setString("Please check your GPRS connection settings...");
            alert.setTimeout(2000);
            setScreen(alert);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        try {
            System.gc(); //clear space
            // notifyDestroyed ends the MIDlet; any exception here is ignored.
            notifyDestroyed();
        } catch (Exception e) {
        }

    }

    public final void setScreen(Displayable page) {
        display.setCurrent(page);
    }
}

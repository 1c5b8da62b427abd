package app;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks the player's name for a total worth sharing, stores name and total in the local score
 * table and sends them to the score server on a background thread.
 */
final class HighScoreStore implements CommandListener, Runnable {

    private GameCanvas game;
    private TextBox nameBox;
    private Command ok = new Command("OK", Command.OK, 1);
    private Command cancel = new Command("Cancel", Command.CANCEL, 2);
    private int total;
    private String submitUrl;

    public HighScoreStore(GameCanvas game) {
        this.game = game;
    }

    public final void submitScore(int total) {
        this.total = total;
        // The box takes at most 15 characters of any kind.
        this.nameBox = new TextBox("Enter your name", "", 15, TextField.ANY);
        this.nameBox.addCommand(this.ok);
        this.nameBox.addCommand(this.cancel);
        this.nameBox.setCommandListener(this);
        this.game.menu.splash.starter.setScreen(this.nameBox);
    }

    /**
     * OK with a name stores and sends the score; OK with an empty name leaves the box up. Both
     * OK and Cancel then return to the main menu.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.ok) {
            // A name of only spaces trims to empty and so counts as no name.
            String name = this.nameBox.getString().trim();
            if (name.length() == 0) {
                // Returning here skips showMenu, so the name box stays up until a name or Cancel
                // is given.
                return;
            }
            this.game.menu.scoreStore.saveScore(name, this.total);
            // the date is built as ScoreCanvas builds it: yyyy-m-d without zero padding
            Calendar calendar = Calendar.getInstance();
            String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
            // The thread started below reads submitUrl, so it is set before that thread starts.
            // The name is encoded, so "Ann Lee" goes out as "Ann%20Lee".
            this.submitUrl = "http://games.example/misc/submitscore.aspx?name=" + encode(name) + "&score=" + this.total + "&Pid=" + AppConfig.appId + "&date=" + date;
        }
        // the menu comes first, so that a failed send's alert shows over it
        this.game.menu.showMenu();
        if (command == this.ok) {
            // The request blocks until the reply comes, so it runs on its own thread, not on the
            // event thread.
            new Thread(this).start();
        }
    }

    // sends the score; a failed send shows a two-second alert
    public final void run() {
        // get gives "" on a failed request, and also when the server answers with an empty body,
        // so both cases show the alert.
        if (ScoreFetchTask.get(this.submitUrl).length() == 0) {
            Alert alert = new Alert("Error Found");
            alert.setString("Please check your GPRS connection settings...");
            alert.setTimeout(2000);
            this.game.menu.splash.starter.setScreen(alert);
        }
    }

    // URL-encodes the UTF-8 bytes of s, keeping letters, digits and "-_.*"
    private static String encode(String s) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = s.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                // Masking makes the byte unsigned, so a non-ASCII byte such as 0xC3 comes out as
                // "%C3", not as a negative number.
                int b = bytes[i] & 0xff;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
                    out.append((char) b);
                } else {
                    out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
                }
            }
        } catch (java.io.UnsupportedEncodingException ex) {
            // If the encoding is refused, nothing has been appended and "" is returned.
            ex.printStackTrace();
        }
        return out.toString();
    }
}

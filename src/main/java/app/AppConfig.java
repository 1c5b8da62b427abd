/*
 * Holds app-wide settings that the canvases share: the app and country ids, the site address built
 * from them, the fonts, and the label arrays for the menus.
 */
package app;

import javax.microedition.lcdui.Font;

public final class AppConfig
{


    protected static String appId = "YOUR_APP_ID";

    private static String countryId = "10002";

    /**
     * Built once, when the class is initialized, from appId and countryId, so changing appId
     * afterwards does not change this string.
     */
    public static String siteUrl = "http://games.example/wap/index.aspx?Appid=" + appId + "&Cid=" + countryId;
    /**
     * All four fonts use the same small monospace face; the 2 variants match the plain and bold
     * ones, and ScoreCanvas uses boldFont2 for its title bar.
     */
    public static Font plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font plainFont2 = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font boldFont2 = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public final static String[] menuItems =
            {
                    "Play", "Score", "Free Apps", "Remove Ads", "About", "Help", "Exit"
            };
    public static final String[] ballSetOptions =
            {
                    "3 Ball Set", "4 Ball Set", "Random Ball Set"
            };

    public static final String[] soundOnMenu =
            {
                    "Continue", "Sound On", "Main Menu",
            };

    public static final String[] soundOffMenu =
            {
                    "Continue", "Sound Off", "Main Menu",
            };

    static
    {
        String[] pauseMenu = {"Continue", "Free Apps", "Main Menu"};
        String confirmExit[] = {"Do you want to quit game"};
    }
}

// Stand-in for the ad library's constants: no ad library can be had here, so this holds only
// what the game's code reads.
package unnamed;

public final class Constants
{
    public static String downloadLink = "http://games.example/download";
}

/* Stand-in for the game's director: the game is a host program we don't have. */
package Game;

public class DirectorMode {
    public static boolean invisible, time_run = true, weather_run = true;
}

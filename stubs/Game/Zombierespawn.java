/* Stand-in for the game's zombie spawner: the game is a host program we don't have. */
package Game;

public class Zombierespawn {
    public int fakenuming = 6;
}

/* Stand-in for the game's manufacture view: the game is a host program we don't have. */
package Game;

public class ProduceView {
    public boolean[] producecan = new boolean[4], produceaccess = new boolean[4];
}

/* Stand-in for the game's item creator: the game is a host program we don't have. */
package Game;

public class StuffCreater {
    /** Puts item code into the given slot of the given pack; the slot, or -1 when it cannot. */
    public int unitynumcreater(int code, int amount, int slot, int pack) {
        int[][] stock = MyPanel.humanpackstockind;
        if (slot < 0 || slot >= stock.length || pack < 0 || pack >= stock[slot].length
                || stock[slot][pack] != 0) return -1;
        stock[slot][pack] = code;
        return slot;
    }
}

/*
 * Stand-in for the game's main class. The game is a host program we don't have: this holds only the
 * static members the mod touches, with starting values that let every job show its effect, and
 * shows a plain window. No game loop, no drawing.
 */
package Game;

import javafx.application.Application;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class MyPanel extends Application {

    public static boolean god, deathed, timehour, notdanger;
    public static int heal = 100, kevlar = 90, hungered = 80, thirsted = 70, sleeped = 30,
            LV = 3, EXP = 120, skillpoint = 2, producepoint = 5, Difficulty = 1, hour = 8, minute = 30,
            modeKIND = 0;
    public static double healplayer = 60, kevlarplayer = 20, defense = 1.5, defensebase = 1.5,
            attackspeed = 1.0, attackspeedbase = 1.0, movespeed = 0.8, movespeedbase = 0.8,
            rainamounted, rainamount, sunnycloude = 0.5, r = 0.3, bright = 0.8;

    public static double[] ctheal = new double[301], ctkevlar = new double[301],
            ctthirst = new double[301], ctstrength = new double[301];
    public static float[] cthunger = new float[301];
    public static int[] cteamatekind = new int[301], cthandleid = new int[301],
            cthandlekind = new int[301], theal = {100, 80, 0, 45};
    public static String[] ctcode = new String[301];

    public static float[][] gunstatistic = new float[10][8];
    public static int[][] craftitemrested = {{2, 3}, {1, 4, 5}};
    public static boolean[] craftaccess = new boolean[3];

    /** Pack 0 is a storage box, pack 1 the player's pack. */
    private static final String[] PACK_NAMES = {"box", "player"};
    public static int[] humanpackstocknuming = {10, 20};
    public static int[][] humanpackstockind = new int[81][PACK_NAMES.length];

    public static StuffCreater stuffcreater = new StuffCreater();
    public static ProduceView ProduceView = new ProduceView();
    public static Zombierespawn Zombierespawn = new Zombierespawn();
    public static DirectorMode DirectorMode;

    static {
        ctcode[300] = "player";
        ctheal[300] = 60;
        ctkevlar[300] = 20;
        cthunger[300] = 40;
        ctthirst[300] = 35;
        ctstrength[300] = 10;
        // Teammates in slots 0 and 1 (1 is dead), a stranger in slot 2.
        ctheal[0] = 40; cteamatekind[0] = 1;
        ctheal[1] = 0;  cteamatekind[1] = 1;
        ctheal[2] = 50;
        // The player holds gun 2: capacity 30, 7 rounds left, durability 50.
        cthandlekind[300] = 1;
        cthandleid[300] = 2;
        gunstatistic[3][2] = 30;
        gunstatistic[8][2] = 7;
        gunstatistic[5][2] = 50;
        for (int slot = 0; slot < 3; slot++) humanpackstockind[slot][1] = 2001 + slot;
        humanpackstockind[0][0] = 6012;
    }

    public static int gethumpacknameid(String name) {
        for (int i = 0; i < PACK_NAMES.length; i++)
            if (PACK_NAMES[i].equals(name)) return i;
        return -1;
    }

    public static void changeMODE(int kind) {
        modeKIND = kind;
        if (DirectorMode == null) DirectorMode = new DirectorMode();
    }

    public static void changerain(double rain) {
        rainamount = rain;
    }

    @Override
    public void start(Stage stage) {
        stage.setTitle("Game stand-in");
        stage.setScene(new Scene(new Group(new Text(20, 40, "Game stand-in: the mod panel opens beside it.")), 420, 120));
        // Closing the game ends the process; the mod panel only minimises.
        stage.setOnCloseRequest(e -> System.exit(0));
        stage.show();
    }
}

/*
 * Starts the game's JavaFX application with Game.MyPanel as its application class, while a daemon
 * thread waits for that class to become usable and then opens a ModPanel on the Swing event
 * thread. The watcher stores the classes it finds in package-visible static fields, so those
 * fields stay null until it succeeds. Application.launch blocks the main thread until the JavaFX
 * application exits, which is why the panel is opened from a separate thread. Because the watcher
 * is a daemon, it never keeps the JVM alive on its own.
 */
package Game;

import javax.swing.SwingUtilities;

public class ModAgent {

    /**
     * Set only by the watcher, after Game.MyPanel loads and declares a field named god; null
     * before that.
     */
    static Class<?> gameClass;
    /**
     * Left null if the class cannot be loaded, because that failure is ignored.
     */
    static Class<?> directorModeClass;
    static Class<?> zombieRespawnClass;

    public static void main(String[] args) throws Exception {
        System.out.println("[Mod] === Dread Dawn Mod Loader ===");
        System.out.println("[Mod] Classpath injection mode");

        // Polls once per second until the game classes are available, then opens the mod panel.
        Thread watcher = new Thread(new Runnable() {
            public void run() {
                // 120 attempts at one second each give a limit of roughly two minutes.
                int maxAttempts = 120;
                Class<?> candidate = null;
                for (int i = 0; i < maxAttempts; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    try {
                        candidate = Class.forName("Game.MyPanel");
                        // If the class loads but lacks the field god, the exception skips the
                        // break and polling continues.
                        candidate.getDeclaredField("god");
                        break;
                    } catch (Exception e) {}
                }

                if (candidate == null) {
                    System.out.println("[Mod] ERROR: Game classes not found");
                    return;
                }

                gameClass = candidate;

                try {
                    directorModeClass = Class.forName("Game.DirectorMode");
                } catch (Exception e) {}

                try {
                    zombieRespawnClass = Class.forName("Game.Zombierespawn");
                } catch (Exception e) {}

                System.out.println("[Mod] Game classes loaded, launching panel...");

                try {
                    // A further three-second pause after the classes are found, before the panel
                    // is created.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    return;
                }

                // Swing components must be created on the event dispatch thread, not on the
                // watcher thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        new ModPanel();
                    }
                });
            }
        });
        watcher.setDaemon(true);
        watcher.setName("Mod-Watcher");
        watcher.start();

        System.out.println("[Mod] Loading Game.MyPanel (deferred init)...");
        // Passing false for initialize loads MyPanel without running its static initializers here;
        // they run when JavaFX first uses the class.
        Class<?> myPanelClass = Class.forName("Game.MyPanel", false,
                Thread.currentThread().getContextClassLoader());

        System.out.println("[Mod] Calling Application.launch()...");
        // Application is reached by reflection, so this class has no compile-time reference to
        // JavaFX.
        Class<?> appClass = Class.forName("javafx.application.Application");
        // launch is static, hence the null target.
        appClass.getMethod("launch", Class.class, String[].class)
                .invoke(null, myPanelClass, args);
    }
}

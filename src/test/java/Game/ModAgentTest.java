/*
 * Starts the agent's main method as a user would and waits for the mod panel window to appear. It
 * checks that the agent found the game and director classes and that the panel was built with its
 * tabs. It then checks that closing the panel only minimises it, and that the launch returns once
 * the JavaFX platform exits.
 */
package Game;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import org.junit.jupiter.api.Test;

class ModAgentTest {

    @Test
    void mainLaunchesTheGameThenOpensThePanel() throws Exception {
        // Clearing both class fields and setting an out-of-range brightness means the assertions
        // below can only pass if main itself resolves the classes and changes the brightness.
        ModAgent.gameClass = null;
        ModAgent.directorModeClass = null;
        MyPanel.bright = 2.0;
        // main runs on its own thread because it does not return until the JavaFX application
        // ends. The join below relies on this.
        Thread game = new Thread(() -> {
            try { ModAgent.main(new String[0]); } catch (Exception e) { throw new RuntimeException(e); }
        });
        game.start();

        ModPanel panel = null;
        // Polls every 100 ms for up to 150 rounds, about 15 seconds, until a ModPanel frame is
        // showing.
        for (int i = 0; i < 150 && panel == null; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames())
                if (f instanceof ModPanel && f.isShowing()) panel = (ModPanel) f;
        }
        assertNotNull(panel, "the mod panel did not open");
        assertSame(MyPanel.class, ModAgent.gameClass);
        assertSame(DirectorMode.class, ModAgent.directorModeClass);
        assertNotNull(panel.getIconImage());
        // Brightness starts at 2.0 and is expected at 0.5 once the panel is up.
        assertEquals(0.5, MyPanel.bright);
        JTabbedPane tabs = (JTabbedPane) panel.getContentPane().getComponent(0);
        assertEquals(5, tabs.getTabCount());
        assertEquals("物品", tabs.getTitleAt(4));

        final ModPanel shown = panel;
        SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
        // After a close request the frame is iconified and still displayable, so closing hides the
        // panel without disposing of it.
        assertEquals(Frame.ICONIFIED, panel.getState());
        assertTrue(panel.isDisplayable());

        Platform.exit();
        game.join(10000);
        assertFalse(game.isAlive(), "Application.launch did not return");
        SwingUtilities.invokeAndWait(shown::dispose);
    }
}

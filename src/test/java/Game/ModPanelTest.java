/*
 * Clicks the mod panel's own Swing controls on the event thread, then checks the static fields of
 * MyPanel and DirectorMode that each control should change. Controls are found by their visible
 * caption: row() takes the parent of the label or button with that text, and in() or find() then
 * search that row for the first component of a type. All tests share one panel and the static game
 * state, and test order is not fixed. So every check-box test ticks its box again to turn the lock
 * off, and tests put shared values back. Locks act from a background thread, which is why reads
 * follow a sleep.
 */
package Game;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drives the panel's own controls, as a user would, against the game stand-in. */
class ModPanelTest {

    /**
     * One panel serves every test. It is built once after the game fields below are seeded, so its
     * controls read those values on creation.
     */
    static ModPanel panel;

    @BeforeAll
    static void open() throws Exception {
        ModAgent.gameClass = MyPanel.class;
        ModAgent.directorModeClass = DirectorMode.class;
        // The slider shows 1.5 as 15. The attack speed of 12 and EXP of 123456 lie above the range
        // of their controls, and later tests expect 100 and 99999.
        MyPanel.defense = 1.5;
        MyPanel.attackspeed = 12;
        MyPanel.EXP = 123456;
        // Swing components are created on the event thread, and invokeAndWait makes the panel
        // exist before any test runs.
        SwingUtilities.invokeAndWait(() -> panel = new ModPanel());
    }

    @AfterAll
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(panel::dispose);
    }

    /**
     * Returns null for any component with no text of its own, such as a spinner or panel. Callers
     * compare with label.equals(text(c)) or String.valueOf(...), so this null is never
     * dereferenced.
     */
    static String text(Component c) {
        return c instanceof JLabel ? ((JLabel) c).getText()
                : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
    }

    /**
     * Searches depth-first in child order, so find returns the component that comes first in
     * layout order. A matching container is both added and searched, so nested matches follow
     * their parent.
     */
    static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<Component> test) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(all((Container) c, type, test));
        }
        return found;
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<Component> test) {
        // If nothing matches, this throws IndexOutOfBoundsException, which fails the test at the
        // lookup rather than at an assertion.
        return all(root, type, test).get(0);
    }

    /** The row that holds a label or button with exactly this text. */
    static Container row(String label) {
        // Only the first component with this exact caption is used. A caption that appears twice
        // would resolve to the earlier row.
        return find(panel, Component.class, c -> label.equals(text(c))).getParent();
    }

    static <T extends Component> T in(Container root, Class<T> type) {
        return find(root, type, c -> true);
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks the row's check box and lets the lock thread make a few passes. */
    static void tick(String label) throws Exception {
        edt(in(row(label), JCheckBox.class)::doClick);
        Thread.sleep(350);
    }

    static void press(Container root, String button) throws Exception {
        // Presses the first button with this caption inside root. This is why buttons such as 设置
        // are always looked up within a row.
        edt(find(root, JButton.class, c -> button.equals(text(c)))::doClick);
    }

    /**
     * The spinner is set on the event thread, and then the row's 设置 button applies it.
     */
    static void setAndPress(String label, int value) throws Exception {
        edt(() -> in(row(label), JSpinner.class).setValue(value));
        press(row(label), "设置");
    }

    static String status() {
        // Status messages are recognised by their fixed prefix. String.valueOf turns a null
        // caption into "null", which keeps startsWith from failing.
        return text(find(panel, JLabel.class, c -> String.valueOf(text(c)).startsWith("  [状态]")));
    }

    // ---------- 基础 ----------

    @Test
    void freeCraftZeroesCostsAndRestoresThemOnUntick() throws Exception {
        // The arrays are replaced before ticking, so the panel must read the current arrays when
        // the box is ticked. It cannot have cached them at construction.
        MyPanel.craftitemrested = new int[][] {{2, 3}, {1, 4, 5}};
        MyPanel.craftaccess = new boolean[3];
        tick("无条件制作 (免材料建造)");
        assertArrayEquals(new int[][] {{0, 0}, {0, 0, 0}}, MyPanel.craftitemrested);
        assertArrayEquals(new boolean[] {true, true, true}, MyPanel.craftaccess);
        // Unticking restores the exact original costs, so the panel must keep its own copy of them
        // while the lock is on.
        tick("无条件制作 (免材料建造)");
        assertArrayEquals(new int[][] {{2, 3}, {1, 4, 5}}, MyPanel.craftitemrested);
    }

    @Test
    void freeManufactureOpensEveryRecipe() throws Exception {
        MyPanel.ProduceView = new ProduceView();
        tick("无条件打造 (免材料打造)");
        assertArrayEquals(new boolean[] {true, true, true, true}, MyPanel.ProduceView.producecan);
        assertArrayEquals(new boolean[] {true, true, true, true}, MyPanel.ProduceView.produceaccess);
        tick("无条件打造 (免材料打造)");
    }

    @Test
    void craftPointsAreWrittenAndReadBack() throws Exception {
        setAndPress("制作技能点", 42);
        assertEquals(42, MyPanel.producepoint);
        MyPanel.producepoint = 7;
        press(row("制作技能点"), "读取");
        assertEquals(7, in(row("制作技能点"), JSpinner.class).getValue());
    }

    @Test
    void infiniteAmmoRefillsOnlyAHeldGun() throws Exception {
        // Slot 300 is the player. Hand kind 1 with id 2 selects gun 2, whose rows 3, 8 and 5 hold
        // capacity 30, 7 rounds and durability 50.
        MyPanel.cthandleid[300] = 2;
        MyPanel.cthandlekind[300] = 1;
        MyPanel.gunstatistic[3][2] = 30;
        MyPanel.gunstatistic[8][2] = 7;
        MyPanel.gunstatistic[5][2] = 50;
        tick("无限子弹 (无限弹药+耐久)");
        // The lock tops the rounds up to the capacity in row 3 and sets durability to 9999.
        assertEquals(30f, MyPanel.gunstatistic[8][2]);
        assertEquals(9999f, MyPanel.gunstatistic[5][2]);
        // With hand kind 4 the held item is not a gun, so after several lock passes the 7 rounds
        // remain untouched.
        MyPanel.cthandlekind[300] = 4;
        MyPanel.gunstatistic[8][2] = 7;
        Thread.sleep(250);
        assertEquals(7f, MyPanel.gunstatistic[8][2]);
        tick("无限子弹 (无限弹药+耐久)");
        // Puts the gun back for any later test that reads the held item.
        MyPanel.cthandlekind[300] = 1;
    }

    @Test
    void fullPackOpensAllSlotsOfThePlayersPack() throws Exception {
        MyPanel.humanpackstocknuming = new int[] {10, 20};
        tick("背包格子全开");
        // Only pack 1, the player's pack, is raised to 81 slots. Pack 0 keeps its 10.
        assertArrayEquals(new int[] {10, 81}, MyPanel.humanpackstocknuming);
        tick("背包格子全开");
    }

    @Test
    void noclipShrinksTheRadiusAndRestoresIt() throws Exception {
        MyPanel.r = 0.3;
        tick("穿墙模式");
        assertEquals(0.001, MyPanel.r);
        tick("穿墙模式");
        assertEquals(0.3, MyPanel.r);
    }

    @Test
    void invisibilityStartsTheDirectorAndRestoresTheMode() throws Exception {
        // With no director present, ticking must create one and switch the mode to 1. Unticking
        // returns the mode to the 0 that was in place beforehand.
        MyPanel.DirectorMode = null;
        MyPanel.modeKIND = 0;
        tick("隐身模式 (对所有对象隐身)");
        assertNotNull(MyPanel.DirectorMode);
        assertEquals(1, MyPanel.modeKIND);
        assertTrue(DirectorMode.invisible);
        tick("隐身模式 (对所有对象隐身)");
        assertFalse(DirectorMode.invisible);
        assertEquals(0, MyPanel.modeKIND);
    }

    // ---------- 玩家 ----------

    @Test
    void godModeKeepsThePlayerAlive() throws Exception {
        tick("无敌模式 (God Mode)");
        assertTrue(MyPanel.god);
        // The death flag is set after god mode is on, so clearing it proves the background lock
        // keeps running rather than acting once.
        MyPanel.deathed = true;
        Thread.sleep(250);
        assertFalse(MyPanel.deathed);
        tick("无敌模式 (God Mode)");
        assertFalse(MyPanel.god);
    }

    @Test
    void survivalLocksHoldEachStatAtItsMaximum() throws Exception {
        String[] locks = {"锁定满血", "锁定满甲", "不饥饿", "不口渴", "不困倦", "无限体力"};
        // Every stat starts well below its target, and the player is marked dead, so each of the
        // six locks has something to change.
        MyPanel.healplayer = MyPanel.ctheal[300] = 10;
        MyPanel.kevlarplayer = MyPanel.ctkevlar[300] = 5;
        MyPanel.cthunger[300] = 20;
        MyPanel.ctthirst[300] = 15;
        MyPanel.ctstrength[300] = 1;
        MyPanel.sleeped = 30;
        MyPanel.deathed = true;
        for (String lock : locks) tick(lock);
        // The targets 100, 90, 80 and 70 match the stub's heal, kevlar, hungered and thirsted
        // fields. The health lock also clears the death flag.
        assertEquals(100.0, MyPanel.healplayer);
        assertEquals(100.0, MyPanel.ctheal[300]);
        assertFalse(MyPanel.deathed);
        assertEquals(90.0, MyPanel.kevlarplayer);
        assertEquals(90.0, MyPanel.ctkevlar[300]);
        assertEquals(80f, MyPanel.cthunger[300]);
        assertEquals(70.0, MyPanel.ctthirst[300]);
        assertEquals(100, MyPanel.sleeped);
        assertEquals(80.0, MyPanel.ctstrength[300]);
        // Unticks all six locks so that no later test sees stats being held.
        for (String lock : locks) tick(lock);
    }

    @Test
    void slidersStartFromTheGameClampedAndWriteBothFields() throws Exception {
        assertEquals(15, in(row("防御"), JSlider.class).getValue());
        // The slider shows 100 for the seeded 12, so its value is capped at 100, that is 10.0.
        assertEquals(100, in(row("攻击速度"), JSlider.class).getValue());
        edt(() -> {
            // Slider values are tenths, and each one writes both the live field and its base, for
            // example 25 gives 2.5 in defense and in defensebase.
            in(row("防御"), JSlider.class).setValue(25);
            in(row("攻击速度"), JSlider.class).setValue(32);
            in(row("移动速度"), JSlider.class).setValue(14);
        });
        assertEquals(2.5, MyPanel.defense);
        assertEquals(2.5, MyPanel.defensebase);
        assertEquals(3.2, MyPanel.attackspeed);
        assertEquals(3.2, MyPanel.attackspeedbase);
        assertEquals(1.4, MyPanel.movespeed);
        assertEquals(1.4, MyPanel.movespeedbase);
    }

    @Test
    void levelExperienceAndSkillPointsAreSet() throws Exception {
        // Checks that the spinner was capped at 99999 from the seeded 123456 before any value is
        // written.
        assertEquals(99999, in(row("经验(EXP)"), JSpinner.class).getValue());
        setAndPress("等级(LV)", 30);
        setAndPress("经验(EXP)", 5000);
        setAndPress("技能点", 12);
        assertEquals(30, MyPanel.LV);
        assertEquals(5000, MyPanel.EXP);
        assertEquals(12, MyPanel.skillpoint);
    }

    // ---------- 战斗 ----------

    @Test
    void killAllZombiesClearsEveryZombieAndTheSpawner() throws Exception {
        // Index 2 is already 0 health; the button must still leave every entry at 0 and empty the
        // spawner count.
        MyPanel.theal = new int[] {100, 80, 0, 45};
        MyPanel.Zombierespawn.fakenuming = 6;
        press(panel, "杀死所有僵尸");
        assertArrayEquals(new int[4], MyPanel.theal);
        assertEquals(0, MyPanel.Zombierespawn.fakenuming);
    }

    @Test
    void spawnLockKeepsTheSpawnerEmpty() throws Exception {
        MyPanel.Zombierespawn.fakenuming = 6;
        tick("关闭刷怪");
        assertEquals(0, MyPanel.Zombierespawn.fakenuming);
        // Refilling the spawner after the tick and finding it empty again shows the lock keeps
        // zeroing it on every pass.
        MyPanel.Zombierespawn.fakenuming = 3;
        Thread.sleep(250);
        assertEquals(0, MyPanel.Zombierespawn.fakenuming);
        tick("关闭刷怪");
    }

    @Test
    void teammateLockHealsOnlyLivingTeammates() throws Exception {
        // Slot 0 is a living teammate, slot 1 a dead teammate and slot 2 not a teammate. Only slot
        // 0 may be healed.
        MyPanel.ctheal[0] = 40; MyPanel.cteamatekind[0] = 1;
        MyPanel.ctheal[1] = 0;  MyPanel.cteamatekind[1] = 1;
        MyPanel.ctheal[2] = 50; MyPanel.cteamatekind[2] = 0;
        tick("无敌队友 (锁血)");
        assertEquals(100.0, MyPanel.ctheal[0]);
        assertEquals(0.0, MyPanel.ctheal[1]);
        assertEquals(50.0, MyPanel.ctheal[2]);
        tick("无敌队友 (锁血)");
    }

    // ---------- 世界 ----------

    @Test
    void timeAndWeatherStopWhileTicked() throws Exception {
        tick("时间暂停");
        tick("天气锁定");
        // Both flags are cleared while their boxes are ticked and set true again on untick.
        assertFalse(DirectorMode.time_run);
        assertFalse(DirectorMode.weather_run);
        tick("时间暂停");
        tick("天气锁定");
        assertTrue(DirectorMode.time_run);
        assertTrue(DirectorMode.weather_run);
    }

    @Test
    void safeZoneFollowsTheBox() throws Exception {
        tick("安全区域 (不刷怪)");
        assertTrue(MyPanel.notdanger);
        tick("安全区域 (不刷怪)");
        assertFalse(MyPanel.notdanger);
    }

    @Test
    void difficultyTakesTheChosenIndex() throws Exception {
        // The chosen combo index is written to Difficulty unchanged, with no 设置 press needed.
        edt(() -> in(row("难度"), JComboBox.class).setSelectedIndex(2));
        assertEquals(2, MyPanel.Difficulty);
    }

    @Test
    void timeIsSetThenApplied() throws Exception {
        MyPanel.timehour = false;
        // The time row holds two spinners; in layout order the first is the hour and the second
        // the minute.
        List<JSpinner> hourAndMinute = all(row("时间"), JSpinner.class, c -> true);
        edt(() -> {
            hourAndMinute.get(0).setValue(21);
            hourAndMinute.get(1).setValue(5);
        });
        press(row("时间"), "设置");
        assertEquals(21, MyPanel.hour);
        assertEquals(5, MyPanel.minute);
        // Setting the time also raises timehour, which was cleared at the start of this test.
        assertTrue(MyPanel.timehour);
    }

    @Test
    void weatherPresetSetsRainAndClouds() throws Exception {
        // Preset 4 is expected to give rain 0.6 in both rain fields and cloud -0.7.
        edt(() -> in(row("天气"), JComboBox.class).setSelectedIndex(4));
        press(row("天气"), "设置");
        assertEquals(0.6, MyPanel.rainamounted);
        assertEquals(0.6, MyPanel.rainamount);
        assertEquals(-0.7, MyPanel.sunnycloude);
    }

    // ---------- 物品 ----------

    static Container itemsTab() {
        // The item list is the fifth tab, index 4, as checked by the launch test's title.
        return (Container) in(panel, JTabbedPane.class).getComponentAt(4);
    }

    static int rows() {
        // Each visible item row has exactly one 添加 button, so counting them counts rows on the
        // current page.
        return all(itemsTab(), JButton.class, c -> "添加".equals(text(c))).size();
    }

    static String page() {
        // The page indicator is the only label shaped like "current/total".
        return text(find(itemsTab(), JLabel.class, c -> String.valueOf(text(c)).matches("\\d+/\\d+")));
    }

    @Test
    void itemPagesStopAtTheFirstAndLast() throws Exception {
        JComboBox<?> categories = in(itemsTab(), JComboBox.class);
        assertEquals(8, categories.getItemCount());
        edt(() -> categories.setSelectedIndex(2));
        // Category 2 shows 3 pages of 12 rows, and the last page has 6. So the category holds 30
        // items.
        assertEquals("1/3", page());
        assertEquals(12, rows());
        // Pressing < on the first page and > past the last page leaves the page where it is. Three
        // > presses from page 1 still end on 3/3.
        press(itemsTab(), "<");
        assertEquals("1/3", page());
        press(itemsTab(), ">");
        press(itemsTab(), ">");
        press(itemsTab(), ">");
        assertEquals("3/3", page());
        assertEquals(6, rows());
        press(itemsTab(), "<");
        assertEquals("2/3", page());
    }

    @Test
    void addPutsTheItemIntoTheFirstFreeSlotOrFails() throws Exception {
        edt(() -> in(itemsTab(), JComboBox.class).setSelectedIndex(0));
        // The AK47 row is captured once. The later presses reuse it, which is valid only while
        // category 0 stays selected.
        Container ak47 = find(itemsTab(), JLabel.class, c -> "AK47  [1]".equals(text(c))).getParent();
        MyPanel.humanpackstocknuming = new int[] {10, 5};
        // The player's pack has 5 open slots, and slots 0 to 2 are filled. So slot 3 is the first
        // free one.
        for (int slot = 0; slot < 81; slot++) MyPanel.humanpackstockind[slot][1] = slot < 3 ? 2001 : 0;
        press(ak47, "添加");
        // The item code is 1, as its label "[1]" shows. It lands in the player's pack at column 1,
        // and the box column 0 of that slot stays empty.
        assertEquals(1, MyPanel.humanpackstockind[3][1]);
        assertEquals(0, MyPanel.humanpackstockind[3][0]);
        assertTrue(status().contains("已添加 AK47"), status());

        press(ak47, "添加");
        press(ak47, "添加");
        // The first extra add fills slot 4, the last open slot, so the second has nowhere to go
        // and slot 5 stays empty.
        assertTrue(status().contains("添加失败"), status());
        assertEquals(0, MyPanel.humanpackstockind[5][1]);

        MyPanel.humanpackstocknuming = new int[] {10, 20};
        // With 20 open slots but no "player" entry in slot 300, adding still fails. This shows the
        // panel locates the player by that code.
        MyPanel.ctcode[300] = null;
        press(ak47, "添加");
        assertTrue(status().contains("添加失败"), status());
        assertEquals(0, MyPanel.humanpackstockind[5][1]);
        // Restores the player code that other tests and the stub's setup rely on.
        MyPanel.ctcode[300] = "player";
    }
}

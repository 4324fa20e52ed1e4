/*
 * Builds a Swing window whose controls use reflection to read and write static fields of the class
 * held in ModAgent.gameClass and to call its static methods. A few controls also touch fields on
 * ModAgent.directorModeClass or on objects stored in those static fields. One-shot controls
 * (toggles, setters, combos, buttons) write once, on the event thread, when they are used. Lock
 * controls only flip a flag; the Runnable each one adds to lockTasks while the tabs are built
 * rewrites the game values on every pass of one daemon thread, which runs the whole list every 100
 * ms. The constructor builds every tab before it starts that thread.
 */
package Game;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 游戏修改面板：通过反射读写 ModAgent.gameClass 的静态字段
 */
public class ModPanel extends JFrame {

    // ========== 颜色常量 (自定义深灰蓝主题) ==========
    private static final Color BG          = new Color(20, 23, 28);     // 主背景
    /**
     * Rows and cards are painted BG_CARD over the BG panel background, which gives each control
     * row its raised look; BTN is shared by buttons and combo boxes.
     */
    private static final Color BG_CARD     = new Color(41, 46, 56);     // 卡片背景
    private static final Color BTN         = new Color(51, 64, 82);     // 按钮背景
    private static final Color SEP         = new Color(51, 64, 77);     // 分隔线
    private static final Color FG          = new Color(235, 235, 240);  // 主要文字
    private static final Color FG_DIM      = new Color(128, 128, 140);  // 暗色文字
    private static final Color ACCENT      = new Color(89, 148, 199);   // 蓝色强调
    private static final Color GREEN       = new Color(102, 204, 102);  // 成功绿
    private static final Color RED         = new Color(204, 102, 102);  // 危险红
    private static final Color YELLOW      = new Color(204, 204, 102);  // 警告黄
    private static final Color TAB_BG      = new Color(38, 46, 56);     // Tab栏背景
    private static final Color TAB_SEL     = new Color(51, 64, 82);     // Tab选中背景

    /**
     * All four fonts use one family name; if that family is not installed, AWT falls back to a
     * default logical font rather than failing.
     */
    private static final Font FONT     = new Font("Microsoft YaHei UI", Font.PLAIN, 13);
    private static final Font FONT_B   = new Font("Microsoft YaHei UI", Font.BOLD, 13);
    private static final Font FONT_S   = new Font("Microsoft YaHei UI", Font.PLAIN, 11);
    private static final Font FONT_SEC = new Font("Microsoft YaHei UI", Font.BOLD, 11);

    // ========== 持续执行线程 ==========
    private List<Runnable> lockTasks = new ArrayList<Runnable>();
    /**
     * Read by the lock thread on every pass and declared volatile so a change made on another
     * thread is seen. The lockTasks list above it is filled while the tabs are built, and its
     * object also serves as the monitor for task runs and for the untick restores.
     */
    private volatile boolean lockRunning = true;

    // ========== 状态标签 ==========
    private JLabel statusLabel;

    // ========== 建造模式备份 ==========
    private static int[][] craftItemRestedBackup = null;

    // ========== 穿墙模式备份 ==========
    private static double originalR = -1.0;

    // ========== 隐身模式备份 ==========
    private static int originalModeKIND = -1;

    // ========== 物品管理 ==========
    private static final int ITEMS_PER_PAGE = 12;

    /**
     * Builds and shows the frame, then resets out-of-range brightness and starts the lock thread.
     * Every create*Tab call registers its lock tasks in lockTasks as a side effect, so the tabs
     * must be built before startLockThread begins iterating the list.
     */
    public ModPanel() {
        setTitle("辅助面板 - www.toolpanel.example");  // 窗口标题
        setSize(520, 680);
        setAlwaysOnTop(true);
        // 关闭按钮仅最小化（最小化到任务栏）
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // With a fixed 520x680 size, the scroll panes on the player and world tabs are what keep
        // long lists usable.
        setResizable(false);
        getContentPane().setBackground(BG);

        // 加载窗口图标（从 JAR 内部资源 /ico.png）
        try {
            // The icon is optional: a missing resource leaves the default icon, and a read error
            // is only logged. The stream is closed only on the success path.
            java.io.InputStream is = getClass().getResourceAsStream("/ico.png");
            if (is != null) {
                setIconImage(javax.imageio.ImageIO.read(is));
                is.close();
            }
        } catch (Exception e) {
            System.out.println("[Mod] Icon load failed: " + e.getMessage());
        }

        // 监听窗口事件：关闭=最小化到任务栏
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                // Together with DO_NOTHING_ON_CLOSE, the close button only iconifies, so the frame
                // is never disposed and the lock thread keeps running.
                setState(ICONIFIED); // 最小化到任务栏
            }
        });

        // 自定义 UI 默认属性
        UIManager.put("TabbedPane.selected", TAB_SEL);
        // These UIManager defaults are read when a JTabbedPane installs its UI delegate, so they
        // must be put before the tabs object below is created. Mapping every shadow, light and
        // highlight key to BG hides the delegate's borders.
        UIManager.put("TabbedPane.background", TAB_BG);
        UIManager.put("TabbedPane.contentAreaColor", BG);
        UIManager.put("TabbedPane.contentBorderInsets", new Insets(0, 0, 0, 0));
        UIManager.put("TabbedPane.tabAreaInsets", new Insets(0, 0, 0, 0));
        UIManager.put("TabbedPane.selectedTabPadInsets", new Insets(0, 0, 0, 0));
        UIManager.put("TabbedPane.tabInsets", new Insets(8, 16, 8, 16));
        // 消除 JTabbedPane 内部所有边框
        UIManager.put("TabbedPane.shadow", BG);
        UIManager.put("TabbedPane.darkShadow", BG);
        UIManager.put("TabbedPane.light", BG);
        UIManager.put("TabbedPane.highlight", BG);
        UIManager.put("TabbedPane.focus", BG);
        UIManager.put("TabbedPane.selectHighlight", BG);
        UIManager.put("TabbedPane.borderHightlightColor", BG);

        // Tab order here is the order the lock tasks run in each pass, because each create*Tab
        // call appends to lockTasks.
        JTabbedPane tabs = new JTabbedPane();
        tabs.setBackground(TAB_BG);
        tabs.setForeground(FG);
        tabs.setFont(FONT_B);
        tabs.setBorder(BorderFactory.createEmptyBorder());
        tabs.setOpaque(true);

        // Every tab builder runs here, on the constructor's thread, before the lock thread exists,
        // so no task can run against a half-built panel.
        tabs.addTab("基础", createCraftTab());
        tabs.addTab("玩家", createPlayerTab());
        tabs.addTab("战斗", createCombatTab());
        tabs.addTab("世界", createWorldTab());
        tabs.addTab("物品", createItemsTab());

        add(tabs, BorderLayout.CENTER);

        // 状态栏
        JPanel statusPanel = new JPanel(new BorderLayout());
        // The 1-pixel SEP panel at NORTH draws the divider line; the 30-pixel height fixes the
        // status bar below the tabs.
        statusPanel.setBackground(BG);
        statusPanel.setPreferredSize(new Dimension(520, 30));
        JPanel statusSep = new JPanel();
        statusSep.setBackground(SEP);
        statusSep.setPreferredSize(new Dimension(520, 1));
        statusPanel.add(statusSep, BorderLayout.NORTH);
        statusLabel = new JLabel("  [状态] 修改器已加载 - 关闭按钮仅最小化");
        statusLabel.setFont(FONT);
        statusLabel.setForeground(GREEN);
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        statusPanel.add(statusLabel, BorderLayout.CENTER);
        add(statusPanel, BorderLayout.SOUTH);

        // Passing null centres the frame on screen.
        setLocationRelativeTo(null);

        // Showing the frame first and only then resetting brightness and starting the lock thread
        // means the status label already exists when any task or listener calls setStatus.
        setVisible(true);

        // 安全重置：检查可能导致卡屏的字段
        resetDangerousFields();

        // 启动持续锁定线程
        startLockThread();

        System.out.println("[Mod] 面板已启动");
    }

    // ==========================================
    //  基础 标签页
    // ==========================================
    private JPanel createCraftTab() {
        // Builds the crafting, combat-boost and movement controls. Free build, noclip and
        // invisibility are wired by hand instead of through addToggle or addCustomLock, because
        // switching them off must put back values saved from the game the first time they ran.
        JPanel panel = createTabPanel();

        // 第一分类: 制作功能
        addSectionHeader(panel, "制作");

        // 注：不用addToggle，因为需要恢复备份
        final boolean[] freeBuildActive = {false};
        // The one-element array lets the listener and the lock task, which are both anonymous
        // classes, share a mutable flag.
        JPanel fbRow = createRow();
        final JCheckBox fbCb = new JCheckBox();
        fbCb.setBackground(BG_CARD);
        styleCheckBox(fbCb);
        JLabel fbLabel = new JLabel("无条件制作 (免材料建造)");
        fbLabel.setFont(FONT);
        fbLabel.setForeground(FG);
        // The flag change and the restore run under the lockTasks monitor, the same one the lock
        // thread holds around each task. So when the box is unticked, any pass already under way
        // finishes its zeroing before the saved counts are copied back.
        fbCb.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                synchronized (lockTasks) {
                    freeBuildActive[0] = fbCb.isSelected();
                    // Restoring copies only the overlapping part of each row. For example, with a
                    // saved row of length 5 and a current row of length 3, only indices 0..2 are
                    // written. The backup is not cleared afterwards, so a later re-enable keeps
                    // using this first snapshot.
                    if (!freeBuildActive[0] && craftItemRestedBackup != null) {
                        try {
                            int[][] cir = (int[][]) getObjField(ModAgent.gameClass, "craftitemrested");
                            if (cir != null) {
                                for (int i = 0; i < cir.length && i < craftItemRestedBackup.length; i++) {
                                    System.arraycopy(craftItemRestedBackup[i], 0, cir[i], 0,
                                        Math.min(craftItemRestedBackup[i].length, cir[i].length));
                                }
                            }
                        } catch (Exception ex) { /* ignore */ }
                    }
                }
                setStatus("免材料建造: " + (freeBuildActive[0] ? "已开启" : "已关闭"));
            }
        });
        // Runs each tick while the box is ticked. It saves craftitemrested once, then zeroes every
        // row and sets every craftaccess entry to true on every pass, so values the game writes
        // back are overwritten within about 100 ms.
        lockTasks.add(new Runnable() {
            @Override public void run() {
                if (!freeBuildActive[0]) return;
                try {
                    int[][] cir = (int[][]) getObjField(ModAgent.gameClass, "craftitemrested");
                    if (cir != null) {
                        // The backup is a deep copy: each row is copied with Arrays.copyOf. A
                        // shallow copy would share the rows that the next line zeroes.
                        if (craftItemRestedBackup == null) {
                            craftItemRestedBackup = new int[cir.length][];
                            for (int i = 0; i < cir.length; i++)
                                craftItemRestedBackup[i] = Arrays.copyOf(cir[i], cir[i].length);
                        }
                        // Rows are zeroed in place, so the game keeps its own array references.
                        for (int i = 0; i < cir.length; i++) Arrays.fill(cir[i], 0);
                    }
                    // A null or missing craftaccess is skipped; any exception from the reflection
                    // ends only this pass.
                    boolean[] ca = (boolean[]) getObjField(ModAgent.gameClass, "craftaccess");
                    if (ca != null) Arrays.fill(ca, true);
                } catch (Exception e) { /* ignore */ }
            }
        });
        fbRow.add(fbCb, BorderLayout.WEST);
        fbRow.add(fbLabel, BorderLayout.CENTER);
        panel.add(fbRow);

        // 免材料打造 (Manufacture)
        addCustomLock(panel, "无条件打造 (免材料打造)", new Runnable() { @Override public void run() {
            // ProduceView holds an object, so its flag arrays are looked up on that object's
            // runtime class rather than on gameClass. A null object skips the pass, and a missing
            // field throws into the empty catch.
            try {
                Object pv = getObjField(ModAgent.gameClass, "ProduceView");
                if (pv == null) return;
                // setAccessible is needed because getDeclaredField also returns private fields,
                // which cannot be read without it.
                Field f = pv.getClass().getDeclaredField("producecan");
                f.setAccessible(true);
                boolean[] pc = (boolean[]) f.get(pv);
                if (pc != null) Arrays.fill(pc, true);
                f = pv.getClass().getDeclaredField("produceaccess");
                f.setAccessible(true);
                boolean[] pa = (boolean[]) f.get(pv);
                if (pa != null) Arrays.fill(pa, true);
            } catch (Exception e) { }
        }});

        // 制作技能点
        addIntSetter(panel, "制作技能点", "producepoint");

        // 第二分类: 战斗增强
        addSectionHeader(panel, "战斗增强");

        // 无限子弹 (当前手持为枪时: 弹药=容量, 耐久=9999)
        addCustomLock(panel, "无限子弹 (无限弹药+耐久)", new Runnable() { @Override public void run() {
            // Acts only when slot 300 of the cthandle arrays has a non-negative id and kind 1. It
            // then copies row 3 of gunstatistic into row 8 and writes 9999 into row 5 for that id.
            try {
                int[] cthandleid = (int[]) getObjField(ModAgent.gameClass, "cthandleid");
                int[] cthandlekind = (int[]) getObjField(ModAgent.gameClass, "cthandlekind");
                if (cthandleid == null || cthandlekind == null) return;
                // Slot 300 is read as it stands. If either array is shorter than 301, the
                // exception is swallowed and the pass ends without effect.
                int index = cthandleid[300];
                int kind = cthandlekind[300];
                // Any kind other than 1, or a negative id, leaves gunstatistic untouched.
                if (index < 0 || kind != 1) return;
                float[][] gs = (float[][]) getObjField(ModAgent.gameClass, "gunstatistic");
                // The bounds check covers row 8 only; rows 3 and 5 are indexed with the same id
                // and rely on having at least that length.
                if (gs != null && gs.length > 8 && index < gs[8].length) {
                    gs[8][index] = gs[3][index];  // 弹药 = 容量（弹匣锁定）
                    gs[5][index] = 9999f;          // 耐久度
                }
            } catch (Exception e) { }
        }});

        // 背包格子全开 (ctcode[300] -> gethumpacknameid -> humanpackstocknuming[idx]=81)
        addCustomLock(panel, "背包格子全开", new Runnable() { @Override public void run() {
            // Resolves a pack id by passing ctcode[300] to the static method gethumpacknameid,
            // then writes 81 into humanpackstocknuming at that id on every pass.
            try {
                String[] ctcode = (String[]) getObjField(ModAgent.gameClass, "ctcode");
                if (ctcode == null || ctcode[300] == null) return;
                // The method is looked up on every pass, and invoking it with a null receiver
                // works only because it is static.
                java.lang.reflect.Method m = ModAgent.gameClass.getDeclaredMethod("gethumpacknameid", String.class);
                m.setAccessible(true);
                int packId = (Integer) m.invoke(null, ctcode[300]);
                // A negative id is treated as no pack and skips the write.
                if (packId < 0) return;
                int[] numing = (int[]) getObjField(ModAgent.gameClass, "humanpackstocknuming");
                if (numing != null) numing[packId] = 81;
            } catch (Exception e) { }
        }});

        // 第三分类: 移动与状态
        addSectionHeader(panel, "移动与状态");

        // 穿墙模式 (r=0.001, 备份原始值)
        final boolean[] noclipActive = {false};
        // Noclip keeps field r at 0.001 while ticked and writes the first value it saw back when
        // unticked.
        JPanel ncRow = createRow();
        final JCheckBox ncCb = new JCheckBox();
        ncCb.setBackground(BG_CARD);
        styleCheckBox(ncCb);
        JLabel ncLabel = new JLabel("穿墙模式");
        ncLabel.setFont(FONT);
        ncLabel.setForeground(FG);
        ncCb.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                synchronized (lockTasks) {
                    noclipActive[0] = ncCb.isSelected();
                    // originalR starts at -1.0, so the restore is skipped when no tick has saved a
                    // value yet. It is also skipped when the saved value was 0 or less.
                    if (!noclipActive[0] && originalR > 0)
                        setDoubleField(ModAgent.gameClass, "r", originalR);
                }
                setStatus("穿墙模式: " + (noclipActive[0] ? "已开启" : "已关闭"));
            }
        });
        // On the first active tick originalR is still negative, so the current r is saved before
        // it is overwritten. After that it is kept for the life of the process.
        lockTasks.add(new Runnable() {
            @Override public void run() {
                if (!noclipActive[0]) return;
                try {
                    // If reading r throws, the following set is skipped for that pass too, and
                    // originalR stays at -1.0.
                    if (originalR < 0) originalR = getDoubleField(ModAgent.gameClass, "r");
                    setDoubleField(ModAgent.gameClass, "r", 0.001);
                } catch (Exception e) { }
            }
        });
        ncRow.add(ncCb, BorderLayout.WEST);
        ncRow.add(ncLabel, BorderLayout.CENTER);
        panel.add(ncRow);

        // 隐身模式 (修改对象: Director对象 invisible + modeKIND=1, 备份 originalModeKIND)
        final boolean[] invisActive = {false};
        // Invisibility forces modeKIND to 1 and sets invisible on directorModeClass each tick. It
        // keeps the earlier modeKIND in a static field so it can be put back on untick.
        JPanel invRow = createRow();
        final JCheckBox invCb = new JCheckBox();
        invCb.setBackground(BG_CARD);
        styleCheckBox(invCb);
        JLabel invLabel = new JLabel("隐身模式 (对所有对象隐身)");
        invLabel.setFont(FONT);
        invLabel.setForeground(FG);
        invCb.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                synchronized (lockTasks) {
                    invisActive[0] = invCb.isSelected();
                    // Unticking always clears invisible when the class is present, but restores
                    // modeKIND only if a tick has saved it, since originalModeKIND starts at -1.
                    if (!invisActive[0]) {
                        try {
                            if (ModAgent.directorModeClass != null)
                                setBoolField(ModAgent.directorModeClass, "invisible", false);
                            if (originalModeKIND >= 0)
                                setIntField(ModAgent.gameClass, "modeKIND", originalModeKIND);
                        } catch (Exception ex) {}
                    }
                }
                setStatus("隐身模式: " + (invisActive[0] ? "已开启" : "已关闭"));
            }
        });
        // The order matters: the director object is created if needed, the mode is saved, and only
        // then is it overwritten with 1.
        lockTasks.add(new Runnable() {
            @Override public void run() {
                if (!invisActive[0]) return;
                try {
                    // Director对象为 null 时调 changeMODE 初始化
                    Object director = getObjField(ModAgent.gameClass, "DirectorMode");
                    // When the DirectorMode field is null, the static changeMODE(1) is invoked to
                    // create it; invisible itself is still set on directorModeClass, not on this
                    // object.
                    if (director == null) {
                        java.lang.reflect.Method cm = ModAgent.gameClass.getDeclaredMethod("changeMODE", int.class);
                        cm.setAccessible(true);
                        cm.invoke(null, 1);
                    }
                    // The mode is saved once. A current value of 1 is stored as 0, so untick never
                    // restores the forced value. For example, cur 3 saves 3 and cur 1 saves 0.
                    if (originalModeKIND < 0) {
                        int cur = getIntField(ModAgent.gameClass, "modeKIND");
                        originalModeKIND = (cur == 1) ? 0 : cur;
                    }
                    // Written on every pass, so the game cannot switch modeKIND back while the box
                    // is ticked.
                    setIntField(ModAgent.gameClass, "modeKIND", 1);
                    if (ModAgent.directorModeClass != null)
                        setBoolField(ModAgent.directorModeClass, "invisible", true);
                } catch (Exception e) { }
            }
        });
        invRow.add(invCb, BorderLayout.WEST);
        invRow.add(invLabel, BorderLayout.CENTER);
        panel.add(invRow);

        return panel;
    }

    // ==========================================
    //  玩家 标签页
    // ==========================================
    private JPanel createPlayerTab() {
        // Builds the survival, attribute and level controls inside a scroll pane, since these rows
        // exceed the fixed window height.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBackground(BG);
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // 核心
        addSectionHeader(panel, "核心");
        // The toggle writes god once. The task below adds a per-tick effect that follows the field
        // itself.
        addToggle(panel, "无敌模式 (God Mode)", "god");
        // This task is not tied to any checkbox and runs on every pass: whenever god reads true,
        // for whatever reason, deathed is cleared.
        lockTasks.add(new Runnable() {
            @Override public void run() {
                try {
                    Field f = ModAgent.gameClass.getDeclaredField("god");
                    f.setAccessible(true);
                    if (f.getBoolean(null))
                        setBoolField(ModAgent.gameClass, "deathed", false);
                } catch (Exception e) { }
            }
        });

        // 生存锁定
        addSectionHeader(panel, "生存锁定");
        // Copies the int heal into the double healplayer and into ctheal[300], and clears deathed,
        // on each tick. For example, heal 150 gives healplayer 150.0.
        addCustomLock(panel, "锁定满血", new Runnable() { @Override public void run() {
            try {
                int heal = getIntField(ModAgent.gameClass, "heal");
                setDoubleField(ModAgent.gameClass, "healplayer", heal);
                double[] ctHeal = (double[]) getObjField(ModAgent.gameClass, "ctheal");
                if (ctHeal != null) ctHeal[300] = heal;
                setBoolField(ModAgent.gameClass, "deathed", false);
            } catch (Exception e) { }
        }});
        // Same pattern as full health, for armour: the int kevlar goes into the double
        // kevlarplayer and into ctkevlar[300].
        addCustomLock(panel, "锁定满甲", new Runnable() { @Override public void run() {
            try {
                int kev = getIntField(ModAgent.gameClass, "kevlar");
                setDoubleField(ModAgent.gameClass, "kevlarplayer", kev);
                double[] ctKev = (double[]) getObjField(ModAgent.gameClass, "ctkevlar");
                if (ctKev != null) ctKev[300] = kev;
            } catch (Exception e) { }
        }});
        // Copies the int hungered into the float array cthunger at slot 300; the widening
        // conversion is implicit.
        addCustomLock(panel, "不饥饿", new Runnable() { @Override public void run() {
            try {
                int hungerMax = getIntField(ModAgent.gameClass, "hungered");
                float[] cthunger = (float[]) getObjField(ModAgent.gameClass, "cthunger");
                if (cthunger != null) cthunger[300] = hungerMax;
            } catch (Exception e) { }
        }});
        // Copies the int thirsted into the double array ctthirst at slot 300.
        addCustomLock(panel, "不口渴", new Runnable() { @Override public void run() {
            try {
                int thirstMax = getIntField(ModAgent.gameClass, "thirsted");
                double[] ctthirst = (double[]) getObjField(ModAgent.gameClass, "ctthirst");
                if (ctthirst != null) ctthirst[300] = thirstMax;
            } catch (Exception e) { }
        }});
        // Writes a fixed 100 into sleeped on each tick.
        addCustomLock(panel, "不困倦", new Runnable() { @Override public void run() {
            try {
                setIntField(ModAgent.gameClass, "sleeped", 100);
            } catch (Exception e) { }
        }});
        // Copies cthunger[300] into ctstrength[300], so stamina follows whatever hunger holds at
        // that moment. If the hunger lock also runs, that value is the hungered value.
        addCustomLock(panel, "无限体力", new Runnable() { @Override public void run() {
            try {
                double[] ctstrength = (double[]) getObjField(ModAgent.gameClass, "ctstrength");
                float[] cthunger = (float[]) getObjField(ModAgent.gameClass, "cthunger");
                if (ctstrength != null && cthunger != null) {
                    ctstrength[300] = cthunger[300];
                }
            } catch (Exception e) { }
        }});

        // 属性调整
        addSectionHeader(panel, "属性调整");
        // Each slider writes both the named field and its base field. The defaults here are used
        // only when the current field cannot be read.
        addDualSlider(panel, "防御", "defense", "defensebase", 0.1, 10.0, 1.0);
        addDualSlider(panel, "攻击速度", "attackspeed", "attackspeedbase", 0.1, 10.0, 1.0);
        addDualSlider(panel, "移动速度", "movespeed", "movespeedbase", 0.1, 5.0, 0.8);

        // 等级与经验
        addSectionHeader(panel, "等级与经验");
        // Int setters take their start value from the game when the tab is built; the 读取 button
        // refreshes it later.
        addIntSetter(panel, "等级(LV)", "LV");
        addIntSetter(panel, "经验(EXP)", "EXP");
        addIntSetter(panel, "技能点", "skillpoint");

        // Horizontal scrolling is turned off so rows shrink to the viewport width instead of
        // widening the panel.
        JScrollPane scroll = new JScrollPane(panel);
        scroll.setBackground(BG);
        scroll.getViewport().setBackground(BG);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        JPanel wrap = new JPanel(new BorderLayout());
        wrap.setBackground(BG);
        wrap.add(scroll, BorderLayout.CENTER);
        return wrap;
    }

    // ==========================================
    //  战斗 标签页
    // ==========================================
    private JPanel createCombatTab() {
        // A button clears zombies once; the two toggles lock spawning and teammate health on each
        // tick.
        JPanel panel = createTabPanel();

        // 杀怪
        addButton(panel, "杀死所有僵尸", new Runnable() { @Override public void run() {
            killAllZombies();
        }});
        // The spawning lock targets an instance field, so it uses addLockToggleInstance, which
        // fetches the Zombierespawn object again on every pass.
        addLockToggleInstance(panel, "关闭刷怪", "fakenuming", 0);
        // With modeTeammate true, the destination and source arrays are ignored, so passing null
        // for them is allowed.
        addLockToggle(panel, "无敌队友 (锁血)", null, null, false, true);

        return panel;
    }

    // ==========================================
    //  世界 标签页
    // ==========================================
    private JPanel createWorldTab() {
        // Builds world controls in a scroll pane. The time and weather setters read the game's
        // current hour and minute here, at build time.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBackground(BG);
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // 世界控制
        addSectionHeader(panel, "世界控制");
        // These two write to directorModeClass with isInverted true, so ticking the box stores
        // false in the run flag.
        addToggle(panel, "时间暂停", "time_run", ModAgent.directorModeClass, true);
        addToggle(panel, "天气锁定", "weather_run", ModAgent.directorModeClass, true);
        addToggle(panel, "安全区域 (不刷怪)", "notdanger");
        // addCombo stores the selected index itself, so the item order must match the values 0, 1
        // and 2.
        addCombo(panel, "难度", "Difficulty", new String[]{"0 - 简单", "1 - 普通", "2 - 困难"});

        // 时间与天气
        addSectionHeader(panel, "时间与天气");
        addTimeSetter(panel);   // 时间设定
        addWeatherControl(panel); // 天气设定

        JScrollPane scroll = new JScrollPane(panel);
        scroll.setBackground(BG);
        scroll.getViewport().setBackground(BG);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        JPanel wrap = new JPanel(new BorderLayout());
        wrap.setBackground(BG);
        wrap.add(scroll, BorderLayout.CENTER);
        return wrap;
    }

    // ==========================================
    //  物品 标签页
    // ==========================================
    private int itemPage = 0;
    /**
     * Paging state shared by the category combo, the pager buttons and refreshItemList; all of
     * them run on the event thread.
     */
    private int itemCategory = 0;
    private JPanel itemListPanel;
    private JLabel pageLabel;

    /**
     * Builds a category combo, a paged item list and the pager buttons. Changing the category or
     * the page rebuilds only the rows inside itemListPanel.
     */
    private JPanel createItemsTab() {
        JPanel panel = new JPanel(new BorderLayout(0, 4));
        panel.setBackground(BG);
        panel.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));

        // 顶部：分类选择
        JPanel topPanel = new JPanel(new BorderLayout(4, 0));
        topPanel.setBackground(BG);
        topPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));

        JLabel catLabel = new JLabel(" 分类:");
        catLabel.setFont(FONT);
        catLabel.setForeground(FG);

        // The combo index is also used as the row index into ModItems.ITEMS, so CATEGORIES and
        // ITEMS must have matching order and length.
        final JComboBox<String> catCombo = new JComboBox<String>(ModItems.CATEGORIES);
        catCombo.setFont(FONT_S);
        catCombo.setBackground(BTN);
        catCombo.setForeground(FG);
        // Resetting to page 0 on a category change keeps the page in range for the new, possibly
        // shorter, list.
        catCombo.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            itemCategory = catCombo.getSelectedIndex();
            itemPage = 0;
            refreshItemList();
        }});
        topPanel.add(catLabel, BorderLayout.WEST);
        topPanel.add(catCombo, BorderLayout.CENTER);
        panel.add(topPanel, BorderLayout.NORTH);

        // 中间：物品列表
        itemListPanel = new JPanel();
        itemListPanel.setLayout(new BoxLayout(itemListPanel, BoxLayout.Y_AXIS));
        itemListPanel.setBackground(BG);
        JScrollPane scroll = new JScrollPane(itemListPanel);
        scroll.setBackground(BG);
        scroll.getViewport().setBackground(BG);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        panel.add(scroll, BorderLayout.CENTER);

        // 底部：分页控制
        JPanel pager = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 2));
        pager.setBackground(BG);

        JButton prevBtn = createFlatBtn("<", BTN, FG);
        // The lower bound is checked here; refreshItemList clamps the upper one.
        prevBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            if (itemPage > 0) { itemPage--; refreshItemList(); }
        }});

        JButton nextBtn = createFlatBtn(">", BTN, FG);
        nextBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            // This maxPage is zero-based, unlike the count in refreshItemList. With 25 items,
            // (25-1)/12 = 2, so the pages are 0..2. With 0 items, -1/12 truncates to 0, so next
            // does nothing.
            int maxPage = (ModItems.ITEMS[itemCategory].length - 1) / ITEMS_PER_PAGE;
            if (itemPage < maxPage) { itemPage++; refreshItemList(); }
        }});

        // pageLabel must exist before refreshItemList runs at the end of this method, since that
        // method writes its text.
        pageLabel = new JLabel("1/1");
        pageLabel.setFont(FONT);
        pageLabel.setForeground(ACCENT);

        pager.add(prevBtn);
        pager.add(pageLabel);
        pager.add(nextBtn);
        panel.add(pager, BorderLayout.SOUTH);

        // The first call fills page 0 of category 0 before the tab is shown.
        refreshItemList();
        return panel;
    }

    /**
     * Rebuilds the visible rows for the current category and page, then calls revalidate and
     * repaint because children were swapped after layout.
     */
    private void refreshItemList() {
        itemListPanel.removeAll();
        String[] items = ModItems.ITEMS[itemCategory];
        // maxPage here is a count, at least 1. For 25 items, (25+11)/12 = 3; for 0 items, max(1,
        // 0) = 1. An out-of-range page is pulled back to the last page.
        int maxPage = Math.max(1, (items.length + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE);
        if (itemPage >= maxPage) itemPage = maxPage - 1;

        // For page 2 of 25 items, start is 24 and end is min(36, 25) = 25, giving one row.
        int start = itemPage * ITEMS_PER_PAGE;
        int end = Math.min(start + ITEMS_PER_PAGE, items.length);

        for (int i = start; i < end; i++) {
            final String item = items[i];
            final String name = ModItems.getItemName(item);
            final int code = ModItems.getItemCode(item);
            // Category, code and name are captured per row, so a row's button keeps adding its own
            // item even after the category changes.
            final int catIdx = itemCategory;

            JPanel row = new JPanel(new BorderLayout(4, 0));
            row.setBackground(BG_CARD);
            row.setBorder(BorderFactory.createEmptyBorder(4, 15, 4, 15));
            row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 34));

            JLabel nameLabel = new JLabel(name + "  [" + code + "]");
            nameLabel.setFont(FONT);
            nameLabel.setForeground(FG);

            // The quantity starts at 1 with a range of 1..9999, so giveItem never gets zero or a
            // negative count from this spinner.
            final JSpinner qtySpinner = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
            qtySpinner.setFont(FONT_S);
            qtySpinner.setPreferredSize(new Dimension(55, 24));

            JButton addBtn = createFlatBtn("添加", BTN, FG);
            // giveItem's boolean result selects the success or failure status text.
            addBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                int qty = (Integer) qtySpinner.getValue();
                boolean ok = ModItems.giveItem(ModAgent.gameClass, catIdx, code, qty);
                setStatus(ok ? "已添加 " + name + " x" + qty : "添加失败: " + name);
            }});

            JPanel rightSide = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
            rightSide.setBackground(BG_CARD);
            rightSide.add(qtySpinner);
            rightSide.add(addBtn);

            row.add(nameLabel, BorderLayout.CENTER);
            row.add(rightSide, BorderLayout.EAST);

            itemListPanel.add(row);
            itemListPanel.add(Box.createVerticalStrut(2));
        }

        // Shows the page 1-based, for example 3/3 on the last page of 25 items.
        pageLabel.setText((itemPage + 1) + "/" + maxPage);
        itemListPanel.revalidate();
        itemListPanel.repaint();
    }

    // ==========================================
    //  工具方法：面板构建
    // ==========================================

    private JPanel createTabPanel() {
        // A vertical BoxLayout panel used directly, without a scroll pane, by the craft and combat
        // tabs.
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setBackground(BG);
        p.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
        return p;
    }

    /**
     * The maximum height of 36 stops BoxLayout from stretching rows to fill spare vertical space,
     * while the unbounded width lets them span the panel.
     */
    private JPanel createRow() {
        JPanel row = new JPanel(new BorderLayout(8, 0));
        row.setBackground(BG_CARD);
        row.setBorder(BorderFactory.createEmptyBorder(6, 15, 6, 15));
        // Taller rows such as sliders raise this limit after createRow returns.
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 36));
        return row;
    }

    /**
     * Adds a 2-pixel gap, then a dim bold title row capped at 28 pixels.
     */
    private void addSectionHeader(JPanel panel, String title) {
        panel.add(Box.createVerticalStrut(2));
        JPanel headerRow = new JPanel(new BorderLayout());
        headerRow.setBackground(BG);
        headerRow.setBorder(BorderFactory.createEmptyBorder(6, 15, 4, 0));
        headerRow.setMaximumSize(new Dimension(Integer.MAX_VALUE, 28));
        JLabel label = new JLabel(title);
        label.setFont(FONT_SEC);
        label.setForeground(FG_DIM);
        headerRow.add(label, BorderLayout.WEST);
        panel.add(headerRow);
    }

    // ==========================================
    //  工具方法：控件构建
    // ==========================================

    // toggle: 按钮按下立即修改，不需要持续锁定
    private void addToggle(JPanel panel, String label, final String fieldName) {
        // Shorthand for a plain, non-inverted boolean field on gameClass.
        addToggle(panel, label, fieldName, ModAgent.gameClass, false);
    }

    /**
     * A one-shot boolean write on each click, with no lock task, so the game may overwrite the
     * value later.
     */
    private void addToggle(JPanel panel, final String label, final String fieldName,
                           final Class<?> targetClass, final boolean isInverted) {
        JPanel row = createRow();
        final JCheckBox cb = new JCheckBox();
        cb.setBackground(BG_CARD);
        cb.setForeground(ACCENT);
        cb.setFont(FONT);
        styleCheckBox(cb);

        JLabel title = new JLabel(label);
        title.setFont(FONT);
        title.setForeground(FG);

        cb.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // The value written is the checkbox state, flipped when isInverted is set.
                // Example: time_run with isInverted true, box ticked, writes false.
                boolean val = isInverted ? !cb.isSelected() : cb.isSelected();
                // The status text reports the checkbox state, not the stored value, so an inverted
                // toggle says 已开启 while it writes false.
                setBoolField(targetClass, fieldName, val);
                setStatus(label + ": " + (cb.isSelected() ? "已开启" : "已关闭"));
            }
        });

        row.add(cb, BorderLayout.WEST);
        row.add(title, BorderLayout.CENTER);
        panel.add(row);
    }

    // int字段开关: 勾选写入 onVal，取消写入 offVal
    private void addToggle(JPanel panel, final String label, String fieldName, final int onVal, final int offVal) {
        // One-shot int toggle: each click writes onVal or offVal once, with no per-tick
        // enforcement.
        JPanel row = createRow();
        final JCheckBox cb = new JCheckBox();
        cb.setBackground(BG_CARD);
        styleCheckBox(cb);
        JLabel title = new JLabel(label);
        title.setFont(FONT);
        title.setForeground(FG);
        cb.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            // fieldName is not declared final but is never reassigned, so the anonymous class can
            // capture it.
            setIntField(ModAgent.gameClass, fieldName, cb.isSelected() ? onVal : offVal);
            setStatus(label + ": " + (cb.isSelected() ? "已开启" : "已关闭"));
        }});
        row.add(cb, BorderLayout.WEST);
        row.add(title, BorderLayout.CENTER);
        panel.add(row);
    }

    // 锁定toggle: 开启时持续从src同步到dst (static field)
    private void addLockToggle(JPanel panel, String label, String[] dstFields, String[] srcFields, boolean isDouble) {
        // Shorthand for a copy-lock without teammate mode.
        addLockToggle(panel, label, dstFields, srcFields, isDouble, false);
    }

    /**
     * On each tick while ticked, copies each srcFields[i] into dstFields[i] on gameClass, as
     * double or int. In teammate mode it runs lockTeammateHealth instead.
     */
    private void addLockToggle(JPanel panel, final String label,
                               final String[] dstFields, final String[] srcFields,
                               final boolean isDouble, final boolean modeTeammate) {
        JPanel row = createRow();
        final JCheckBox cb = new JCheckBox();
        cb.setBackground(BG_CARD);
        styleCheckBox(cb);

        JLabel title = new JLabel(label);
        title.setFont(FONT);
        title.setForeground(FG);

        final JLabel lockTag = new JLabel("");
        lockTag.setFont(FONT_S);
        lockTag.setForeground(YELLOW);

        // The flag is written on the event thread and read on the lock thread; no other state is
        // shared between them.
        final boolean[] active = {false};
        cb.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                active[0] = cb.isSelected();
                setStatus(label + ": " + (active[0] ? "已锁定" : "已解锁"));
            }
        });
        // A null dstFields or srcFields ends the pass without effect. srcFields must be at least
        // as long as dstFields, otherwise indexing throws into the catch partway through the loop.
        lockTasks.add(new Runnable() {
            @Override public void run() {
                if (!active[0]) return;
                try {
                    // The early return means teammate mode never reaches the field-copy loop.
                    if (modeTeammate) {
                        lockTeammateHealth();
                        return;
                    }
                    if (dstFields == null || srcFields == null) return;
                    for (int i = 0; i < dstFields.length; i++) {
                        if (isDouble) {
                            double val = getDoubleField(ModAgent.gameClass, srcFields[i]);
                            setDoubleField(ModAgent.gameClass, dstFields[i], val);
                            // Only a destination named healplayer also mirrors the copied value
                            // into ctheal[300], and only when the array has more than 300 entries.
                            double[] cth = (double[]) getObjField(ModAgent.gameClass, "ctheal");
                            if (cth != null && cth.length > 300 && dstFields[i].equals("healplayer"))
                                cth[300] = val;
                        } else {
                            int val = getIntField(ModAgent.gameClass, srcFields[i]);
                            setIntField(ModAgent.gameClass, dstFields[i], val);
                        }
                    }
                } catch (Exception e) { }
            }
        });

        row.add(cb, BorderLayout.WEST);
        row.add(title, BorderLayout.CENTER);
        row.add(lockTag, BorderLayout.EAST);
        panel.add(row);
    }

    // static field锁定 (持续设值)
    private void addLockToggle(JPanel panel, final String label,
                               final String fieldName, final int lockVal,
                               final Class<?> targetClass) {
        // Writes lockVal into a static int field of targetClass on each tick while ticked. A null
        // targetClass turns the task into a no-op rather than throwing.
        JPanel row = createRow();
        final JCheckBox cb = new JCheckBox();
        cb.setBackground(BG_CARD);
        styleCheckBox(cb);

        JLabel title = new JLabel(label);
        title.setFont(FONT);
        title.setForeground(FG);

        final boolean[] active = {false};
        cb.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                active[0] = cb.isSelected();
                setStatus(label + ": " + (active[0] ? "已锁定" : "已解锁"));
            }
        });
        lockTasks.add(new Runnable() {
            @Override public void run() {
                // Both the flag and the class are checked on every pass, so the task costs nothing
                // while it is unticked.
                if (!active[0] || targetClass == null) return;
                try { setIntField(targetClass, fieldName, lockVal); } catch (Exception e) { }
            }
        });

        row.add(cb, BorderLayout.WEST);
        row.add(title, BorderLayout.CENTER);
        panel.add(row);
    }

    // instance field锁定 (关闭刷怪 fakenuming=0, 每tick重新获取instance)
    private void addLockToggleInstance(JPanel panel, final String label,
                                        final String fieldName, final int lockVal) {
        // Locks an int field on the object held in gameClass.Zombierespawn rather than on a class.
        JPanel row = createRow();
        final JCheckBox cb = new JCheckBox();
        cb.setBackground(BG_CARD);
        styleCheckBox(cb);

        JLabel title = new JLabel(label);
        title.setFont(FONT);
        title.setForeground(FG);

        final boolean[] active = {false};
        cb.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                active[0] = cb.isSelected();
                setStatus(label + ": " + (active[0] ? "已锁定" : "已解锁"));
            }
        });
        lockTasks.add(new Runnable() {
            @Override public void run() {
                // Fetching the object again on every pass means a replaced Zombierespawn object is
                // picked up; a null object skips the pass.
                if (!active[0]) return;
                // 每tick重新获取Zombierespawn instance
                Object inst = getZombierespawnInstance();
                if (inst != null)
                    setInstanceInt(inst, fieldName, lockVal);
            }
        });

        row.add(cb, BorderLayout.WEST);
        row.add(title, BorderLayout.CENTER);
        panel.add(row);
    }

    /**
     * Maps a double range onto an int JSlider in tenths and writes a single static double field
     * when the drag ends.
     */
    private void addSlider(JPanel panel, final String label, final String fieldName,
                           final double min, final double max, double defVal) {
        JPanel row = createRow();
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 50));
        JLabel lbl = new JLabel(label);
        lbl.setFont(FONT);
        lbl.setForeground(FG);
        lbl.setPreferredSize(new Dimension(80, 20));

        final JLabel valLabel = new JLabel(String.format("%.1f", defVal));
        valLabel.setFont(FONT_S);
        valLabel.setForeground(ACCENT);
        valLabel.setPreferredSize(new Dimension(40, 20));

        // The bounds are scaled by 10 and truncated. For min 0.1, max 10.0 and default 1.0 the
        // slider runs from 1 to 100 and starts at 10.
        final JSlider slider = new JSlider((int)(min * 10), (int)(max * 10), (int)(defVal * 10));
        slider.setBackground(BG_CARD);
        slider.setForeground(BTN);
        slider.setFont(FONT_S);
        slider.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(ChangeEvent e) {
                double val = slider.getValue() / 10.0;
                valLabel.setText(String.format("%.1f", val));
                // The label updates on every change, but the field is written only once the user
                // releases the knob, when getValueIsAdjusting is false.
                if (!slider.getValueIsAdjusting()) {
                    setDoubleField(ModAgent.gameClass, fieldName, val);
                    setStatus(label + " 设为 " + String.format("%.1f", val));
                }
            }
        });

        row.add(lbl, BorderLayout.WEST);
        row.add(slider, BorderLayout.CENTER);
        row.add(valLabel, BorderLayout.EAST);
        panel.add(row);
    }

    // 双字段slider: 修改时同步写入 fieldName + baseName
    private void addDualSlider(JPanel panel, final String label, final String fieldName,
                                final String baseName, final double min, final double max, final double defVal) {
        // The start value is read from the game and clamped into min..max for display only. For
        // example, a field at 12.0 shows as 10.0, and the game is not touched until the slider is
        // moved.
        double cur = defVal;
        try { cur = getDoubleField(ModAgent.gameClass, fieldName); } catch (Exception e) { }
        // Clamping keeps the JSlider constructor from rejecting a start value outside its range.
        if (cur < min) cur = min;
        if (cur > max) cur = max;

        JPanel row = createRow();
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 50));
        JLabel lbl = new JLabel(label);
        lbl.setFont(FONT);
        lbl.setForeground(FG);
        lbl.setPreferredSize(new Dimension(80, 20));

        final JLabel valLabel = new JLabel(String.format("%.1f", cur));
        valLabel.setFont(FONT_S);
        valLabel.setForeground(ACCENT);
        valLabel.setPreferredSize(new Dimension(40, 20));

        // With movespeed's 0.1..5.0 range the slider runs 1..50; a position of 37 writes 3.7.
        final JSlider slider = new JSlider((int)(min * 10), (int)(max * 10), (int)(cur * 10));
        slider.setBackground(BG_CARD);
        slider.setForeground(BTN);
        slider.setFont(FONT_S);
        slider.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(ChangeEvent e) {
                double val = slider.getValue() / 10.0;
                valLabel.setText(String.format("%.1f", val));
                // The current and base fields get the same value, written current first.
                if (!slider.getValueIsAdjusting()) {
                    setDoubleField(ModAgent.gameClass, fieldName, val);
                    setDoubleField(ModAgent.gameClass, baseName, val);
                    setStatus(label + " 设为 " + String.format("%.1f", val));
                }
            }
        });

        row.add(lbl, BorderLayout.WEST);
        row.add(slider, BorderLayout.CENTER);
        row.add(valLabel, BorderLayout.EAST);
        panel.add(row);
    }

    // custom lock: go through lockTasks for persistent execution
    private void addCustomLock(JPanel panel, final String label, final Runnable lockAction) {
        // The generic checkbox-to-lock wrapper: the given Runnable runs on each lock pass while
        // the box is ticked.
        JPanel row = createRow();
        final JCheckBox cb = new JCheckBox();
        cb.setBackground(BG_CARD);
        styleCheckBox(cb);

        JLabel title = new JLabel(label);
        title.setFont(FONT);
        title.setForeground(FG);

        final boolean[] active = {false};
        cb.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                active[0] = cb.isSelected();
                setStatus(label + ": " + (active[0] ? "已锁定" : "已解锁"));
            }
        });
        // The wrapper, not the action, is added to lockTasks, so actions need no flag check of
        // their own.
        lockTasks.add(new Runnable() {
            @Override public void run() {
                if (!active[0]) return;
                // Exceptions from the action are swallowed, so one failing action does not stop
                // the other tasks in that pass.
                try { lockAction.run(); } catch (Exception e) { }
            }
        });

        row.add(cb, BorderLayout.WEST);
        row.add(title, BorderLayout.CENTER);
        panel.add(row);
    }

    /**
     * A label, a 0..99999 spinner and 读取 and 设置 buttons bound to one static int field of
     * gameClass.
     */
    private void addIntSetter(JPanel panel, final String label, final String fieldName) {
        JPanel row = createRow();
        JLabel lbl = new JLabel(label);
        lbl.setFont(FONT);
        lbl.setForeground(FG);
        lbl.setPreferredSize(new Dimension(70, 20));

        int cur = 0;
        // The spinner starts from the field's value at build time, clamped to 0..99999, since the
        // model throws on a start value outside its range. If the read fails, it starts at 0. The
        // 读取 button refreshes it later.
        try { cur = getIntField(ModAgent.gameClass, fieldName); } catch (Exception e) { }
        if (cur < 0) cur = 0;
        if (cur > 99999) cur = 99999;

        // The clamp above guarantees this start value lies within the model's range.
        final JSpinner spinner = new JSpinner(new SpinnerNumberModel(cur, 0, 99999, 1));
        spinner.setFont(FONT_S);
        spinner.setPreferredSize(new Dimension(75, 26));

        final JButton readBtn = createFlatBtn("读取", BTN, FG_DIM);
        // A failed read leaves the spinner as it was and shows no status.
        readBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            try {
                int val = getIntField(ModAgent.gameClass, fieldName);
                spinner.setValue(val);
                setStatus(label + " 当前: " + val);
            } catch (Exception ex) { }
        }});

        JButton btn = createFlatBtn("设置", BTN, FG);
        btn.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // The value is read through Number rather than cast to Integer, so it works with
                // any numeric type the spinner model holds.
                int val = ((Number) spinner.getValue()).intValue();
                setIntField(ModAgent.gameClass, fieldName, val);
                setStatus(label + " 设为 " + val);
            }
        });

        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        rightPanel.setBackground(BG_CARD);
        rightPanel.add(spinner);
        rightPanel.add(readBtn);
        rightPanel.add(btn);

        row.add(lbl, BorderLayout.WEST);
        row.add(rightPanel, BorderLayout.EAST);
        panel.add(row);
    }

    // 时间设定: 写入 hour/minute 并置 timehour=true
    private void addTimeSetter(JPanel panel) {
        // The hour and minute spinners start from the game's hour and minute fields, or 12:00 if a
        // read fails.
        JPanel row = createRow();
        JLabel lbl = new JLabel("时间");
        lbl.setFont(FONT);
        lbl.setForeground(FG);
        lbl.setPreferredSize(new Dimension(40, 20));

        // These defaults remain only when the matching read throws.
        int curH = 12, curM = 0;
        try { curH = getIntField(ModAgent.gameClass, "hour"); } catch (Exception e) {}
        final JSpinner hSpin = new JSpinner(new SpinnerNumberModel(curH, 0, 23, 1));
        hSpin.setFont(FONT_S);
        hSpin.setPreferredSize(new Dimension(50, 24));
        JLabel colon = new JLabel(" : ");
        colon.setFont(FONT);
        colon.setForeground(FG);
        try { curM = getIntField(ModAgent.gameClass, "minute"); } catch (Exception e) {}
        final JSpinner mSpin = new JSpinner(new SpinnerNumberModel(curM, 0, 59, 1));
        mSpin.setFont(FONT_S);
        mSpin.setPreferredSize(new Dimension(50, 24));

        // The spinner ranges 0..23 and 0..59 limit what the set button can write.
        JButton btn = createFlatBtn("设置", BTN, FG);
        btn.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                int h = ((Number) hSpin.getValue()).intValue();
                int m = ((Number) mSpin.getValue()).intValue();
                setIntField(ModAgent.gameClass, "hour", h);
                setIntField(ModAgent.gameClass, "minute", m);
                // The hour and minute are written first and timehour is set afterwards. The status
                // pads minutes to two digits, so 7 and 5 show as 7:05.
                setBoolField(ModAgent.gameClass, "timehour", true);
                setStatus("时间已设为 " + h + ":" + String.format("%02d", m));
            }
        });

        JPanel pRight = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        pRight.setBackground(BG_CARD);
        pRight.add(hSpin);
        pRight.add(colon);
        pRight.add(mSpin);
        pRight.add(btn);
        row.add(lbl, BorderLayout.WEST);
        row.add(pRight, BorderLayout.EAST);
        panel.add(row);
    }

    // 天气设定: changerain(value) + sunnycloude rain预设
    private void addWeatherControl(JPanel panel) {
        // A preset picker: the chosen index selects values from two parallel arrays, which are
        // written to three static fields before changerain is invoked.
        JPanel row = createRow();
        JLabel lbl = new JLabel("天气");
        lbl.setFont(FONT);
        lbl.setForeground(FG);
        lbl.setPreferredSize(new Dimension(40, 20));

        final String[] names = {"晴天", "多云", "阴天", "小雨", "大雨", "暴雨"};
        // rain val, sunnycloude rain(负=雨)
        final double[] rainVals = {0.0, 0.0, 0.0, 0.2, 0.6, 1.0};
        // names, rainVals and cloudVals are indexed together and must stay the same length. Index
        // 4 (大雨) gives rain 0.6 and cloud -0.7.
        final double[] cloudVals = {0.5, 0.0, -0.3, -0.3, -0.7, -1.0};

        final JComboBox<String> combo = new JComboBox<String>(names);
        combo.setFont(FONT_S);
        combo.setPreferredSize(new Dimension(70, 24));
        JButton btn = createFlatBtn("设置", BTN, FG);
        btn.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // getSelectedIndex is -1 when nothing is selected, so that case returns before
                // indexing the arrays.
                int idx = combo.getSelectedIndex();
                if (idx < 0) return;
                // The same rain value goes to both rain fields and is then passed to changerain.
                double rv = rainVals[idx], cv = cloudVals[idx];
                setDoubleField(ModAgent.gameClass, "rainamounted", rv);
                setDoubleField(ModAgent.gameClass, "rainamount", rv);
                setDoubleField(ModAgent.gameClass, "sunnycloude", cv);
                // The fields are already written when the invoke runs, so a missing or failing
                // changerain only logs; the status still reports success.
                try {
                    java.lang.reflect.Method m = ModAgent.gameClass.getDeclaredMethod("changerain", double.class);
                    m.setAccessible(true);
                    m.invoke(null, rv);
                } catch (Exception ex) {
                    System.out.println("[Mod] changerain error: " + ex.getMessage());
                }
                setStatus("天气已设为 " + names[idx]);
            }
        });

        JPanel pRight = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        pRight.setBackground(BG_CARD);
        pRight.add(combo);
        pRight.add(btn);
        row.add(lbl, BorderLayout.WEST);
        row.add(pRight, BorderLayout.EAST);
        panel.add(row);
    }

    /**
     * Each selection writes the chosen index once, with no read of the current value when the
     * combo is built.
     */
    private void addCombo(JPanel panel, final String label, final String fieldName, String[] items) {
        JPanel row = createRow();
        JLabel lbl = new JLabel(label);
        lbl.setFont(FONT);
        lbl.setForeground(FG);
        lbl.setPreferredSize(new Dimension(80, 20));
        final JComboBox<String> combo = new JComboBox<String>(items);
        combo.setBackground(BTN);
        combo.setForeground(FG);
        combo.setFont(FONT_S);
        combo.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // The index written is the position in items, not a value parsed from the item
                // text.
                int val = combo.getSelectedIndex();
                setIntField(ModAgent.gameClass, fieldName, val);
                setStatus(label + " 设为 " + val);
            }
        });
        row.add(lbl, BorderLayout.WEST);
        row.add(combo, BorderLayout.CENTER);
        panel.add(row);
    }

    /**
     * A full-width button that runs the action on the event thread and then reports it.
     */
    private void addButton(JPanel panel, final String label, final Runnable action) {
        JPanel row = createRow();
        JButton btn = new JButton(label);
        btn.setBackground(BTN);
        btn.setForeground(FG);
        btn.setFont(FONT_B);
        btn.setFocusPainted(false);
        btn.setBorderPainted(false);
        btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btn.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // The action runs synchronously, so a slow action blocks the window until it
                // returns.
                action.run();
                setStatus(label + " 已执行");
            }
        });
        row.add(btn, BorderLayout.CENTER);
        panel.add(row);
    }

    // 立体分层：JCheckBox 样式（深灰蓝）
    private void styleCheckBox(JCheckBox cb) {
        // Turns off focus and border painting and sets a hand cursor; colours are left to the
        // caller.
        cb.setFocusPainted(false);
        cb.setBorderPainted(false);
        cb.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    // 立体分层：扁平按钮（深灰蓝）
    private JButton createFlatBtn(String text, Color bg, Color fg) {
        // The empty border replaces the look-and-feel border, and the preferred size fixes every
        // flat button at 56x26.
        JButton btn = new JButton(text);
        btn.setFont(FONT_S);
        btn.setBackground(bg);
        btn.setForeground(fg);
        btn.setFocusPainted(false);
        btn.setBorderPainted(false);
        btn.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 10));
        btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btn.setPreferredSize(new Dimension(56, 26));
        return btn;
    }

    // ==========================================
    //  工具方法：状态更新
    // ==========================================

    private void setStatus(String msg) {
        // The null check covers calls made before the constructor creates statusLabel; every
        // message is also printed to the console.
        if (statusLabel != null) {
            statusLabel.setText("  [状态] " + msg);
            statusLabel.setForeground(GREEN);
        }
        System.out.println("[Mod] " + msg);
    }

    // ==========================================
    //  持续执行线程 (统一锁定)
    // ==========================================
    private void startLockThread() {
        // Runs every registered task in list order on each pass, then sleeps 100 ms, so a locked
        // value is rewritten about ten times a second.
        Thread t = new Thread(new Runnable() {
            @Override public void run() {
                // The loop ends when lockRunning is false, checked once per pass, or when the
                // sleep is interrupted.
                while (lockRunning) {
                    for (Runnable task : lockTasks) {
                        // Each task runs holding lockTasks, as does each untick's restore, so a
                        // restore is never overwritten by a pass that checked its flag before it.
                        try { synchronized (lockTasks) { task.run(); } } catch (Exception e) { }
                    }
                    // An interrupt breaks the loop instead of being swallowed, which ends the
                    // thread.
                    try { Thread.sleep(100); } catch (InterruptedException e) { break; }
                }
            }
        });
        // As a daemon, this thread does not keep the JVM alive once the other non-daemon threads
        // finish.
        t.setDaemon(true);
        t.setName("Mod-StatLock");
        t.start();
    }

    /**
     * 安全重置：bright 超出 0.0~1.0 范围时重置为 0.5
     */
    private void resetDangerousFields() {
        // Runs once at startup. A read failure is ignored; a value of 0.0 or 1.0 is kept, and for
        // example 1.5 or -0.2 becomes 0.5.
        try {
            // bright: 亮度值，正常为 0.0~1.0
            double bright = getDoubleField(ModAgent.gameClass, "bright");
            if (bright > 1.0 || bright < 0.0) {
                setDoubleField(ModAgent.gameClass, "bright", 0.5);
                System.out.println("[Mod] 亮度已重置");
            }
        } catch (Exception e) { /* ignore */ }
    }

    // ==========================================
    //  杀怪相关 & Teammate辅助方法
    // ==========================================
    private Object getZombierespawnInstance() {
        // Any reflection failure is reported as null, so callers only need a null check.
        try { return getObjField(ModAgent.gameClass, "Zombierespawn"); } catch (Exception e) { return null; }
    }

    /**
     * Writes an int instance field declared on the object's runtime class. Fields inherited from a
     * superclass are not found, and such failures are only logged.
     */
    private void setInstanceInt(Object obj, String fieldName, int val) {
        try {
            Field f = obj.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            f.setInt(obj, val);
        } catch (Exception e) {
            System.out.println("[Mod] setInstanceInt(" + fieldName + ") error: " + e.getMessage());
        }
    }

    /**
     * Sets fakenuming to 0 on the Zombierespawn object, then zeroes every entry of the static
     * theal array. The two steps fail independently only in that a null object skips the first.
     */
    private void killAllZombies() {
        try {
            // 1. fakenuming=0 阻止新僵尸
            Object inst = getZombierespawnInstance();
            if (inst != null)
                setInstanceInt(inst, "fakenuming", 0);

            // 2. 清空 theal 终止所有已存在僵尸
            int[] theal = (int[]) getObjField(ModAgent.gameClass, "theal");
            // Every entry of theal is written, whatever its current value.
            if (theal != null) {
                for (int i = 0; i < theal.length; i++) theal[i] = 0;
            }
            System.out.println("[Mod] 已清除全部丧尸");
        } catch (Exception e) {
            System.out.println("[Mod] killAllZombies error: " + e.getMessage());
        }
    }

    // 队友锁血: ctheal[i] > 0 且 cteamatekind[i] > 0 时锁定 ctheal[i]=100
    private void lockTeammateHealth() {
        // For each of the first 300 slots, sets ctheal to 100.0 where both the health and
        // cteamatekind are positive. A slot at 0 health is left alone, so a dead teammate is not
        // revived.
        try {
            double[] ctheal = (double[]) getObjField(ModAgent.gameClass, "ctheal");
            int[] cteamatekind = (int[]) getObjField(ModAgent.gameClass, "cteamatekind");
            if (ctheal == null || cteamatekind == null) return;
            // The loop bound is fixed at 300; a shorter array throws at its end into the catch,
            // leaving the earlier slots already written.
            for (int i = 0; i < 300; i++) {
                if (ctheal[i] > 0 && cteamatekind[i] > 0) {
                    ctheal[i] = 100.0;
                }
            }
        } catch (Exception e) { }
    }

    // ==========================================
    //  反射工具方法
    // ==========================================

    private static void setBoolField(Class<?> cls, String name, boolean val) {
        // All setters here act on static fields, passing a null receiver, and only log failures,
        // so callers continue after a missing field or wrong type.
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, val);
        } catch (Exception e) {
            System.out.println("[Mod] setBool(" + name + ") error: " + e.getMessage());
        }
    }

    /**
     * Field.setInt allows widening only, so a long or double target accepts the value but a byte
     * or short target throws, which is then logged.
     */
    private static void setIntField(Class<?> cls, String name, int val) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(null, val);
        } catch (Exception e) {
            System.out.println("[Mod] setInt(" + name + ") error: " + e.getMessage());
        }
    }

    /**
     * Likewise, setDouble fails for a float field, because a double cannot be narrowed; the
     * failure is only logged.
     */
    private static void setDoubleField(Class<?> cls, String name, double val) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.setDouble(null, val);
        } catch (Exception e) {
            System.out.println("[Mod] setDouble(" + name + ") error: " + e.getMessage());
        }
    }

    /**
     * Unlike the setters, the getters throw, so each caller picks its own fallback, such as a
     * default start value or skipping the pass.
     */
    private static int getIntField(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(null);
    }

    private static double getDoubleField(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.getDouble(null);
    }

    /**
     * Returns the static field's value boxed or as the object reference, leaving the cast to the
     * caller; a wrong cast throws ClassCastException into the caller's catch.
     */
    private static Object getObjField(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}

/*
 * Holds a catalogue of item categories and codes, and puts an item into the player's pack by
 * reflecting on static members of a game class passed in. CATEGORIES, KINDS, DEFAULT_AMOUNTS and
 * ITEMS are parallel arrays indexed by the same category index, so they must keep the same length
 * and order. giveItem reads a creator object, the string at ctcode[300], the pack id derived from
 * it, and the pack's slot count and slot contents. It then finds the first empty slot and passes
 * the item to the creator's unitynumcreater method. Inside giveItem, each failure prints a message
 * and returns false rather than throwing.
 */
package Game;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ModItems {

    static final String[] CATEGORIES = {"枪械", "弹药", "食物", "近战武器", "投掷物", "建筑", "材料/工具", "装备"};
    /**
     * One value per category, in the same order as CATEGORIES.
     */
    static final int[] KINDS = {1, 2, 3, 4, 5, 6, 7, 12};

    /**
     * The short giveItem picks the amount by category index; for example, category 2 gives 1 per
     * call.
     */
    static final int[] DEFAULT_AMOUNTS = {34853480, 100, 1, 0, 5, 10, 10, 0};

    // Each entry is "name:itemCode".
    static final String[][] ITEMS = {
        {"AK47:1", "M4:2", "MAC10:3", "Flamethrower:4", "XM102:5", "SG550:6", "Desert Eagle:7", "GK:8", "Killer:9", "Sniper:10", "UMP:11", "S660:12", "Dual Shotgun:13", "Rifle(Craft):14", "Shotgun(Craft):15", "Crossbow:16", "H8:17", "M1911:18", "Revolver:19", "TEC9:20", "SMG:21", "MP5:22", "S200:23", "SKS:24", "M21:25", "HK:26", "M16:27", "SCAR:28", "Rifle2(Craft):29", "Shotgun2(Craft):30", "Flamethrower(Craft):31", "Grenade Launcher:32"},
        {"步枪弹:1001", "手枪弹:1002", "霞弹枪弹:1003", "燃料:1004", "箭矢:1005", "炮弹:1006"},
        {"面包:2001", "汽水:2002", "人肉:2003", "肉:2004", "鸡肉:2005", "鸡蛋:2006", "医疗包:2007", "草药:2008", "蘑菇:2009", "啤酒:2010", "罐头:2011", "花生酱:2012", "玉米:2013", "汤:2014", "熟肉:2015", "公鸡:2016", "螂螂:2017", "小麦:2018", "僵尸手臂:2019", "巨人手臂:2020", "煮蛋:2021", "鱼1:2022", "鱼2:2023", "鱼3:2024", "煮鱼:2025", "鱼卵:2026", "熟玉米:2027", "熟蘑菇:2028", "水:2029", "熟小麦:2030"},
        {"棍子:3001", "斧头:3002", "铁棒:3003", "锤子:3004", "木板:3005", "棒球棒:3006", "剑:3007", "刀:3008", "螺丝刀:3009", "小锤:3010", "扳手:3011", "菜刀:3012", "砂刀:3013", "石斧:3014", "钩子:3015", "手斧:3016", "中锤:3017", "镰刀:3018", "撬棍:3019", "管子:3020", "铲子:3021", "石锤:3022", "模型:3023", "高尔夫球棒:3024", "吉他:3025", "镐:3026", "锈砂刀:3027", "锅:3028", "中斧:3029", "矛:3030", "警棍:3031", "电钻:3032", "铉棒球棒:3033", "骨刀:3034", "捕网:3035", "叉子:3036", "铁矛:3037", "太刀:3038", "铓竿:3039", "爆炸矛:3040", "火把:3041", "火炬:3042", "长火把:3043", "电击棒:3044", "电矛:3045", "大镰刀:3046", "大刀:3047", "光剑:3048", "套索:3049", "铁丝:3050", "电击器:3051", "电锯:3052", "管刀:3053", "消防水管:3054", "石镰刀:3055", "快斧:3056"},
        {"诱饵:4001", "爆头:4002", "手雷:4003", "燃烧瓶:4004", "石头:4005", "鞄炮:4006", "肉雷:4007", "石飞镖:4008", "烟雾弹:4009", "投掷物:4010"},
        {"栅栏:5001", "骨栅栏:5002", "屋颠1:5003", "屋颠2:5004", "屋颠3:5005", "屋颠4:5006", "草药种子:5007", "玉米种子:5008", "油桶:5009", "钉子陷阱:5010", "石钉陷阱:5011", "烟花:5012", "小麦种子:5013", "障碍物:5014", "石栅栏:5015", "救心器:5016"},
        {"布料:6001", "手电筒:6002", "现金:6003", "护甲:6004", "钉子:6005", "绳子:6006", "开锁器:6007", "纸:6008", "铁:6009", "电路板:6010", "木炭:6011", "木材:6012", "碎肉:6013", "机枪零件:6014", "骨头:6015", "弹壳:6016", "木板:6017", "桶:6018", "水桶:6019", "治疗针:6020", "力量针:6021", "护甲针:6022", "肾上腺素:6023", "弹珠:6024", "背包扩展:6025", "药片:6026", "修理包:6027", "书:6028", "金币1:6029", "金币2:6030", "金币3:6031", "金币4:6032", "金币5:6033", "金币6:6034", "金币7:6035", "金币8:6036"},
        {"鞋子:11001", "头盔:11002", "裤子:11003", "护甲:11004", "手套:11005", "套装:11006"}
    };

    /**
     * A catIndex outside 0 to 7 throws ArrayIndexOutOfBoundsException before any reflection,
     * because this lookup sits outside the try block.
     */
    static boolean giveItem(Class<?> cls, int catIndex, int itemCode) {
        return giveItem(cls, catIndex, itemCode, DEFAULT_AMOUNTS[catIndex]);
    }

    /**
     * All members are read with a null instance, so cls must declare them as static; an instance
     * field or method throws here, and the exception is caught as false.
     */
    static boolean giveItem(Class<?> cls, int catIndex, int itemCode, int amount) {
        try {
            Field sf = cls.getDeclaredField("stuffcreater");
            sf.setAccessible(true);
            // A null creator means no item can be made, so the method returns false.
            Object sc = sf.get(null);
            if (sc == null) {
                System.out.println("[Mod] stuffcreater is null");
                return false;
            }

            Field cf = cls.getDeclaredField("ctcode");
            cf.setAccessible(true);
            String[] ctcode = (String[]) cf.get(null);
            // ctcode needs at least 301 entries. A shorter array throws, and that exception is
            // caught and returns false.
            if (ctcode == null || ctcode[300] == null) {
                System.out.println("[Mod] Player not in game");
                return false;
            }

            Method gf = cls.getDeclaredMethod("gethumpacknameid", String.class);
            gf.setAccessible(true);
            // A negative id means gethumpacknameid found no pack for that string.
            int packNameId = (Integer) gf.invoke(null, ctcode[300]);
            if (packNameId < 0) {
                System.out.println("[Mod] Player pack not found");
                return false;
            }

            Field pn = cls.getDeclaredField("humanpackstocknuming");
            pn.setAccessible(true);
            // Holds, for each pack id, how many slots that pack has, which bounds the search
            // below.
            int[] numing = (int[]) pn.get(null);

            Field ps = cls.getDeclaredField("humanpackstockind");
            ps.setAccessible(true);
            int[][] stockind = (int[][]) ps.get(null);

            // Find the first empty slot in the player's pack.
            int slot = -1;
            // Only the first numing[packNameId] slots are searched. stockind is indexed
            // [slot][pack], and 0 marks an empty slot. For example, if numing[pack] is 20 and
            // slots 0 to 2 are filled, slot becomes 3.
            for (int i = 0; i < numing[packNameId]; i++) {
                if (stockind[i][packNameId] == 0) {
                    slot = i;
                    break;
                }
            }
            if (slot < 0) {
                System.out.println("[Mod] Inventory full");
                return false;
            }

            // Looked up on the runtime class of sc and called with code, amount, slot and pack in
            // that order. Only a result of -1 or lower counts as failure.
            Method um = sc.getClass().getDeclaredMethod("unitynumcreater", int.class, int.class, int.class, int.class);
            um.setAccessible(true);
            int ret = (Integer) um.invoke(sc, itemCode, amount, slot, packNameId);
            if (ret > -1) {
                System.out.println("[Mod] Added item code=" + itemCode + " amount=" + amount + " slot=" + slot);
                return true;
            }
            System.out.println("[Mod] unitynumcreater returned -1");
            return false;
        } catch (Exception e) {
            System.out.println("[Mod] giveItem error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The name is the text before the first colon; for example, "AK47:1" gives "AK47".
     */
    static String getItemName(String entry) {
        return entry.split(":")[0];
    }

    /**
     * The code is the text after the first colon; for example, "Desert Eagle:7" gives 7. An entry
     * with no colon throws ArrayIndexOutOfBoundsException, and a non-numeric code throws
     * NumberFormatException.
     */
    static int getItemCode(String entry) {
        return Integer.parseInt(entry.split(":")[1]);
    }
}

package dallelor;

import java.io.IOException;
import java.util.Comparator;
import java.util.Vector;

/**
 * An item held by a character (bag, equipment, stash, shop, trade): its template, place and state.
 */
public class ninja_Item {
    /** Slot of the item in its container. */
    public int index = -1;
    /** The slot a trade offer falls back to when the item has none. */
    public int defaultSlot;
    /** Index of the item's template in ninja_Game.classTemplates. */
    public int templateId;
    /** Server-wide id of this item. */
    public long uniqueId;
    public int quantity = 1;
    public boolean locked;
    public int upgrade;
    /** When the item expires, -1 when it never does. */
    public long expireTime = -1L;
    /** Options as "type,value,limit" records separated by ";" (see ninja_ItemStat). */
    public String options = "";
    /** Container the item sits in (bag, equipment, stash ...). */
    public int location;
    /** Whether the quantity is drawn on the item even when it is 1. */
    public boolean showAmount;
    /** 0 when the item can be used now. */
    public int state;
    /** Market, auction and shop records: the record's id, name, prices and seller. */
    public int id;
    public String name = "";
    public boolean special;
    public int price;
    public int goldPrice;
    public int coinPrice;
    public int sellerId;
    public int bidCount;
    public int category;
    /** Pet records: power and level of the pet. */
    public int petPower;
    public int petLevel;
    /** Shown as the expected result of an action, not as an owned item. */
    public boolean preview;
    /** Text written on the item, shown under its description. */
    public String note = "";
    /** Grade of the item (ninja_Util.gradeText); items of one grade form a set. 0 when none. */
    public int grade;
    /** How many of the item are put up in a trade. */
    public int tradeQuantity;
    /** Marked as won in a lucky draw. */
    public boolean isItemWon;
    /** Shop records: units left for sale (0 = sold out, -1 = no limit), full price before the discount, highest level sold. */
    public int stock = -1;
    public int maxValue;
    public int maxLevel;
    /** Prices in the other currencies of the buy dialog; 0 when not sold for them. */
    public int silverPrice;
    public int bronzePrice;
    public int pointPrice;
    public int tokenPrice;
    /** Animation drawn over the item's slot. */
    public ninja_Animation sprite;
    /** False once markInvalid has been called (the item no longer counts for the character's stats). */
    private boolean valid = true;

    /** Highest template level first. */
    public static final Comparator BY_LEVEL = new Comparator() {
        @Override
        public final int compare(Object first, Object second) {
            return ((ninja_Item) second).getTemplate().level - ((ninja_Item) first).getTemplate().level;
        }
    };

    public ninja_Item() {
    }

    public ninja_Item(int templateId) {
        this.templateId = templateId;
    }

    /** An item of the template, bound (locked) or not. */
    public ninja_Item(int templateId, boolean locked) {
        this.templateId = templateId;
        this.locked = locked;
    }

    public ninja_Item(int templateId, boolean locked, int quantity) {
        this(templateId, locked);
        this.quantity = quantity;
    }

    /**
     * Reads one item record. Layout: writeShort index, writeShort templateId, writeLong uniqueId,
     * writeInt quantity, writeBoolean locked, writeByte upgrade, writeLong expireTime (-1 = never),
     * writeString options ("" when none). The index is also the id the split and quantity dialogs
     * send (118).
     */
    public final void read(ninja_Message msg) throws IOException {
        this.id = this.index = msg.reader.readShort();
        this.templateId = msg.reader.readShort();
        this.uniqueId = msg.reader.readLong();
        this.quantity = msg.reader.readInt();
        this.locked = msg.reader.readBoolean();
        this.upgrade = msg.reader.readByte();
        this.expireTime = msg.reader.readLong();
        this.options = msg.reader.readUTF();
    }

    /** The item's template. */
    public final ninja_ItemTemplate getTemplate() {
        return ninja_Game.getInstance().classTemplates[this.templateId];
    }

    /** The template's name, with the upgrade level when the item is upgraded. */
    public final String getName() {
        return this.upgrade > 0 ? getTemplate().name + " +" + this.upgrade : getTemplate().name;
    }

    /** Whether the item goes into one of the equipment slots (its template's type). */
    public final boolean isWearable() {
        return getTemplate().type < ninja_Char.getMyChar().equipment.length;
    }

    /** Type 1, the weapon slot of ninja_Text.equipmentSlots. */
    public final boolean isWeapon() {
        return getTemplate().type == 1;
    }

    /** Types 0, 2, 4, 6, 8: the armour slots of ninja_Text.equipmentSlots (bracelet, shirt, belt, pants, shoes). */
    public final boolean isArmor() {
        int type = getTemplate().type;
        return type >= 0 && type <= 8 && type % 2 == 0;
    }

    /** Types 3, 5, 7, 9: the accessory slots of ninja_Text.equipmentSlots (necklace, ring, gem, badge). */
    public final boolean isJewelry() {
        int type = getTemplate().type;
        return type >= 3 && type <= 9 && type % 2 == 1;
    }

    /** The equipment slots past the ten that ninja_Text.equipmentSlots names. */
    public final boolean isAccessory() {
        return isWearable() && getTemplate().type >= 10;
    }

    /** Whether the item can be used now (state 0). */
    public final boolean isUsable() {
        return this.state == 0;
    }

    /** Weapons, armour and jewellery below +18, the last level of the upgrade fee tables the upgrade screen reads. */
    public final boolean isUpgradable() {
        return (isWeapon() || isArmor() || isJewelry()) && this.upgrade < 18;
    }

    /** Wearable items above +16, the last level of the normal upgrade options (ItemMenu: groups 10 and 11 need +17 and +18). */
    public final boolean isExtended() {
        return isWearable() && this.upgrade > 16;
    }

    /** Template type 13, the gem stones (their options are the gem stats of the item menu). */
    public final boolean isMaterial() {
        return getTemplate().type == 13;
    }

    /** Stackable items that are neither equipment nor materials: used up one at a time. */
    public final boolean isConsumable() {
        return getTemplate().stackable && !isWearable() && !isMaterial();
    }

    /** Consumables, which the potion screen takes. */
    public final boolean isPotion() {
        return isConsumable();
    }

    /** Materials of grade 1 to 4, taken by the material screen's four kinds. */
    public final boolean isPrimaryMaterial() {
        return isMaterial() && this.grade == 1;
    }

    public final boolean isSecondaryMaterial() {
        return isMaterial() && this.grade == 2;
    }

    public final boolean isTertiaryMaterial() {
        return isMaterial() && this.grade == 3;
    }

    public final boolean isQuaternaryMaterial() {
        return isMaterial() && this.grade == 4;
    }

    /** Equipment, which the enchant, refine, fusion, reforge, merge, awaken, evolve, imbue, repair and dismantle screens take. */
    public final boolean isEnchantable() {
        return isWearable();
    }

    public final boolean isRefinable() {
        return isWearable();
    }

    public final boolean isFusible() {
        return isWearable();
    }

    public final boolean isReforgeable() {
        return isWearable();
    }

    public final boolean isMergeable() {
        return isWearable();
    }

    public final boolean isAwakenable() {
        return isWearable();
    }

    public final boolean isEvolvable() {
        return isWearable();
    }

    public final boolean isImbuable() {
        return isWearable();
    }

    public final boolean isRepairable() {
        return isWearable();
    }

    public final boolean isDismantlable() {
        return isWearable() && !this.locked;
    }

    /** Upgraded equipment: its upgrade can be moved to another piece. */
    public final boolean isTransferable() {
        return isWearable() && this.upgrade > 0;
    }

    /** Stackable items, whose units the combine screen joins. */
    public final boolean isCombinable() {
        return getTemplate().stackable;
    }

    /** Equipment and the gems that go into it (inlay, gem and socket screens). */
    public final boolean isInlayable() {
        return isWearable() || isMaterial();
    }

    public final boolean isGemSlottable() {
        return isWearable() || isMaterial();
    }

    public final boolean isSocketable() {
        return isWearable() || isMaterial();
    }

    /** Equipment with options, whose gems can be taken out. */
    public final boolean isGemRemovable() {
        return isWearable() && this.options.length() > 0;
    }

    /** Like a trade: unlocked items that never expire. */
    public final boolean isConsignable() {
        return !this.locked && this.expireTime == -1L;
    }

    /** Templates 476 on are the rank badges, one per entry of ninja_Game.ranks (tier = templateId - 476 + 1). */
    public final boolean isRankBadge() {
        return this.templateId >= 476 && this.templateId < 476 + ninja_Game.getInstance().ranks.length;
    }

    /** The expiry as the time and date it comes (expireTime is the span left, in milliseconds). */
    public final String getExpiryText() {
        return ninja_Util.formatDateTime(ninja_Util.now() + this.expireTime);
    }

    /** The span left before the item expires. */
    public final String getRemainingText() {
        return ninja_Util.formatTime(this.expireTime);
    }

    /** The quantity as shown after a cost, e.g. "x3". */
    public final String getAmountText() {
        return "x" + ninja_Util.formatNumber(this.quantity);
    }

    /** Worn items of this item's grade in the player's equipment (section 0) or auxiliary equipment (other sections). */
    public final int countSetPieces(int section, ninja_Char player) {
        ninja_Item[] worn = section == 0 ? player.equipment : player.auxEquipment;
        int count = 0;
        for (int i = 0; i < worn.length; i++) {
            if (worn[i] != null && worn[i].grade == this.grade) {
                count++;
            }
        }
        return count;
    }

    /** An item switched off (state not 0) can be activated. */
    public final boolean canActivate() {
        return this.state != 0;
    }

    /** The tier of the item's tier option (ids 131-135 are tiers 1-5, drawn in ninja_Util.tierColor), 0 when it has none. */
    public final int getBonusTier() {
        ninja_ItemStat[] stats = getOptions();
        for (int i = 0; i < stats.length; i++) {
            if (stats[i].v[0] >= 131 && stats[i].v[0] <= 135) {
                return stats[i].v[0] - 130;
            }
        }
        return 0;
    }

    /** Points the item is worth when given up (the kind-78 material screen): its template's price, for equipment. */
    public final int getBonusPoints() {
        return isWearable() ? getTemplate().price : 0;
    }

    /** Dismantled equipment yields template 353 from weapons, 565 from armour, 563 from jewellery and 567 from the other slots. */
    public final boolean yieldsItem353() {
        return isWeapon();
    }

    public final boolean yieldsItem565() {
        return isArmor();
    }

    public final boolean yieldsItem563() {
        return isJewelry();
    }

    public final boolean yieldsItem567() {
        return isAccessory();
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final void markInvalid() {
        this.valid = false;
    }

    public final void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    /** Draws the item's icon centred on the current origin; template -1 (UpgradeScreen's empty cell) draws none. */
    public final void paint(GameGraphics g) {
        if (this.templateId < 0)
            return;
        ninja_ImageDrawer.drawImage(g, getTemplate().iconId, 0, 0, 0, 3);
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /** The item's options, parsed from {@link #options}. */
    public final ninja_ItemStat[] getOptions() {
        if (this.options.length() == 0) {
            return new ninja_ItemStat[0];
        }
        String[] records = ninja_Util.split(this.options, ";");
        ninja_ItemStat[] stats = new ninja_ItemStat[records.length];
        for (int i = 0; i < records.length; i++) {
            stats[i] = new ninja_ItemStat(records[i]);
        }
        return stats;
    }

    /** Tells the player how much of the item was gained, as "countPrefix n name" (merged by the info popup). */
    public final void showChange(int delta) {
        if (delta > 0) {
            BaseScreen.showGlobalToast(ninja_Text.countPrefix + " " + ninja_Util.formatNumber(delta) + " " + getName(), -1);
        }
    }

    /** The options record string of the given ninja_ItemStat list (the format of {@link #options}). */
    public static String encodeOptions(Vector stats) {
        String text = "";
        for (int i = 0; i < stats.size(); i++) {
            if (i > 0) {
                text += ";";
            }
            text += ((ninja_ItemStat) stats.elementAt(i)).toSaveString();
        }
        return text;
    }

    /** Adds the item's options to the list and returns the one made from material template typeId (ninja_ItemStat.createItem), or null. */
    public final ninja_ItemStat findOption(Vector list, int typeId) {
        ninja_ItemStat found = null;
        ninja_ItemStat[] stats = getOptions();
        for (int i = 0; i < stats.length; i++) {
            list.addElement(stats[i]);
            if (found == null && stats[i].toEquipCode() == typeId) {
                found = stats[i];
            }
        }
        return found;
    }

    /** A separate item with the same fields. */
    public final ninja_Item copy() {
        ninja_Item item = new ninja_Item(this.templateId);
        item.index = this.index;
        item.uniqueId = this.uniqueId;
        item.quantity = this.quantity;
        item.locked = this.locked;
        item.upgrade = this.upgrade;
        item.expireTime = this.expireTime;
        item.options = this.options;
        item.location = this.location;
        item.showAmount = this.showAmount;
        item.state = this.state;
        item.id = this.id;
        item.grade = this.grade;
        item.note = this.note;
        item.price = this.price;
        item.goldPrice = this.goldPrice;
        item.coinPrice = this.coinPrice;
        item.silverPrice = this.silverPrice;
        item.bronzePrice = this.bronzePrice;
        item.pointPrice = this.pointPrice;
        item.tokenPrice = this.tokenPrice;
        item.tradeQuantity = this.tradeQuantity;
        return item;
    }

    /** Points the item adds to an upgrade: stones are templates 0 .. stoneValues.length - 1, each worth stoneValues[templateId] (as ninja_DismantleScreen pays them out). */
    public final int getUpgradePoints() {
        int[] values = ninja_Game.getInstance().stoneValues;
        return this.templateId < values.length ? values[this.templateId] * this.quantity : 0;
    }

    public final boolean isUpgradeMaterial() {
        return getUpgradePoints() > 0;
    }

    /** What the upgrade screen's bag offers: upgradable items and their materials. */
    public final boolean isListed() {
        return isUpgradable() || isUpgradeMaterial();
    }

    /** Whether the last option is the trailing option 148, which new options are inserted before. */
    public final boolean hasTrailingOption() {
        ninja_ItemStat[] stats = getOptions();
        return stats.length > 0 && stats[stats.length - 1].v[0] == 148;
    }

    /** Option slots opened by the upgrade level: one at each of +4, +8, +12, +14, +16, +17, +18 (the levels at which ninja_ItemMenu shows option kinds 3-7, 10, 11). */
    public final int getOptionSlots() {
        int[] levels = {4, 8, 12, 14, 16, 17, 18};
        int slots = 0;
        for (int i = 0; i < levels.length; i++) {
            if (this.upgrade >= levels[i]) {
                slots++;
            }
        }
        return slots;
    }

    /**
     * What count units of material template typeId make of its option: {typeId, current level, level
     * reached, units that level uses}; level l to l + 1 costs upgradeCosts[l + 1], up to 16 (17 extended).
     */
    public final int[] previewUpgrade(int count, int typeId) {
        ninja_ItemStat option = findOption(new Vector(), typeId);
        int level = option == null ? 0 : option.getLevel();
        int max = isExtended() ? 17 : 16;
        int[] costs = ninja_Game.getInstance().upgradeCosts;
        int reached = level;
        int used = 0;
        while (reached < max && reached + 1 < costs.length && used + costs[reached + 1] <= count) {
            used += costs[reached + 1];
            reached++;
        }
        return new int[] {typeId, level, reached, used};
    }

    /** Units to pick in the use dialog (1 .. quantity): usable stacks of more than one. */
    public final boolean needsUseDialog() {
        return isUsable() && getTemplate().stackable && this.quantity > 1;
    }

    /** Whether the template asks for a rank (ninja_ItemTemplate.rank). */
    public final boolean hasRankRequirement() {
        return getTemplate().rank > 0;
    }

    /** Redeemable: a non-equipment item without a description, whose menu shows the redeem hint instead. */
    public final boolean canRedeem() {
        return !isWearable() && getTemplate().description.length() == 0;
    }

    /** Tier (1 on) of the reward tier (ninja_Game.itemTypes) whose reward item this is, 0 when none. */
    public final int getRewardTier() {
        ninja_ItemType[] tiers = ninja_Game.getInstance().itemTypes;
        for (int i = 0; i < tiers.length; i++) {
            if (tiers[i].rewardItemId == this.templateId) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The skill (ninja_Game.skillList) a worn skill book teaches (ninja_ItemMenu's learn): the one with the book's icon; -1 for none. */
    public final int getLinkedSkillId() {
        ninja_SkillInfo[] skills = ninja_Game.getInstance().skillList;
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].iconId == getTemplate().iconId) {
                return skills[i].id;
            }
        }
        return -1;
    }

    /** Fused equipment carries a tier option (see getBonusTier). */
    public final boolean isFused() {
        return getBonusTier() > 0;
    }

    /** After the grade: the worn pieces of that grade, e.g. " (3)", for an item worn in the equipment. */
    public final String getGradeSuffix() {
        return this.location == 2 ? " (" + countSetPieces(0, ninja_Char.getMyChar()) + ")" : "";
    }
}

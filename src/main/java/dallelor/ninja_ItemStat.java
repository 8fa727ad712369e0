package dallelor;

/**
 * Item stat entry: template index, value, limit and level.
 * Serialized as comma-separated index string.
 */
public final class ninja_ItemStat {
    public int[] v;	// item data

    /**
     * Parses a comma-separated list of integers; a non-numeric field throws NumberFormatException,
     * so saved strings must hold integers only.
     */
    public ninja_ItemStat(String sv) {
        String[] s = ninja_Util.split(sv, ",");
        this.v = new int[s.length];
        for (int i = 0; i < s.length; i++)
            v[i] = Integer.parseInt(s[i]);
    }

    /** @return template of this entry; v[0] is its index */
    public final ninja_ItemDef getItemDef() {
        // v[0] is used as an index into monsterTemplates, so an out-of-range value throws.
        return ninja_Game.getInstance().monsterTemplates[v[0]];
    }

    /**
     * Get item's description
     * @return description, or null when no matching skill is found for kind 52
     */
    public final String getDescription(int mapId) {
        ninja_ItemDef itemDef = getItemDef();
        // Kind 54 formats the value with formatValue; kind 52 substitutes the matching skill's
        // name for every "@" in the text.
        if (itemDef.kind == 54)
            return ninja_Util.format(ninja_Game.getInstance().monsterTemplates[v[0]].name, ninja_Util.formatNumber(v[1]));
        else if (itemDef.kind == 52) {
            String s = ninja_Util.format(ninja_Game.getInstance().monsterTemplates[v[0]].name, "" + v[1]);
            for (int i = 0; i < ninja_Game.getInstance().skillList.length; i++)
                if (ninja_Game.getInstance().skillList[i].mapId == mapId
                        && ninja_Game.getInstance().skillList[i].tier == itemDef.tier) {
                    String comboName = ninja_Game.getInstance().skillList[i].name;
                    return s.replaceAll("@", comboName);
                }
        } else if (itemDef.id == 98) {
            // stored value is scaled by 100; divide by 100 for display
            return ninja_Util.format(ninja_Game.getInstance().monsterTemplates[v[0]].name, v[1] / 100f + "");
        }
        else
            return ninja_Util.format(ninja_Game.getInstance().monsterTemplates[v[0]].name, v[1] + "");
        // Reached only when kind is 52 and no skill matches both mapId and the template tier.
        return null;
    }

    public final String getRangeText() {
        // Shows a "(low-high)" range only when both value and limit are non-negative and differ; a
        // negative value or limit is treated as absent.
        if (v[1] >= 0 && getLimit() >= 0 && v[1] != getLimit())
            return ninja_Util.format(ninja_Game.getInstance().monsterTemplates[v[0]].name, "(" + ninja_Util.formatNumber(v[1]) + "-" + ninja_Util.formatNumber(getLimit()) + ")");
        else if (v[1] >= 0)
            return ninja_Util.format(ninja_Game.getInstance().monsterTemplates[v[0]].name, ninja_Util.formatNumber(v[1]));
        else if (getLimit() >= 0)
            return ninja_Util.format(ninja_Game.getInstance().monsterTemplates[v[0]].name, ninja_Util.formatNumber(getLimit()));
        // Empty when both value and limit are negative.
        return "";
    }

    public final String getCounterText() {
        // The value fills the template's placeholder and the limit replaces every "@".
        return ninja_Util.format(ninja_Game.getInstance().monsterTemplates[v[0]].name, v[1] + "").replaceAll("@", getLimit() + "");
    }

    public final String getStatText(int mapLevel) {
        // Show the value plus one per 10 levels (item level included), capped at the limit
        int total = (v.length > 3 ? v[3] : 0) + mapLevel;
        // Example: v[1]=5, item level 3, mapLevel 28 gives 5 + 31/10 = 8, then capped at the
        // limit.
        int displayVal = v[1] + total / 10;
        // Without a limit field getLimit() is -1, so the displayed value is left uncapped.
        if (getLimit() >= 0 && displayVal > getLimit())
            displayVal = getLimit();
        return ninja_Util.format(ninja_Game.getInstance().monsterTemplates[v[0]].name, displayVal + "").replaceAll("@", getLimit() + "");
    }

    public final int setCount(int count) {
        // setCount, addCount and setLimit return the stored value; setLimit throws when v has
        // fewer than three fields.
        return v[1] = count;
    }

    public final int addCount(int count) {
        return v[1] += count;
    }

    public final int setLimit(int count) {
        return v[2] = count;
    }

    public final int getLimit() {
        // A two-field entry has no limit and reports -1.
        return v.length < 3 ? -1 : v[2];
    }

    /**
     * Writes the same comma-separated format the constructor parses, so a saved entry loads back
     * unchanged.
     */
    public final String toSaveString() {
        String s = "";
        for (int i = 0; i < v.length; i++) {
            s += v[i];
            if (i < v.length - 1)
                s += ",";
        }
        return s;
    }

    public final boolean canUse(ninja_Item options) {
        try {
            // A missing level field (fewer than four values) is caught and treated as not usable.
            return (v[3] >= (options.isExtended() ? 17 : 16));
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Convert equip template code (406-413) → inventory slot index (199-206).
     */
    public static int toEquipIndex(int itemCode) {
        // Codes 406..413 map one-to-one onto 199..206; anything else gives -1.
        switch (itemCode) {
            case 406: return 199;
            case 407: return 200;
            case 408: return 201;
            case 409: return 202;
            case 410: return 203;
            case 411: return 204;
            case 412: return 205;
            case 413: return 206;
            default: return -1;
        }
    }
    /** Reverse of toEquipIndex: convert inventory slot index (199-206) → template code (406-413). */
    public final int toEquipCode() {
        // Applies only to v[0]; any other index gives -1.
        switch (v[0]) {
            case 199: return 406;
            case 200: return 407;
            case 201: return 408;
            case 202: return 409;
            case 203: return 410;
            case 204: return 411;
            case 205: return 412;
            case 206: return 413;
            default: return -1;
        }
    }

    /**
     * Entries without a level field report level 0.
     */
    public final int getLevel() {
        try {
            return v[3];
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * An unknown code yields index -1, which makes getItemDef() throw later; limit -1 means no
     * limit.
     */
    public static ninja_ItemStat createItem(int itemCode) {
        // convert template code to inventory slot index (406→199, etc.)
        return new ninja_ItemStat(toEquipIndex(itemCode) + ",0,-1,0");
    }

}

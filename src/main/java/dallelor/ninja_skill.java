package dallelor;

import java.util.Comparator;

/**
 * A skill at one level (ninja_Game.skillUpgrades[id]); its static data comes from the global skill
 * list at itemId. Game-data layout: id, itemId shorts, level byte, requiredLevel unsigned byte,
 * manaCost short, duration (cooldown, ms) int, rangeX, rangeY shorts, kind byte, effects UTF, cost long.
 */
public final class ninja_skill implements Cloneable
{
    public ninja_skill()
    {
    }
    
    /**
     * Shallow copy; the effects string and other references are shared. Returns null if cloning
     * fails.
     */
    public ninja_skill copy()
    {
        try {
            return (ninja_skill)super.clone();
        }
        catch (Exception e)
        {
            ninja_Util.logError(e);
        }
        return null;
    }

    public ninja_SkillInfo getItemDef()
    {
        return ninja_Game.getInstance().skillList[itemId];
    }

    /** Whether the skill can be used (made the active skill): template types below 5; 5 and up are passive. */
    public boolean isUsable()
    {
        return getItemDef().type < 5;
    }

    /** An active skill that is not an attack (type 1, see isSingleUse). */
    public boolean isBuff()
    {
        return isUsable() && !isSingleUse();
    }

    public boolean isSingleUse()
    {
        return getItemDef().type == 1;
    }

    public boolean canUse(ninja_Char player)
    {
        // Usable when the cooldown has passed and current mp covers the cost.
        if (endTime < ninja_Util.now() && player.mp >= manaCost)
        {
            this.counter = 0;
            return true;
        }
        else
        {
            // The counter wraps between 0 and 1 on failures and is reset on success.
            this.counter++;
            if (this.counter >= 2)
            {
                this.counter = 0;
            }
            // Warns every time if the cost exceeds maximum mp, but only once for low current mp
            // until showOnce is set again.
            if (player.maxMp < manaCost && player.isMe())
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.skillAlertText + " " + getItemDef().name, 0xffff0000);
            else if (ninja_alerts.showOnce && player.mp < manaCost && player.isMe())
            {
                ninja_alerts.showOnce = false;
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.skillAlertText + " " + getItemDef().name, 0xffff0000);
            }
            return false;
        }
    }

    public boolean canBuy(ninja_Char player)
    {
        // Skills of level 60 or above are never buyable.
        if (getItemDef().level >= 60)
        {
            return false;
        } else if (endTime < ninja_Util.now() && player.mp >= manaCost)
        {
            return true;
        } else
        {
            if (player.maxMp < manaCost && player.isMe())
            {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.skillAlertText + " " + getItemDef().name, 0xffff0000);
            } else if (ninja_alerts.showOnce && player.mp < manaCost && player.isMe())
            {
                ninja_alerts.showOnce = false;
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.skillAlertText + " " + getItemDef().name, 0xffff0000);
            }
            return false;
        }
    }

    public void startCooldown()
    {
        // An active effect 30 halves the cooldown, e.g. 8000 becomes 4000.
        if (ninja_Char.getMyChar().findEffect(30) != null)
        {
            endTime = ninja_Util.now() + (duration / 2);
        } else
        {
            endTime = ninja_Util.now() + duration;
        }
    }

    public float getRemainingTime()
    {
        // Negative once the cooldown is over.
        return (float)((endTime - ninja_Util.now()));
    }

    /**
     * Splits the semicolon-separated effect string; null when there are no effects.
     */
    public ninja_ItemStat[] getOptions()
    {
        if (this.effects != null && this.effects.length() > 0)
        {
            String parts[] = ninja_Util.split(this.effects, ";");
            ninja_ItemStat result[] = new ninja_ItemStat[parts.length];
            for (int i = 0; i < parts.length; i++)
            {
                result[i] = new ninja_ItemStat(parts[i]);
            }
            return result;
        }
        return null;
    }

    public boolean isSpecialItem()
    {
        return itemId == 36;
    }

    public boolean isTimed()
    {
        return getItemDef().type == 5 || getItemDef().type == 6;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    public short id;
    public short itemId;
    public short manaCost;
    public short rangeY;
    public short rangeX;
    public byte kind;
    public byte level;
    public int duration;
    public String effects;
    public long cost;
    /** Power shown on the skill sheet; not in the game data, 0 unless set. */
    public short power;
    public long endTime;
    public short requiredLevel;
    private int counter = 0;
    public boolean active;
    
    public static final Comparator BY_LEVEL = new ninja_skillLevelComparator();
    public static final Comparator BY_ORDER = new ninja_skillOrderComparator();
}

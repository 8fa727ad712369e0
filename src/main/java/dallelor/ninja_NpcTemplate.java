package dallelor;

/**
 * Shared per-type NPC data: animation frames per mode, frame drawings, size, labels and max
 * values.
 */
public final class ninja_NpcTemplate
{
    public byte[][] frames;
    
    public ninja_Frame[] frameData;
    
    public short spriteWidth;
    
    public short spriteHeight;
    
    public short offsetX;
    
    public short offsetY;
    
    public short hitRadius;
    
    public String name;
    
    public String description;
    
    public int maxHp;
    
    public int maxMp;
    
    public ninja_NpcTemplate(final int spriteWidth) {
        this.spriteWidth = (short)spriteWidth;
    }
}

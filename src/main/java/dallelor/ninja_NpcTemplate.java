package dallelor;

/**
 * Shared per-type NPC data: animation frames per mode, frame drawings, size, labels and max
 * values.
 */
public final class ninja_NpcTemplate
{
    public byte[][] frames;
    
    public ninja_TileSet[] frameData;
    
    /** The template's index in its table. */
    public short id;
    
    public short spriteHeight;
    
    public short offsetX;
    
    public short offsetY;
    
    public short hitRadius;
    
    public String name;
    
    public String description;
    
    public int maxHp;
    
    public int maxMp;
    
    public int reward;
    
    public byte state;
    
    public ninja_NpcTemplate(final int id) {
        this.id = (short)id;
    }

    /** An NPC template the game data marks in use (state byte not 0). */
    public boolean isActive() {
        return this.state != 0;
    }
}

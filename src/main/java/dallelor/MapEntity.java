package dallelor;

/**
 * An entity listed in the map file: its template, spawn point, current point and status.
 */
public final class MapEntity {
    public short templateId;
    public short startX;
    public short startY;
    public short x;
    public short y;
    public byte status;

    public MapEntity(short templateId) {
        this.templateId = templateId;
    }
}

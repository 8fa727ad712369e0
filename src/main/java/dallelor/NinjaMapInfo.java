package dallelor;

/**
 * A map template: its id, name, kind (the map type GameScr and the HUD test: 4-21) and the weather
 * effect drawn over it (effectType).
 */
public final class NinjaMapInfo {
    public int id;
    public String name = "";
    public int type;
    public int effectType;
}

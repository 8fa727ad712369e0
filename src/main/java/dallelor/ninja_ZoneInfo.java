package dallelor;

/**
 * One zone of the zone picker: its load level as the zone list sends it (0 light, 1 busy, 2 full).
 */
public final class ninja_ZoneInfo {
    public int load;

    public ninja_ZoneInfo(int load) {
        this.load = load;
    }
}

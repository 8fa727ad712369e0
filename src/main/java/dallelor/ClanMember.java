package dallelor;

/**
 * A clan or party member row as the server sends it (role, class, look, level, name, points,
 * online and marked flags).
 */
public final class ClanMember {
    public String name;
    public int role;
    public int classId;
    public int look;
    public int level;
    public int totalPoints;
    public int points;
    public boolean online;
    public boolean marked;

    /** Draws the member's look icon (mapTiles[look], as the party rows draw theirs) at (x, y). */
    public final void paintAvatar(GameGraphics g, int x, int y) {
        ninja_Game.getInstance().mapTiles[this.look].draw(g, x, y);
    }
}

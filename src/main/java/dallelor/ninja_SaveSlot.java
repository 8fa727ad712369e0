/*
 * Save slot holding score, rank, level and raw data; hasGameData searches data for the game-data
 * marker, so data must be non-null.
 */
package dallelor;

import java.util.Hashtable;

public final class ninja_SaveSlot {
    public int score;
    public int rank;
    public int level;
    public String data;
    public String tag;
    public boolean isSaved;
    public Hashtable values;

    public final boolean hasGameData() {
        return this.data.contains("arr_data_game");
    }
}

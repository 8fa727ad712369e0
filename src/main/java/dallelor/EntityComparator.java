/*
 * Ranks entities for target selection through a chain of rules read from shared game state:
 * monsters of the screen's last target type come first, then entities whose y equals the first map
 * cell's y, then monsters of the preferred id, and last the one nearer the player's own character.
 * A negative result places a before b.
 */
package dallelor;

import java.util.Comparator;

final class EntityComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        Entity ea = (Entity) a;
        Entity eb = (Entity) b;
        // Each rule is tested both ways, so a pair where both match or both miss falls through to
        // the next rule.
        if (ea instanceof ninja_Monster && ((ninja_Monster) ea).monsterId == GameScr.getInstance().lastTargetType 
        		&& (!(eb instanceof ninja_Monster) || ((ninja_Monster) eb).monsterId != GameScr.getInstance().lastTargetType)) {
            return -1;
        }
        if (eb instanceof ninja_Monster && ((ninja_Monster) eb).monsterId == GameScr.getInstance().lastTargetType 
        		&& (!(ea instanceof ninja_Monster) || ((ninja_Monster) ea).monsterId != GameScr.getInstance().lastTargetType)) {
            return 1;
        }
        
        if (ea.y == GameScr.getInstance().mapCells[0].y && eb.y != GameScr.getInstance().mapCells[0].y) {
            return -1;
        }
        if (eb.y == GameScr.getInstance().mapCells[0].y && ea.y != GameScr.getInstance().mapCells[0].y) {
            return 1;
        }
        if (ea instanceof ninja_Monster && ((ninja_Monster) ea).monsterId == ninja_Game.preferredMonsterId 
        		&& (!(eb instanceof ninja_Monster) || ((ninja_Monster) eb).monsterId != ninja_Game.preferredMonsterId)){
            return -1;
        }
        if (eb instanceof ninja_Monster && ((ninja_Monster) eb).monsterId == ninja_Game.preferredMonsterId 
        		&& (!(ea instanceof ninja_Monster) || ((ninja_Monster) ea).monsterId != ninja_Game.preferredMonsterId)) {
            return 1;
        }
        int cmp;
        int da = ninja_Util.distance(ninja_Char.getMyChar().x, ninja_Char.getMyChar().y, ea.x, ea.y);
        int db = ninja_Util.distance(ninja_Char.getMyChar().x, ninja_Char.getMyChar().y, eb.x, eb.y);
        // In this state vertical distance decides first and horizontal distance only breaks ties;
        // vertical gaps 10 and 10 with horizontal gaps 40 and 15 give 25, so b sorts first.
        if (GameScr.getInstance().isSpecialState()) {
            da = ninja_Util.difference(ninja_Char.getMyChar().y, ea.y);
            db = ninja_Util.difference(ninja_Char.getMyChar().y, eb.y);
            cmp = ninja_Util.compare(da, db);
            if (cmp != 0) {
                return da - db;
            } else {
            	da = ninja_Util.difference(ninja_Char.getMyChar().x, ea.x);
                db = ninja_Util.difference(ninja_Char.getMyChar().x, eb.x);
                return da - db;
            }
        }
        return da - db;
    }
}

package dallelor;

import java.util.Comparator;

final class EntityComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        Entity ea = (Entity) a;
        Entity eb = (Entity) b;
        // The first priority is monsters of the last targeted type. Ties then fall through to the
        // later rules.
        if (ea instanceof Monster && ((Monster) ea).monsterId == GameScr.closePopup().lastTargetType 
        		&& (!(eb instanceof Monster) || ((Monster) eb).monsterId != GameScr.closePopup().lastTargetType)) {
            return -1;
        }
        if (eb instanceof Monster && ((Monster) eb).monsterId == GameScr.closePopup().lastTargetType 
        		&& (!(ea instanceof Monster) || ((Monster) ea).monsterId != GameScr.closePopup().lastTargetType)) {
            return 1;
        }
        
        // Entities on the y of the first map cell come next, followed by the preferred monster id.
        if (ea.y == GameScr.closePopup().mapCells[0].y && eb.y != GameScr.closePopup().mapCells[0].y) {
            return -1;
        }
        if (eb.y == GameScr.closePopup().mapCells[0].y && ea.y != GameScr.closePopup().mapCells[0].y) {
            return 1;
        }
        if (ea instanceof Monster && ((Monster) ea).monsterId == GameState.preferredMonsterId 
        		&& (!(eb instanceof Monster) || ((Monster) eb).monsterId != GameState.preferredMonsterId)){
            return -1;
        }
        if (eb instanceof Monster && ((Monster) eb).monsterId == GameState.preferredMonsterId 
        		&& (!(ea instanceof Monster) || ((Monster) ea).monsterId != GameState.preferredMonsterId)) {
            return 1;
        }
        int cmp;
        int da = Utils.distance(Player.getInstance().x, Player.getInstance().y, ea.x, ea.y);
        int db = Utils.distance(Player.getInstance().x, Player.getInstance().y, eb.x, eb.y);
        // In the special state the vertical gap is compared first, and the horizontal gap only
        // breaks a tie.
        if (GameScr.closePopup().isSpecialState()) {
            da = Utils.difference(Player.getInstance().y, ea.y);
            db = Utils.difference(Player.getInstance().y, eb.y);
            cmp = Utils.compare(da, db);
            if (cmp != 0) {
                // This returns a raw difference, which can overflow only for very large distances.
                return da - db;
            } else {
            	da = Utils.difference(Player.getInstance().x, ea.x);
                db = Utils.difference(Player.getInstance().x, eb.x);
                return da - db;
            }
        }
        return da - db;
    }
}

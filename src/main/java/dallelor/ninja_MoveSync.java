/*
 * Reports the own character's movement to the server as changes from the last sent position, which
 * is kept in lastX and lastY.
 */
package dallelor;

public final class ninja_MoveSync {
	public static short lastX;
	public static short lastY;
	public static ninja_Message pendingReader = null;

	public static void updateCamera(boolean force) {
		try {
			// While blocked, changing map or busy, nothing is sent and lastX/lastY stay put, so
			// the next call sends the whole change since then.
			if (ninja_Char.getMyChar().blockingObject != null || GameScr.getInstance().isChangingMap || GameScr.busy)
				return;
			// On level 20 the position is tracked but not sent.
			if (GameScr.getInstance().getCurrentLevel().id == 20) {
				ninja_MoveSync.lastX = ninja_Char.getMyChar().x;
				ninja_MoveSync.lastY = ninja_Char.getMyChar().y;
				return;
			}
			int diffX = ninja_Char.getMyChar().x - ninja_MoveSync.lastX;
			int diffY = ninja_Char.getMyChar().y - ninja_MoveSync.lastY;
			// A diagonal step, or a change outside the signed byte range -128..127, sends the full
			// position instead; for example, a diffX of 200 goes through sendPosition.
			if ((diffX != 0 && diffY != 0) || diffX > 127 || diffX < -128 || diffY > 127 || diffY < -128) {
				ninja_MoveSync.lastX = ninja_Char.getMyChar().x;
				ninja_MoveSync.lastY = ninja_Char.getMyChar().y;

				// Action states 2 and 7 use the special variants of each send.
				if (ninja_Char.getMyChar().actionState == 2 || ninja_Char.getMyChar().actionState == 7) {
					ninja_Service.getInstance().sendPositionSpecial(ninja_MoveSync.lastX, ninja_MoveSync.lastY);
				} else {
					ninja_Service.getInstance().sendPosition(ninja_MoveSync.lastX, ninja_MoveSync.lastY);
				}
			} else if (diffX != 0) {
				// di chuyển ngang
				ninja_MoveSync.lastX = ninja_Char.getMyChar().x;
				ninja_MoveSync.lastY = ninja_Char.getMyChar().y;
				if (ninja_Char.getMyChar().actionState == 2 || ninja_Char.getMyChar().actionState == 7) {
					ninja_Service.getInstance().sendMoveXSpecial(diffX);
				} else {
					ninja_Service.getInstance().sendMoveX(diffX);
				}
			} else if (diffY != 0) {
				ninja_MoveSync.lastX = ninja_Char.getMyChar().x;
				ninja_MoveSync.lastY = ninja_Char.getMyChar().y;
				// di chuyển dọc
				if (ninja_Char.getMyChar().actionState == 2 || ninja_Char.getMyChar().actionState == 7) {
					ninja_Service.getInstance().sendMoveYSpecial(diffY);
				} else {
					ninja_Service.getInstance().sendMoveY(diffY);
				}
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

}

/*
 * Builds the tracker text lines and the navigation waypoints for several kinds of task, with one
 * static method per kind. Each method checks whether its kind applies, using the player
 * character's counters or a task held in a GameScr field (autoAim, buttonB, buttonC, buttonD,
 * buttonE, equippedItem). If it applies, the method appends a yellow header line and detail lines
 * to infoLines, appends ninja_Waypoint objects to targets, and returns true. Otherwise it appends
 * nothing and returns false. The two vectors are not one-to-one, because header and NPC lines have
 * no waypoint.
 */
package dallelor;

import java.util.Vector;

public final class QuestEntries {

    /**
     * Runs only while the character's progress is positive. The header shows 10 minus progress out
     * of 10, so a progress of 3 prints 7/10. When there is no current task, or the task is done,
     * the line names sprite set 98 and the waypoint targets 98 with the fixed values 86, 1009 and
     * 397.
     */
    public static boolean addQuestEntries(Vector infoLines, Vector targets, String sectionHeader) {
        if (ninja_Char.getMyChar().progress > 0) {
            infoLines.addElement(ninja_Colors.colorYellowKey() + sectionHeader + ninja_Colors.colorWhiteKey() + ninja_Text.questProgress + (10 - ninja_Char.getMyChar().progress) + "/10");
            ninja_Task quest = GameScr.peekInstance().autoAim;
            if (quest == null) {
                infoLines.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavText5 + ninja_Colors.taskKey() + ninja_Game.getInstance().spriteSets[98].name + ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavTextG3);
                targets.addElement(new ninja_Waypoint(98, -1, -1, 86, 1009, 397));
                return true;
            } else {
                String questTitle = quest.title;
                // When the total is above 1, the title gets " count/total", for example " 2/5". A
                // task of kind 12 also appends the name of the NPC template at its index.
                if (GameScr.peekInstance().autoAim.total > 1) {
                    questTitle += " " + GameScr.peekInstance().autoAim.count + "/" + GameScr.peekInstance().autoAim.total;
                    if (GameScr.peekInstance().autoAim.kind == 12) {
                        questTitle += ninja_Colors.colorWhiteKey() + " (" + ninja_Game.getInstance().npcTemplates[GameScr.peekInstance().autoAim.index].name + ")";
                    }
                }
                if (GameScr.peekInstance().autoAim.isDone()) {
                    infoLines.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavText5 + ninja_Colors.taskKey() + ninja_Game.getInstance().spriteSets[98].name + ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavTextD);
                    targets.addElement(new ninja_Waypoint(98, -1, -1, 86, 1009, 397));
                    return true;
                } else {
                    infoLines.addElement(ninja_Colors.colorBlueKey() + "  - " + ninja_Colors.taskKey() + questTitle);
                    // The waypoint copies targetId, targetX, targetY, index, width and height
                    // straight from the task.
                    targets.addElement(new ninja_Waypoint(GameScr.peekInstance().autoAim.targetId, GameScr.peekInstance().autoAim.targetX, GameScr.peekInstance().autoAim.targetY,
                            GameScr.peekInstance().autoAim.index, GameScr.peekInstance().autoAim.width, GameScr.peekInstance().autoAim.height));
                    // A negative index adds no NPC line. Otherwise npcTemplates is indexed by it.
                    // Both paths return true.
                    if (GameScr.peekInstance().autoAim.index >= 0) {
                        infoLines.addElement(ninja_Text.npcLabel + " " + ninja_Game.getInstance().npcTemplates[GameScr.peekInstance().autoAim.index].name);
                        return true;
                    }
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Follows the same shape as addQuestEntries, but it is gated on remaining being positive and
     * reads buttonB. The header shows total minus remaining out of total, so a total of 5 with 2
     * remaining prints 3/5. The fallback waypoints target 98 with -1, 0, 0 instead of fixed
     * coordinates, and the title never gets a count suffix.
     */
    public static boolean addMissionEntries(Vector infoLines, Vector targets, String sectionHeader) {
        if (ninja_Char.getMyChar().remaining > 0) {
            infoLines.addElement(ninja_Colors.colorYellowKey() + sectionHeader + ninja_Colors.colorWhiteKey() + ninja_Text.remainingLabel + (ninja_Char.getMyChar().total - ninja_Char.getMyChar().remaining) + "/" + ninja_Char.getMyChar().total);
            ninja_Task mission = GameScr.peekInstance().buttonB;
            if (mission == null) {
                infoLines.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavText5 + ninja_Colors.taskKey() + ninja_Game.getInstance().spriteSets[98].name + ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavTextG3);
                targets.addElement(new ninja_Waypoint(98, -1, -1, -1, 0, 0));
                return true;
            } else {
                String missionTitle = mission.title;
                if (GameScr.peekInstance().buttonB.isDone()) {
                    infoLines.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavText5 + ninja_Colors.taskKey() + ninja_Game.getInstance().spriteSets[98].name + ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavTextD);
                    targets.addElement(new ninja_Waypoint(98, -1, -1, -1, 0, 0));
                    return true;
                } else {
                    infoLines.addElement(ninja_Colors.colorBlueKey() + "- " + ninja_Colors.taskKey() + missionTitle);
                    targets.addElement(new ninja_Waypoint(GameScr.peekInstance().buttonB.targetId, GameScr.peekInstance().buttonB.targetX, GameScr.peekInstance().buttonB.targetY,
                            GameScr.peekInstance().buttonB.index, GameScr.peekInstance().buttonB.width, GameScr.peekInstance().buttonB.height));
                    if (GameScr.peekInstance().buttonB.index >= 0) {
                        infoLines.addElement(ninja_Text.npcLabel + " " + ninja_Game.getInstance().npcTemplates[GameScr.peekInstance().buttonB.index].name);
                        return true;
                    }
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Requires level 20 or higher and at least one ticket. A null buttonC gives a header plus a
     * go-to line. An unclaimed task gives a header plus either a done line or a progress line. A
     * claimed task appends nothing, yet the method still returns true.
     */
    public static boolean addRaidEntries(Vector infoLines, Vector targets, String sectionHeader) {
        if (ninja_Char.getMyChar().getLevel() >= 20 && ninja_Char.getMyChar().tickets > 0) {
            if (GameScr.peekInstance().buttonC == null) {
                infoLines.addElement(ninja_Colors.colorYellowKey() + sectionHeader + ninja_Colors.colorWhiteKey() + ninja_Text.statusLabel);
                infoLines.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavText5 + ninja_Colors.taskKey() + ninja_Game.getInstance().spriteSets[98].name + ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavTextG3);
                targets.addElement(new ninja_Waypoint(98, -1, -1, 86, 1009, 397));
            } else if (!GameScr.peekInstance().buttonC.claimed) {
                infoLines.addElement(ninja_Colors.colorYellowKey() + sectionHeader + ninja_Colors.colorWhiteKey() + ninja_Text.statusLabel);
                String raidTitle = GameScr.peekInstance().buttonC.title;
                // The count suffix is added only when the total is above 1. Kind 12 gets no NPC
                // name here.
                if (GameScr.peekInstance().buttonC.total > 1) {
                    raidTitle += " " + GameScr.peekInstance().buttonC.count + "/" + GameScr.peekInstance().buttonC.total;
                }
                if (GameScr.peekInstance().buttonC.isDone()) {
                    infoLines.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavText5 + ninja_Colors.taskKey() + ninja_Game.getInstance().spriteSets[98].name + ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavTextD);
                    targets.addElement(new ninja_Waypoint(98, -1, -1, 86, 1009, 397));
                } else {
                    infoLines.addElement(ninja_Colors.colorGreenKey() + " - " + ninja_Colors.taskKey() + raidTitle);
                    // The in-progress waypoint uses -1 for the target id and -2 in the fourth
                    // position.
                    targets.addElement(new ninja_Waypoint(-1, -1, -1, -2, 0, 0));
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies whenever buttonD is set. A done task points to sprite set 76 with the task's index.
     * Otherwise the line names spriteSets at targetId and the waypoint targets that id.
     */
    public static boolean addBountyEntries(Vector infoLines, Vector targets, String sectionHeader) {
        if (GameScr.peekInstance().buttonD != null) {
            infoLines.addElement(ninja_Colors.colorYellowKey() + sectionHeader + ninja_Colors.colorWhiteKey() + ninja_Text.bountyLabel);
            if (GameScr.peekInstance().buttonD.isDone()) {
                infoLines.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavText5 + ninja_Colors.taskKey() + ninja_Game.getInstance().spriteSets[76].name + ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavTextD);
                targets.addElement(new ninja_Waypoint(76, -1, -1, GameScr.peekInstance().buttonD.index, 0, 0));
            } else {
                infoLines.addElement(ninja_Colors.colorGreenKey() + "- " + ninja_Colors.taskKey() + ninja_Text.bountyPrefix + " " + ninja_Game.getInstance().spriteSets[GameScr.peekInstance().buttonD.targetId].name);
                targets.addElement(new ninja_Waypoint(GameScr.peekInstance().buttonD.targetId, -1, -1, GameScr.peekInstance().buttonD.index, 0, 0));
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean addHuntEntries(Vector infoLines, Vector targets, String sectionHeader) {
        if (GameScr.peekInstance().buttonE != null) {
            infoLines.addElement(ninja_Colors.colorYellowKey() + sectionHeader + ninja_Colors.colorWhiteKey() + ninja_Text.huntLabel);
            // The done waypoint targets set 76 with the task's index. Both waypoints in this
            // method use the seven-argument constructor with a trailing 4.
            if (GameScr.peekInstance().buttonE.isDone()) {
                infoLines.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavText5 + ninja_Colors.taskKey() + ninja_Game.getInstance().spriteSets[98].name + ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavTextG3);
                targets.addElement(new ninja_Waypoint(76, -1, -1, GameScr.peekInstance().buttonE.index, 0, 0, 4));
            } else {
                // ninja_Util.format fills huntFormat with the name of the target's sprite set.
                infoLines.addElement(ninja_Colors.colorGreenKey() + "- " + ninja_Colors.taskKey() + ninja_Util.format(ninja_Text.huntFormat, ninja_Game.getInstance().spriteSets[GameScr.peekInstance().buttonE.targetId].name));
                targets.addElement(new ninja_Waypoint(-1, -1, -1, GameScr.peekInstance().buttonE.index, 0, 0, 4));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The event title comes from questList, not spriteSets. The done target uses set 73 with a
     * trailing 5.
     */
    public static boolean addEventEntries(Vector infoLines, Vector targets, String sectionHeader) {
        // Applies whenever equippedItem is set. questList is indexed by the item's type field.
        if (GameScr.peekInstance().equippedItem != null) {
            infoLines.addElement(ninja_Colors.colorYellowKey() + sectionHeader + ninja_Colors.colorWhiteKey() + ninja_Text.eventLabel);
            if (GameScr.peekInstance().equippedItem.isDone()) {
                infoLines.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavText5 + ninja_Colors.taskKey() + ninja_Game.getInstance().spriteSets[73].name + ninja_Colors.colorWhiteKey() + ninja_Text.cnpNavTextG3);
                targets.addElement(new ninja_Waypoint(73, -1, -1, 86, 0, 0, 5));
            } else {
                infoLines.addElement(ninja_Colors.colorGreenKey() + "- " + ninja_Colors.taskKey() + ninja_Util.format(ninja_Text.eventFormat, ninja_Game.getInstance().questList[GameScr.peekInstance().equippedItem.type].name));
                // While the event is in progress, the waypoint passes -1 in its first four
                // positions and a trailing 4.
                targets.addElement(new ninja_Waypoint(-1, -1, -1, -1, 0, 0, 4));
            }
            return true;
        } else {
            return false;
        }
    }
}

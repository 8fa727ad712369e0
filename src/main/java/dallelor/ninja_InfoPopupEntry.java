/*
 * One queued popup message: text, font and draw type, with a duration of 50 updates that
 * layoutCurrent later recomputes from the line count.
 */
package dallelor;

final class ninja_InfoPopupEntry
{
    public String text;
    
    public ninja_Font font;
    
    public int duration;
    
    public int type;
    
    final ninja_InfoPopup owner;
    
    public ninja_InfoPopupEntry(final ninja_InfoPopup owner, final String text, final ninja_Font font, final int type) {
        this.owner = owner;
        this.font = font;
        this.text = text;
        this.type = type;
        this.duration = 50;
    }
}

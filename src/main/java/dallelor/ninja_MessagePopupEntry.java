package dallelor;

/**
 * One queued message for ninja_InfoPopup, starting with a default duration of 50.
 */
final class ninja_MessagePopupEntry
{
    public String text;
    
    public ninja_Font font;
    
    public int duration;
    
    public int type;
    
    final ninja_InfoPopup owner;
    
    public ninja_MessagePopupEntry(final ninja_InfoPopup owner, final String text, final ninja_Font font, final int type) {
        this.owner = owner;
        this.font = font;
        this.text = text;
        this.type = type;
        this.duration = 50;
    }
}

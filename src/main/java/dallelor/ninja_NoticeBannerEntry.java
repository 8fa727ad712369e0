/*
 * One queued banner notice with its text, font and draw type; its starting duration of 50 updates
 * is replaced by layoutCurrent with 150 per wrapped line.
 */
package dallelor;

final class ninja_NoticeBannerEntry
{
    public String text;
    
    public ninja_Font font;
    
    public int duration;
    
    public int type;
    
    final ninja_NoticeBanner owner;
    
    public ninja_NoticeBannerEntry(final ninja_NoticeBanner owner, final String text, final ninja_Font font, final int type) {
        this.owner = owner;
        this.font = font;
        this.text = text;
        this.type = type;
        this.duration = 50;
    }
}

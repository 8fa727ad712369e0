/*
 * Loading bar dialog whose value climbs toward maxValue, one step per startWorkers tick. Plain
 * ticks stop at half of maxValue. When fast is set, each tick adds a tenth, clamped at the
 * maximum. Once the bar is full and the GameScr handler has a chat target, the target is cleared
 * and the dialog closes. drawPanel draws the slot, a spinner at the current angle and the
 * percentage, and paint2 draws a full-screen texture before calling it.
 */
package dallelor;

import java.util.Vector;

public final class ProgressBar
    extends BaseDialog {

  public int value, maxValue;
  private long lastTick;
  
  private int angle = 0;


  public ProgressBar(BaseScreen parent) {
    handler = parent;

    // Width example: screenWidth 800 gives (800 - 240) / 14 * 14 + 192 = 752; the integer division
    // rounds the part above 240 down to a multiple of 14.
    setSize( (ninja_Game.getInstance().screenWidth - 48 - 192) / 14 * 14 + 192, 26);

    setPosition(ninja_Game.getInstance().screenWidth / 2 - width / 2, ninja_Game.getInstance().screenHeight - 35);

    value = 0;
    maxValue = 120;
    lastTick = ninja_Util.now();
  }

  public void increment() {
    value++;

    // never reach 100% by single steps
    if (value > maxValue * 99 / 100) {
      value = maxValue * 99 / 100;
    }
  }

  @Override
  public void paint2(GameGraphics g) {
    g.resetOffset();
    g.drawTextureRotated(GameScr.largeFont,
                         0, 0, GameScr.largeFont.width, GameScr.largeFont.height, 0,
                         ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().screenHeight / 2,
                         ninja_Game.getInstance().scaledWidth, ninja_Game.getInstance().scaledHeight,
                         3);

    drawPanel(g, x, y);
  }

  public void drawPanel(GameGraphics g, int startX, int startY) {
	  
    String text;
    g.resetOffset();
    translateTo(g, startX, startY - ninja_Game.getInstance().marginLeft / 2);

    ninja_ImageDrawer.drawEmptySlot(g, width / 2 - 64, -4, 128, 32, false);
    g.flipped = true;
    ninja_ImageDrawer.drawImage(g, 459, angle, width / 2 - 54, 1, 40);
    g.flipped = false;

    text = ninja_Text.loadingPrefix + getPercent() + "%";
    ninja_Font.drawString(ninja_Font.defaultFont, g, text, width / 2 - 26, 11, 0, -6488, 1);
  }

  public int getPercent() {
    return value * 100 / maxValue;
  }

  @Override
  public void startWorkers() {

    // Without fast, ticks alone only carry value up to half of maxValue, for example 60 of 120.
    if (value < maxValue / 2) {
      value++;
    }

    if (value >= maxValue) {

      // A full bar closes only when the handler is a GameScr with a chat target; otherwise it
      // stays open.
      if ( (handler instanceof GameScr) &&
          ( (GameScr) handler).chatTarget != null) {
        ( (GameScr) handler).chatTarget = null;
        super.closePopup();
      }
    } else {
      if (fast) {
        value += maxValue / 10;
      }
      if (value > maxValue) {
        value = maxValue;
      }
      
      // The spinner turns 40 degrees per tick, cycling through 0 to 320.
      angle += 40;
      if (angle >= 360) {
          angle = 0;
      }
      
    }

  }
  public boolean fast;

  @Override
  public Vector getHitAreas() {
    return new Vector();
  }

  @Override
  public void handleAction(ninja_Hitbox eventArea, int x, int y) {

  }

  @Override
  public void postEventFrom(int eventType, Object data, UiElement from) {}

  @Override
  public void postEvent(int eventType, Object data) {}

  @Override
  public void closePopup() {
    super.closePopup();
  }
}

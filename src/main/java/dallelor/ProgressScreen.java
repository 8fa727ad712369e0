/*
 * Loading screen that wraps a ProgressBar with maxValue 200 and advances it once per startWorkers
 * tick. When the bar is full, one tick sets finished, and the next marks loading done, moves to
 * the login screen, sets config flag 17 and, unless flag 8 is set, pushes a startup dialog. On
 * non-desktop platforms that same tick also consumes skipIntro or shows the logout or login
 * screen. paint2 shows a loading text on the title screen, or the bar's panel elsewhere.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.Vector;

public final class ProgressScreen
  extends BaseDialog {

  public ProgressBar bar;
  public boolean finished;
  public long startTime;
  public int lastPercent;
  public static boolean skipIntro;

  public ProgressScreen(BaseScreen parent) {
    handler = parent;

    // Same width formula as ProgressBar; the bar is resized to match.
    setSize( (ninja_Game.getInstance().screenWidth - 48 - 192) / 14 * 14 + 192, 26);

    setPosition(ninja_Game.getInstance().screenWidth / 2 - width / 2, ninja_Game.getInstance().screenHeight - 30);

    bar = new ProgressBar(parent);
    bar.setSize(width, height);

    bar.maxValue = 200;

    lastPercent = bar.getPercent();
    startTime = ninja_Util.now();
  }

  /**
   * Sets the bar's fast mode; the argument is not used.
   */
  public void skip(boolean event) {
    bar.fast = true;
  }

  @Override
  public void paint2(GameGraphics g) {
    // In iOS overlay mode on iOS, nothing is drawn.
    if (ninja_Game.iosOverlayMode &&
        Gdx.app.getType() == Application.ApplicationType.iOS) {
      return;
    }

    if ( (handler instanceof TitleScreen &&
          !TitleScreen.hideLoadingText)) {
      ninja_Font.drawString(g, ninja_Text.loadingText, ninja_Game.getInstance().screenWidth / 2, y, 2, -2560);
    } else {
        bar.drawPanel(g, x , y);
    }
  }

  @Override
  public void startWorkers() {

    bar.startWorkers();

    if (finished) {
      ninja_Game.loadingDone = true;

      BaseScreen nextScreen = ninja_LoginScreen.getInstance();
      ninja_Game.getInstance().setCurrentScreen(nextScreen);

      ninja_Config.getInstance().setFlag(17, true);
      if (!ninja_Config.getInstance().isFlagSet(8)) {
        nextScreen.push(new StartupDialog(nextScreen));
      }

      // Only on non-desktop platforms: a set skipIntro is cleared and nothing else shown;
      // otherwise pendingUser decides between the logout and login screens.
      if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
        if (skipIntro) {
          skipIntro = false;
        } else if (ninja_Game.getInstance().pendingUser != null) {
          ninja_Game.getInstance().showLogoutScreen();
        } else {
          ninja_Game.getInstance().showLoginScreen();
        }
      }
      TitleScreen.hideLoadingText = false;

    } else {

      // Of ProgressBar's own steps, only the fast one, turned on by skip, reaches maxValue.
      if (bar.value >= bar.maxValue) {
        finished = true;
      }

      // restart the timer whenever the shown percentage changes
      if (bar.getPercent() != lastPercent) {
        lastPercent = bar.getPercent();
        startTime = ninja_Util.now();
      }
    }
  }

  @Override
  public Vector getHitAreas() {
    return new Vector();
  }

  @Override
  public void handleAction(ninja_Hitbox eventArea, int x, int y) {}

  @Override
  public void postEventFrom(int eventType, Object data, UiElement from) {}

  @Override
  public void postEvent(int eventType, Object data) {}
}

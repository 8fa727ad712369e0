package dallelor;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

/** The view a GameGraphics draws into; its camera maps logical clip rectangles to screen scissors. */
public final class GameView {
    public Camera viewport;

    public GameView(Camera viewport) {
        this.viewport = viewport;
    }

    /** The camera position that centres the view, as OrthographicCamera.setToOrtho places it. */
    public Vector3 computePosition() {
        return new Vector3(viewport.viewportWidth / 2f, viewport.viewportHeight / 2f, 0f);
    }
}

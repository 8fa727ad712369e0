package dallelor;

/**
 * Full screen that shows a map; the tap indicator stays visible over it as over the world screen.
 */
public abstract class ninja_MapScreen extends BaseScreen {
}

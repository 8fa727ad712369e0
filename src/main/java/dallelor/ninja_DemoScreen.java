package dallelor;

/**
 * The screen that hosts a skill demonstration; a ninja_SkillPreview shown on it replays the skill and shows the bonus sprite.
 */
public abstract class ninja_DemoScreen extends BaseScreen {
}

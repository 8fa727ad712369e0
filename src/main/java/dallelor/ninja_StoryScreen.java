package dallelor;

/**
 * A full screen that tells the story: a talk popup over it draws the story background behind its
 * panel and sizes the panel to the longest entry. No screen in the tree is of this kind yet.
 */
public interface ninja_StoryScreen {
}

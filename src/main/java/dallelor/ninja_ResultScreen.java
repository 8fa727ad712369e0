package dallelor;

/**
 * A screen whose result the confirm button (10007) of a message or text dialog over it submits
 * before the dialog closes. No screen in the tree is of this kind, and the callers show nothing of
 * what the submit sends or where it leads.
 */
public interface ninja_ResultScreen {
    static void submitResult() {
    }
}

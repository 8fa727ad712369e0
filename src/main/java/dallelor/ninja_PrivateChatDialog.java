/*
 * A chat dialog built with no custom tabs, so chat is its only tab.
 */
package dallelor;

public final class ninja_PrivateChatDialog
extends ninja_ChatDialog
{
    public ninja_PrivateChatDialog(BaseScreen handler, int tabWidth) {
        super(handler, tabWidth, null);
    }
}

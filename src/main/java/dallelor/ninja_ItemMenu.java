/*
 * Builds and runs an item-detail popup. buildMenu first picks action buttons from the kind of
 * container that opened the menu, plus that container's tab, state or stage. It then fills
 * infoLines with labels for requirements, expiry, price, lock state, description and the item's
 * options. paint2 draws the frame, a coloured title, a row of upgrade stars and the visible lines,
 * while startWorkers animates the stars, appends any static pendingInfo and moves the tutorial
 * pointer. getHitAreas turns the buttons into hitboxes whose action ids reach handleAction.
 * handleAction closes the menu and then either sends a server message or moves the item between
 * the player's item arrays (slot `item.index` of `getItemArray(item.location)`) and the host
 * screen's slot arrays.
 */
package dallelor;

import java.util.Vector;

/**
 * Popup that shows an item's details as scrollable text lines, with action buttons that depend on
 * which container opened it. Every button's action id comes back to handleAction. Index 0 of buttons
 * is always the close button.
 */
public final class ninja_ItemMenu extends ninja_Popup {

    /**
     * Kind passed to buildMenu and reused by rebuild. Both constructors store 1044 here whatever
     * kind they are given.
     */
    private int menuKind;
    /**
     * Built anew on each buildMenu call. Entries after index 0 are 42x22 and sit along the bottom
     * edge from right to left, 47 pixels apart.
     */
    ninja_Button[] buttons;
    /**
     * Made from buttons by createSlots and kept the same length, so index i pairs with buttons[i].
     * startWorkers refreshes both through updateSlots, and getHitAreas turns them into regions.
     */
    private ninja_scroller[] hitAreas2;
    /**
     * Scroller with one row per infoLines entry plus one. paint2 asks it which line indexes are
     * visible and uses its segmentSize as the line spacing. addOptionLines and useCompactLayout
     * each replace it so its row count matches the current line count.
     */
    private ninja_scroller infoPanel;
    public ninja_Item item;
    /**
     * Set only by the listing constructor. When non-null, buildMenu adds the post button (134) and
     * a sale price line taken from its x. The option request then uses its time, and paint2 draws
     * its owner item in the top-right corner.
     */
    private ninja_Notice linkedItem;
    /**
     * Holds ninja_Label entries in display order. buildMenu only appends, so rebuild clears it
     * first. startWorkers can append more lines later through pendingInfo.
     */
    private Vector infoLines = new Vector();
    /**
     * When true, startWorkers hides every button after the close button and getHitAreas registers
     * only the close hit area.
     */
    private boolean compact;
    /**
     * Index of the star that paint2 draws with the plain image 422 instead of its tier image. It
     * starts at -1, so no star is singled out until startWorkers first advances it.
     */
    private int pulseIndex = -1;
    /**
     * Shortcut button (137) made by addContainerButtons. buildMenu takes it back out of the list
     * when more than six buttons were collected.
     */
    private ninja_Button extraButton;
    /**
     * Second view removed from the parent together with this menu when close runs.
     */
    public ninja_Panel parentView;

    // Option data whose lines are appended on the next update
    public static String pendingInfo = null;
    /** A player's name the server sends for the item menus (GameScr.readPlayerName). */
    public static String playerName;

    /**
     * The item is shown directly. Without a listing, the sale price line and the option request
     * rely on the item's own id and price.
     */
    public ninja_ItemMenu(int x, int y, int kind, Overlay container, ninja_Item item) {
        buildMenu(x, y, 1044, container, item);
    }

    /**
     * linkedItem must be assigned before buildMenu runs, because buildMenu reads it for the post
     * button, the sale price line and the option request. The item shown is the listing's owner
     * item.
     */
    public ninja_ItemMenu(int x, int y, int kind, Overlay container, ninja_Notice listing) {
        linkedItem = listing;
        buildMenu(x, y, 1044, container, listing.owner);
    }

    /**
     * Re-runs buildMenu with the stored position, kind, parent and item. linkedItem stays as it
     * was, so a listing menu stays a listing menu.
     */
    public final void rebuild() {
        infoLines.clear();
        buildMenu(x, y, menuKind, parent, item);
    }

    /**
     * Does nothing when item is null, which leaves buttons and infoPanel unset. Any exception
     * thrown while building is logged and stops the build partway, keeping whatever buttons and
     * lines were made up to that point.
     */
    private void buildMenu(int x, int y, int kind, Overlay container, ninja_Item item) {
        if (item != null) {
            try {
                this.menuKind = kind;
                this.parent = container;
                this.item = item;
                setPosition(x, y);
                // Default size is 250x142. Further down the popup can shrink to 220x120, and the
                // button positions are computed from the size in effect at that moment.
                setSize(250, 142);
                Vector buttonList;
                (buttonList = new Vector()).add(new ninja_Button(0, 3, 0, 0, "", container, 100, 52));
                ninja_ItemContainer itemContainer;
                // The cast and assignment happen inside the condition, so itemContainer is set
                // only when the container really is an ninja_ItemContainer. Use, wear, drop, split
                // and shortcut buttons are then added when the player's own tab is selected or the
                // container is editable.
                if (container instanceof ninja_ItemContainer && ((itemContainer = (ninja_ItemContainer) container).getSelectedTab() == itemContainer.getPlayerTab() || itemContainer.editable)) {
                    addContainerButtons(buttonList, container, itemContainer);
                }
                // The chest check is a separate if, outside the else-if chain below. A chest that
                // also matched one of those types would get both sets of buttons.
                if (container instanceof ninja_ChestView) {
                    buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 105, 0, ninja_Text.takeLabel, container, 108, 15));
                }
                if (container instanceof ninja_StallView) {
                    ninja_StallView stall;
                    // Stall tab 0 offers posting the item (101), which opens a quantity dialog
                    // with the stall's mode. Other tabs offer withdrawing (103), but only while
                    // the stall state is 0.
                    if ((stall = (ninja_StallView) container).getSelectedTab() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 0, 0, ninja_Text.postLabel, container, 101, 15));
                    } else if (stall.getState() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 0, 0, ninja_Text.withdrawLabel, container, 103, 15));
                    }
                } else if (container instanceof ninja_SellView && ((ninja_SellView) container).getSelectedTab() == ((ninja_SellView) container).getPlayerTab()) {
                    // Only the bag's items are sold; the shop's goods are bought from their cells.
                    buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 0, 0, ninja_Text.postLabel, container, 101, 15));
                } else if (container instanceof ninja_CharacterScreen) {
                    ninja_CharacterScreen characterView;
                    // Buttons come only when the character screen is on tab 0 and shows the
                    // player's own character. Viewing another character gets just the close
                    // button.
                    if ((characterView = (ninja_CharacterScreen) container).getCurrentTab() == 0 && characterView.player.isMe()) {
                        // The first branch runs when the skill tab is neither 0 nor 5, or when the
                        // item is not wearable. For example, a wearable item on skill tab 1 gets
                        // take (128). A wearable item on skill tab 0 or 5 falls to the else
                        // branch, with take (105) plus optional activate, redeem, exchange or
                        // learn.
                        if (characterView.getSkillTabIndex() != 0 && characterView.getSkillTabIndex() != 5 || !item.isWearable()) {
                            // Tab 0 with a non-wearable item and a quest step of 18 or more gives
                            // a pair of enter (167) and leave (168) buttons. Leave asks for
                            // confirmation through the 2007/2008 pair.
                            if (characterView.getSkillTabIndex() == 0 && characterView.player.questStep > 17) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.enterLabel, container, 167, 15));
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.leaveLabel, container, 168, 15));
                            } else if (characterView.getSkillTabIndex() == 1) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.takeLabel, container, 128, 15));
                            }
                        } else {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.takeLabel, container, 105, 15));
                            // The chain adds at most one of activate, redeem or exchange. Badges,
                            // bonus tiers and reward tiers all share exchange id 173, and
                            // handleAction tests them in the same order to build its confirm text.
                            if (item.canActivate()) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 105, 0, ninja_Text.activateLabel, container, 174, 15));
                            } else if (item.canRedeem()) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 105, 0, ninja_Text.redeemLabel, container, 172, 15));
                            } else if (item.isRankBadge()) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 105, 0, ninja_Text.exchangeLabel, container, 173, 15));
                            } else if (item.getBonusTier() > 0) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 105, 0, ninja_Text.exchangeLabel, container, 173, 15));
                            } else if (item.getRewardTier() > 0) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 105, 0, ninja_Text.exchangeLabel, container, 173, 15));
                            }
                            // Learn (175) is added independently of the chain above whenever the
                            // item names a linked skill. -1 means no skill.
                            if (item.getLinkedSkillId() != -1) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 105, 0, ninja_Text.learnLabel, container, 175, 15));
                            }
                        }
                    }
                } else if (container instanceof ninja_StorageView) {
                    ninja_StorageView storage;
                    // Storage tab 0 offers remove (107, message 114). Other tabs offer take (106,
                    // message 115) only while the storage state is 0. Both messages send the
                    // item's index.
                    if ((storage = (ninja_StorageView) container).getSelectedTab() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 107, 15));
                    } else if (storage.getState() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.takeLabel, container, 106, 15));
                    }
                } else if (container instanceof ninja_CraftScreen) {
                    ninja_CraftScreen craft;
                    // Craft buttons appear only in mode 0. Tab 0 offers remove (126) only while
                    // the craft status is 1. The bag tab offers put-in (125) for unlocked items
                    // while the state is 0.
                    if ((craft = (ninja_CraftScreen) container).mode == 0) {
                        if (craft.getSelectedTab() == 0) {
                            if (craft.status == 1) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 126, 15));
                            }
                        } else if (craft.getState() == 0 && !item.locked) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 125, 15));
                        }
                    }
                } else if (container instanceof ninja_UpgradeScreen) {
                    ninja_UpgradeScreen upgrade;
                    // Most screens below follow this pattern: tab 0 holds the placed items and
                    // offers remove, and the bag tab offers put-in when the screen state is 0 and
                    // the item passes the screen's own check. Here remove is 111 and put-in is
                    // 110, and only upgradable items can be put in.
                    if ((upgrade = (ninja_UpgradeScreen) container).getSelectedTab() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 111, 15));
                    } else if (upgrade.getState() == 0 && item.isUpgradable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 110, 15));
                    }
                } else if (container instanceof ninja_DismantleScreen || container instanceof ninja_GemRemovalScreen || container instanceof ninja_DetachPanel) {
                    // These screens list only the items they take in their bag tab; put-in fills their item slot.
                    if (((ninja_ItemContainer) container).getSelectedTab() != 0 && ((ninja_ItemContainer) container).getState() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 176, 15));
                    }
                } else if (container instanceof ninja_EnchantScreen) {
                    ninja_EnchantScreen enchant;
                    if ((enchant = (ninja_EnchantScreen) container).getSelectedTab() == 0) {
                        // Enchant remove (113) is offered only in stages 1, 3 and 4. In other
                        // stages the placed items stay put from this menu.
                        if (enchant.stage == 1 || enchant.stage == 3 || enchant.stage == 4) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 113, 15));
                        }
                    } else if (enchant.getState() == 0 && item.isEnchantable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 112, 15));
                    }
                } else if (container instanceof ninja_RefineScreen) {
                    ninja_RefineScreen refine;
                    if ((refine = (ninja_RefineScreen) container).getSelectedTab() == 0) {
                        // Refine, fusion and reforge each allow remove only in stage 1. Their
                        // put-in handlers (114, 170, 147) replace whatever sits in the main slot.
                        if (refine.stage == 1) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 115, 15));
                        }
                    } else if (refine.getState() == 0 && item.isRefinable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 114, 15));
                    }
                } else if (container instanceof ninja_FusionScreen) {
                    ninja_FusionScreen fusion;
                    if ((fusion = (ninja_FusionScreen) container).getSelectedTab() == 0) {
                        if (fusion.stage == 1) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 171, 15));
                        }
                    } else if (fusion.getState() == 0 && item.isFusible()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 170, 15));
                    }
                } else if (container instanceof ninja_ReforgeScreen) {
                    ninja_ReforgeScreen reforge;
                    if ((reforge = (ninja_ReforgeScreen) container).getSelectedTab() == 0) {
                        if (reforge.stage == 1) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 148, 15));
                        }
                    } else if (reforge.getState() == 0 && item.isReforgeable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 147, 15));
                    }
                } else if (container instanceof ninja_combinescreen) {
                    ninja_combinescreen combine;
                    // Combine offers remove (117) on tab 0 in any stage. Put-in (116) fills the
                    // first free combine slot.
                    if ((combine = (ninja_combinescreen) container).getSelectedTab() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 117, 15));
                    } else if (combine.getState() == 0 && item.isCombinable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 116, 15));
                    }
                } else if (container instanceof ninja_InlayScreen) {
                    ninja_InlayScreen inlay;
                    // Inlay put-in (165) goes to slot 2 for template 658 and to slot 0 for
                    // everything else; the slot 0 case also refreshes the inlay screen.
                    if ((inlay = (ninja_InlayScreen) container).getSelectedTab() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 166, 15));
                    } else if (inlay.getState() == 0 && item.isInlayable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 165, 15));
                    }
                } else if (container instanceof ninja_GemScreen) {
                    ninja_GemScreen gem;
                    // Gem, transfer, awaken, evolve and imbue allow remove in stages 1 and 2.
                    // Merge allows it in stages 1 and 3.
                    if ((gem = (ninja_GemScreen) container).getSelectedTab() == 0) {
                        if (gem.stage == 1 || gem.stage == 2) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 119, 15));
                        }
                    } else if (gem.getState() == 0 && item.isGemSlottable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 118, 15));
                    }
                } else if (container instanceof ninja_MergeScreen) {
                    ninja_MergeScreen merge;
                    if ((merge = (ninja_MergeScreen) container).getSelectedTab() == 0) {
                        if (merge.stage == 1 || merge.stage == 3) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 146, 15));
                        }
                    } else if (merge.getState() == 0 && item.isMergeable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 145, 15));
                    }
                } else if (container instanceof ninja_TransferScreen) {
                    ninja_TransferScreen transfer;
                    if ((transfer = (ninja_TransferScreen) container).getSelectedTab() == 0) {
                        if (transfer.stage == 1 || transfer.stage == 2) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 144, 15));
                        }
                    } else if (transfer.getState() == 0 && item.isTransferable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 143, 15));
                    }
                } else if (container instanceof ninja_AwakenScreen) {
                    ninja_AwakenScreen awaken;
                    if ((awaken = (ninja_AwakenScreen) container).getSelectedTab() == 0) {
                        if (awaken.stage == 1 || awaken.stage == 2) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 158, 15));
                        }
                    } else if (awaken.getState() == 0 && item.isAwakenable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 157, 15));
                    }
                } else if (container instanceof ninja_EvolveScreen) {
                    ninja_EvolveScreen evolve;
                    if ((evolve = (ninja_EvolveScreen) container).getSelectedTab() == 0) {
                        if (evolve.stage == 1 || evolve.stage == 2) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 160, 15));
                        }
                    } else if (evolve.getState() == 0 && item.isEvolvable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 159, 15));
                    }
                } else if (container instanceof ninja_ImbueScreen) {
                    ninja_ImbueScreen imbue;
                    if ((imbue = (ninja_ImbueScreen) container).getSelectedTab() == 0) {
                        if (imbue.stage == 1 || imbue.stage == 2) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 162, 15));
                        }
                    } else if (imbue.getState() == 0 && item.isImbuable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 161, 15));
                    }
                } else if (container instanceof ninja_TradePanel) {
                    ninja_TradePanel trade;
                    // Tab 0 is the trade area: while the offer is open, the player's own side
                    // (selectedSide 1) gives an item back; the bag tab puts one in.
                    if ((trade = (ninja_TradePanel) container).getSelectedTab() == 0) {
                        // The existing pattern applies, except that trade checks its own phase and
                        // selectedSide instead of getState.
                        if (trade.phase == 0 && trade.selectedSide == 1) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 121, 15));
                        }
                    } else if (trade.phase == 0 && !item.locked && item.expireTime == -1L) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 120, 15));
                    }
                } else if (container instanceof ninja_ItemExchangeDialog) {
                    ninja_ItemExchangeDialog exchange;
                    // Tab 0 holds the placed items, the last tab is the bag.
                    if ((exchange = (ninja_ItemExchangeDialog) container).getSelectedTab() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 124, 15));
                    } else if (exchange.getSelectedTab() == exchange.getLastTabIndex() && exchange.getState() == 0 && !item.locked) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 123, 15));
                    }
                } else if (container instanceof ninja_DonateScreen) {
                    ninja_DonateScreen donate;
                    if ((donate = (ninja_DonateScreen) container).getSelectedTab() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 130, 15));
                    } else if (donate.getState() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 129, 15));
                    }
                } else if (container instanceof ninja_RecycleScreen) {
                    ninja_RecycleScreen recycle;
                    if ((recycle = (ninja_RecycleScreen) container).getSelectedTab() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 156, 15));
                    } else if (recycle.getState() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 155, 15));
                    }
                } else if (container instanceof ninja_MaterialScreen) {
                    ninja_MaterialScreen material;
                    if ((material = (ninja_MaterialScreen) container).getSelectedTab() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 136, 15));
                    } else if (material.kind3 == 78 && material.getState() == 0 && item.getBonusPoints() > 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 135, 15));
                    } else if (material.kind3 == 61 && material.getState() == 0 && item.isPrimaryMaterial() || material.kind3 == 69 && material.getState() == 0 && item.isPrimaryMaterial() || material.kind3 == 60 && material.getState() == 0 && item.isSecondaryMaterial() || material.kind3 == 68 && material.getState() == 0 && item.isSecondaryMaterial() || material.kind3 == 62 && material.getState() == 0 && item.isTertiaryMaterial() || material.kind3 == 71 && material.getState() == 0 && item.isTertiaryMaterial() || material.kind3 == 63 && material.getState() == 0 && item.isQuaternaryMaterial() || material.kind3 == 70 && material.getState() == 0 && item.isQuaternaryMaterial()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 135, 15));
                    }
                } else if (container instanceof ninja_KeyScreen) {
                    ninja_KeyScreen keys;
                    if ((keys = (ninja_KeyScreen) container).getSelectedTab() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 142, 15));
                    } else if (keys.getState() == 0 && item.templateId == 310) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 141, 15));
                    }
                } else if (container instanceof ninja_SocketScreen) {
                    ninja_SocketScreen socket;
                    if ((socket = (ninja_SocketScreen) container).getSelectedTab() == 0) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 164, 15));
                    } else if (socket.getState() == 0 && item.isSocketable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 163, 15));
                    }
                } else if (container instanceof ninja_PotionScreen) {
                    ninja_PotionScreen potion;
                    if ((potion = (ninja_PotionScreen) container).getSelectedTab() == 0) {
                        if (potion.stage == 1) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 139, 15));
                        }
                    } else if (potion.getState() == 0 && item.isPotion()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 138, 15));
                    }
                } else if (container instanceof ninja_ConsignScreen) {
                    ninja_ConsignScreen consign;
                    if ((consign = (ninja_ConsignScreen) container).getSelectedTab() == 0) {
                        // In consign stage 0 the placed item gets both remove (151) and choose
                        // (152). Each of them calls the screen's preview, remove with the current
                        // selection and choose with this item.
                        if (consign.stage == 0) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 151, 15));
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.chooseLabel, container, 152, 15));
                        }
                    } else if (consign.getState() == 0 && item.isConsignable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 150, 15));
                    }
                } else if (container instanceof ninja_RepairScreen) {
                    ninja_RepairScreen repair;
                    if ((repair = (ninja_RepairScreen) container).getSelectedTab() == 0) {
                        if (repair.stage == 1) {
                            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.removeLabel, container, 154, 15));
                        }
                    } else if (repair.getState() == 0 && item.isRepairable()) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.putInLabel, container, 153, 15));
                    }
                } else if (container instanceof ninja_TaskScreen) {
                    ninja_TaskScreen tasks;
                    // Submit (140) appears only in task section 5. handleAction sends the item's
                    // position in the task list.
                    if ((tasks = (ninja_TaskScreen) container).section == 5) {
                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.submitLabel, container, 140, 15));
                    }
                }
                // Added for every container whenever a listing is attached. The handler asks to
                // cancel the listing, and confirming sends message 98 with the listing time.
                if (linkedItem != null) {
                    buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 100, 0, ninja_Text.postLabel, container, 134, 15));
                }
                // Drops the shortcut button when there are seven or more buttons, close included.
                // The layout formula would put a seventh button off the left edge: index 6 lands
                // at 250 - 3 - 47*6 = -35, while index 5 still fits at x 12.
                if (buttonList.size() > 6 && extraButton != null) {
                    buttonList.remove(extraButton);
                }
                // Copies the list into the array in order, so the close button stays at index 0
                // and action buttons keep the order they were added in.
                buttons = new ninja_Button[buttonList.size()];
                for (int index = 0; index < buttonList.size(); index++) {
                    buttons[index] = (ninja_Button) buttonList.elementAt(index);
                    if (index > 0) {
                        buttons[index].setSize(42, 22);
                        // Each action button's x is width - 3 - 47*index. With width 250, index 1
                        // is at 200 and index 2 at 153, with the top edge 26 above the bottom.
                        buttons[index].setPosition(this.width - 3 - 47 * index, this.height - 26);
                    }
                }
                // Shrinks to 220x120 inside a quantity dialog, or when only the close button
                // exists and the item is neither wearable nor template 435.
                if (container instanceof ninja_QuantityDialog || buttons.length <= 1 && !item.isWearable() && item.templateId != 435) {
                    setSize(220, 120);
                }
                // Placed after the possible resize, so the close button always hugs the final
                // top-right corner.
                buttons[0].setPosition(this.width - 17, 3);
                // hitAreas2 is parallel to buttons; getHitAreas pairs them by index.
                hitAreas2 = createSlots(buttons);
                if (item.isWearable() || item.upgrade > 0) {
                    // Blank first line that leaves room for the star row, which paint2 draws under
                    // the same wearable-or-upgraded condition.
                    infoLines.addElement(new ninja_Label("", -1, -16777216));
                }
                // Any expireTime of 0 or more adds an expiry line; -1 adds none. Inside a stall,
                // tab 0 shows the expiry text and other tabs show the remaining time.
                if (item.expireTime >= 0L) {
                    if (container instanceof ninja_StallView) {
                        if ((itemContainer = (ninja_ItemContainer) container).getSelectedTab() == 0) {
                            infoLines.addElement(new ninja_Label(ninja_Text.expiryPrefix + item.getExpiryText(), -2560, -16777216));
                        } else {
                            infoLines.addElement(new ninja_Label(ninja_Text.expiryPrefix + item.getRemainingText(), -2560, -16777216));
                        }
                    } else if (!(container instanceof ninja_QuantityDialog) && !(container instanceof ninja_SellView) && !(container instanceof ninja_ClanShopView) && !(container instanceof ninja_EventShopView) && !(container instanceof ninja_GiftShopView) && !(container instanceof ninja_RewardTierPopup) && !(container instanceof MailboxScreen)) {
                        if (container instanceof ninja_TaskScreen) {
                            // On the task screen the remaining time is shown only when expireTime
                            // is above 2592000000. Smaller values add no expiry line there.
                            if (item.expireTime > 2592000000L) {
                                infoLines.addElement(new ninja_Label(ninja_Text.expiryPrefix + item.getRemainingText(), -2560, -16777216));
                            }
                        } else {
                            infoLines.addElement(new ninja_Label(ninja_Text.expiryPrefix + item.getRemainingText(), -2560, -16777216));
                        }
                    } else {
                        infoLines.addElement(new ninja_Label(ninja_Text.expiryPrefix + item.getExpiryText(), -2560, -16777216));
                    }
                }
                // Adds a class line only when the template names a class (classId above 0) that
                // differs from the player's class. It uses the line's first colour argument in
                // place of the -1 most lines use.
                if (item.getTemplate().classId > 0 && item.getTemplate().classId != ninja_Char.getMyChar().classId) {
                    infoLines.addElement(new ninja_Label(ninja_Text.classPrefix + ninja_Text.classNames[item.getTemplate().classId], -65536, -16777216));
                }
                if (item.getTemplate().level > 0) {
                    // The required level is always shown. Its colour depends on whether the
                    // player's level is below it.
                    if (ninja_Char.getMyChar().getLevel() < item.getTemplate().level) {
                        infoLines.addElement(new ninja_Label(ninja_Text.levelPrefix + item.getTemplate().level, -65536, -16777216));
                    } else {
                        infoLines.addElement(new ninja_Label(ninja_Text.levelPrefix + item.getTemplate().level, -1, -16777216));
                    }
                }
                // The price line appears only inside a quantity dialog or a stall; other
                // containers add nothing here even when price is positive. priceType stays "" if
                // neither a mode nor a template type 0–9 matches.
                if (item.price > 0) {
                    String priceType = "";
                    if (container instanceof ninja_QuantityDialog) {
                        ninja_QuantityDialog quantityDialog;
                        // Modes 32 to 35 select a currency label. For example, mode 34 gives
                        // currencyGold. Any other mode falls back to the template type's entry in
                        // priceTypeNames.
                        if ((quantityDialog = (ninja_QuantityDialog) container).mode == 32) {
                            priceType = ninja_Text.currencyCoins;
                        } else if (quantityDialog.mode == 34) {
                            priceType = ninja_Text.currencyGold;
                        } else if (quantityDialog.mode == 33) {
                            priceType = ninja_Text.currencyGems;
                        } else if (quantityDialog.mode == 35) {
                            priceType = ninja_Text.currencyPoints;
                        } else {
                            // Each case picks priceTypeNames at the same index as the type, so a
                            // type 4 item gets priceTypeNames[4]. Types above 9 leave priceType
                            // empty.
                            switch (item.getTemplate().type) {
                                case 0:
                                    priceType = ninja_Text.priceTypeNames[0];
                                    break;
                                case 1:
                                    priceType = ninja_Text.priceTypeNames[1];
                                    break;
                                case 2:
                                    priceType = ninja_Text.priceTypeNames[2];
                                    break;
                                case 3:
                                    priceType = ninja_Text.priceTypeNames[3];
                                    break;
                                case 4:
                                    priceType = ninja_Text.priceTypeNames[4];
                                    break;
                                case 5:
                                    priceType = ninja_Text.priceTypeNames[5];
                                    break;
                                case 6:
                                    priceType = ninja_Text.priceTypeNames[6];
                                    break;
                                case 7:
                                    priceType = ninja_Text.priceTypeNames[7];
                                    break;
                                case 8:
                                    priceType = ninja_Text.priceTypeNames[8];
                                    break;
                                case 9:
                                    priceType = ninja_Text.priceTypeNames[9];
                            }
                        }
                        infoLines.addElement(new ninja_Label(ninja_Text.pricePrefix + priceType + ": " + ninja_Util.formatNumber(item.price), -16711681, -16777216));
                    } else if (container instanceof ninja_StallView) {
                        ninja_StallView stallView;
                        if ((stallView = (ninja_StallView) container).mode == 32) {
                            priceType = ninja_Text.currencyCoins;
                        } else if (stallView.mode == 34) {
                            priceType = ninja_Text.currencyGold;
                        } else if (stallView.mode == 33) {
                            priceType = ninja_Text.currencyGems;
                        } else if (stallView.mode == 35) {
                            priceType = ninja_Text.currencyPoints;
                        } else {
                            switch (item.getTemplate().type) {
                                case 0:
                                    priceType = ninja_Text.priceTypeNames[0];
                                    break;
                                case 1:
                                    priceType = ninja_Text.priceTypeNames[1];
                                    break;
                                case 2:
                                    priceType = ninja_Text.priceTypeNames[2];
                                    break;
                                case 3:
                                    priceType = ninja_Text.priceTypeNames[3];
                                    break;
                                case 4:
                                    priceType = ninja_Text.priceTypeNames[4];
                                    break;
                                case 5:
                                    priceType = ninja_Text.priceTypeNames[5];
                                    break;
                                case 6:
                                    priceType = ninja_Text.priceTypeNames[6];
                                    break;
                                case 7:
                                    priceType = ninja_Text.priceTypeNames[7];
                                    break;
                                case 8:
                                    priceType = ninja_Text.priceTypeNames[8];
                                    break;
                                case 9:
                                    priceType = ninja_Text.priceTypeNames[9];
                            }
                        }
                        infoLines.addElement(new ninja_Label(ninja_Text.pricePrefix + priceType + ": " + ninja_Util.formatNumber(item.price), -16711681, -16777216));
                    }
                }
                if (item.getTemplate().rank > 0) {
                    // Like the level line, the rank line is always added and is coloured by
                    // whether the player's rank is below the requirement.
                    if (ninja_Char.getMyChar().rank < item.getTemplate().rank) {
                        infoLines.addElement(new ninja_Label(ninja_Text.rankPrefix + item.getTemplate().rank, -65536, -16777216));
                    } else {
                        infoLines.addElement(new ninja_Label(ninja_Text.rankPrefix + item.getTemplate().rank, -1, -16777216));
                    }
                }
                // Gender values 0 and 1 restrict the item, and 2 means any; addContainerButtons
                // also lets 2 through. A line appears only when the restriction does not match the
                // player.
                if (item.getTemplate().gender < 2 && item.getTemplate().gender != ninja_Char.getMyChar().gender) {
                    infoLines.addElement(new ninja_Label(ninja_Text.genderPrefix + ninja_Text.genderNames[item.getTemplate().gender], -65536, -16777216));
                }
                String gradeText;
                // gradeText returns an empty string for grades without a name, and those grades
                // add no line.
                if ((gradeText = ninja_Util.gradeText(item.grade)).length() > 0) {
                    infoLines.addElement(new ninja_Label(ninja_Text.gradePrefix + gradeText + item.getGradeSuffix(), -1, -16777216));
                }
                // Exactly one of the locked or unlocked lines is always added.
                if (item.locked) {
                    infoLines.addElement(new ninja_Label(ninja_Text.lockedText, -1, -16777216));
                } else {
                    infoLines.addElement(new ninja_Label(ninja_Text.unlockedText, -1, -16777216));
                }
                // Bonus points are listed only for templates of level 40 and above that are not
                // fusible.
                if (item.getBonusPoints() > 0 && item.getTemplate().level >= 40 && !item.isFusible()) {
                    String pointsText = ninja_Util.format(ninja_Text.pointsFormat, ninja_Util.formatNumber(item.getBonusPoints()));
                    infoLines.addElement(new ninja_Label(pointsText, -4675551, -16777216));
                }
                if (item.getTemplate().stackable) {
                    infoLines.addElement(new ninja_Label(ninja_Text.stackableText, -1, -16777216));
                }
                // Price source in order: a listing shows the listing's x, an item with an id above
                // 0 shows its own price, and anything else shows the template price under the sell
                // prefix.
                if (linkedItem != null) {
                    infoLines.addElement(new ninja_Label(ninja_Text.salePricePrefix + ninja_Util.formatNumber(linkedItem.x) + ninja_Text.currencySuffix, -2560, -16777216));
                } else if (item.id > 0) {
                    infoLines.addElement(new ninja_Label(ninja_Text.salePricePrefix + ninja_Util.formatNumber(item.price) + ninja_Text.currencySuffix, -1, -16777216));
                } else {
                    infoLines.addElement(new ninja_Label(ninja_Text.sellPricePrefix + ninja_Util.formatNumber(item.getTemplate().price), -1, -16777216));
                }
                // Type 10 templates and empty descriptions skip this block. Type 34 shows the
                // owner prefix and the item name in place of the description. Text is wrapped to
                // width - 40 pixels, one label per wrapped line.
                if (item.getTemplate().description.length() > 0 && item.getTemplate().type != 10) {
                    String[] descriptionLines;
                    if (item.getTemplate().type == 34) {
                        descriptionLines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, ninja_Text.ownerPrefix + " " + item.getName(), this.width - 40).toArray(new String[0]);
                    } else {
                        descriptionLines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, item.getTemplate().description, this.width - 40).toArray(new String[0]);
                    }
                    for (int index = 0; index < descriptionLines.length; index++) {
                        infoLines.addElement(new ninja_Label(descriptionLines[index], -1, -16777216));
                    }
                } else if (item.canRedeem()) {
                    infoLines.addElement(new ninja_Label(ninja_Text.redeemHint, -1, -16777216));
                }
                if (item.note.trim().length() > 0) {
                    ninja_Label noteLine;
                    (noteLine = new ninja_Label(item.note.trim() + " " + ninja_Text.noteSuffix, -1, -16777216)).visible = true;
                    infoLines.add(noteLine);
                }
                // Option lines always follow the fixed lines, so the lines above keep their
                // positions whatever the options hold.
                addOptionLines(item.getOptions());
                // For these six templates the client also sends message -3 with the template id
                // every time the menu is built. Send failures are ignored without logging.
                if (item.templateId == 295 || item.templateId == 296 || item.templateId == 297 || item.templateId == 814 || item.templateId == 818 || item.templateId == 822) {
                    try {
                        ninja_Message message;
                        (message = new ninja_Message((byte) -3)).writeShort(item.templateId);
                        message.sendOrRecycle();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ex) {
                ninja_Util.logError(ex);
            }
        }
    }

    /**
     * Turns the option stats into labels and ends by rebuilding infoPanel so its row count covers
     * the new lines. Conditions always read this menu's item and parent, even when startWorkers
     * passes in pendingInfo options. lineNumber numbers the kind 14 options 1, 2, 3 in order.
     */
    private void addOptionLines(ninja_ItemStat[] options) {
        int lineNumber = 1;
        if (options != null) {
            int setPieces = 0;
            ninja_CharacterScreen characterView;
            // On the equipment tab the item counts its worn set pieces, and the first that many
            // set-bonus lines are drawn in the highlight colour.
            if (parent instanceof ninja_CharacterScreen && (characterView = (ninja_CharacterScreen) parent).getCurrentTab() == 0) {
                setPieces = item.countSetPieces(characterView.getSkillTabIndex(), characterView.player);
            }
            boolean upgradeHeaderShown = false;
            boolean setHeaderShown = false;
            for (int index = 0; index < options.length; index++) {
                // Inside a preview view no option lines are added, but the weapon hint, the type
                // 99 spacer and the scroller rebuild below still run.
                if (parent instanceof ninja_PreviewView) {
                    break;
                }
                // An option whose definition has an empty name stops the loop after one request to
                // the server. Options from this one onward are not shown until new data arrives,
                // for example through pendingInfo.
                if (options[index].getItemDef().name.length() == 0) {
                    // Option texts are missing locally: ask the server for the item details
                    try {
                        ninja_Message request = new ninja_Message((byte) -62);
                        // The request's first byte picks the lookup: 6 is sent with a listing time,
                        // 7 with the item id for listed items, and 2–5 or 9 from the slot search
                        // below.
                        if (linkedItem != null) {
                            // For a listing, only the listing time identifies the item.
                            request.writeByte(6);
                            request.writeLong(linkedItem.time);
                        } else if (item.id <= 0) {
                            // Container that holds the item; 9 means it is looked up by template id
                            byte source = 9;
                            // Items without an id are located by searching equipment, then mount
                            // equipment, then the bag, then the chest. The first match sets the
                            // source byte (4, 5, 2 or 3), and each later search runs only while
                            // the source is still 9.
                            for (int slot = 0; slot < ninja_Char.getMyChar().equipment.length; slot++) {
                                if (ninja_Char.getMyChar().equipment[slot] != null && ninja_Char.getMyChar().equipment[slot].equals(item)) {
                                    source = 4;
                                    break;
                                }
                            }
                            if (source == 9) {
                                for (int slot = 0; slot < ninja_Char.getMyChar().mountEquipment.length; slot++) {
                                    if (ninja_Char.getMyChar().mountEquipment[slot] != null && ninja_Char.getMyChar().mountEquipment[slot].equals(item)) {
                                        source = 5;
                                        break;
                                    }
                                }
                            }
                            if (source == 9) {
                                for (int slot = 0; slot < ninja_Char.getMyChar().bag.length; slot++) {
                                    if (ninja_Char.getMyChar().bag[slot] != null && ninja_Char.getMyChar().bag[slot].equals(item)) {
                                        source = 2;
                                        break;
                                    }
                                }
                            }
                            // The chest is searched only when it exists; a null chest leaves the
                            // source at 9.
                            if (source == 9 && ninja_Char.getMyChar().chest != null) {
                                for (int slot = 0; slot < ninja_Char.getMyChar().chest.length; slot++) {
                                    if (ninja_Char.getMyChar().chest[slot] != null && ninja_Char.getMyChar().chest[slot].equals(item)) {
                                        source = 3;
                                        break;
                                    }
                                }
                            }
                            // A found item sends its slot index after the source byte, and an item
                            // found nowhere sends its template id with source 9. For example, a
                            // bag item in slot 12 sends 2 then 12.
                            request.writeByte((int) source);
                            if (source == 9) {
                                request.writeShort(item.templateId);
                            } else {
                                request.writeShort(item.index);
                            }
                        } else {
                            request.writeByte(7);
                            request.writeShort(item.id);
                        }
                        request.sendOrRecycle();
                    } catch (Exception ignored) {
                    }
                    // Stops after the first nameless option, so the request is sent once per build
                    // and not once per option.
                    break;
                }
                // Options of kinds 3–7, 10 and 11 go under a grouped header, as do type 11 items
                // with a positive kind and no int values and type 13 items with kind 0 and no int
                // values. The header is chosen by template type: hidden stats, gem stats or
                // upgrade stats.
                if (options[index].getItemDef().kind >= 3 && options[index].getItemDef().kind <= 7 || options[index].getItemDef().kind == 10 || options[index].getItemDef().kind == 11 || item.getTemplate().type == 11 && options[index].getItemDef().kind > 0 && options[index].getItemDef().getIntValues().length == 0 || item.getTemplate().type == 13 && options[index].getItemDef().kind == 0 && options[index].getItemDef().getIntValues().length == 0) {
                    if (!upgradeHeaderShown) {
                        upgradeHeaderShown = true;
                        if (item.getTemplate().type == 11) {
                            infoLines.addElement(new ninja_Label(ninja_Text.hiddenStatsTitle, -1, -11184811));
                        } else if (item.getTemplate().type == 13) {
                            infoLines.addElement(new ninja_Label(ninja_Text.gemStatsTitle, -1, -11184811));
                        } else {
                            infoLines.addElement(new ninja_Label(ninja_Text.upgradeStatsTitle, -1, -11184811));
                        }
                    }
                    // Each grouped option unlocks at an upgrade level: kind 3 at 4, 4 at 8, 5 at
                    // 12, 6 at 14, 7 at 16, 10 at 17 and 11 at 18. Type 13 items have all of them
                    // unlocked. For example, an item at upgrade 12 shows kinds 3 to 5 in the first
                    // colour and kind 6 in the other.
                    if (options[index].getItemDef().kind == 3 && (item.upgrade >= 4 || item.getTemplate().type == 13) || options[index].getItemDef().kind == 4 && (item.upgrade >= 8 || item.getTemplate().type == 13) || options[index].getItemDef().kind == 5 && (item.upgrade >= 12 || item.getTemplate().type == 13) || options[index].getItemDef().kind == 6 && (item.upgrade >= 14 || item.getTemplate().type == 13) || options[index].getItemDef().kind == 7 && (item.upgrade >= 16 || item.getTemplate().type == 13) || options[index].getItemDef().kind == 10 && (item.upgrade >= 17 || item.getTemplate().type == 13) || options[index].getItemDef().kind == 11 && (item.upgrade >= 18 || item.getTemplate().type == 13) || item.getTemplate().type == 11 && options[index].getItemDef().kind > 0 && options[index].getItemDef().getIntValues().length == 0 || item.getTemplate().type == 13 && options[index].getItemDef().kind == 0 && options[index].getItemDef().getIntValues().length == 0) {
                        infoLines.addElement(new ninja_Label(options[index].getRangeText(), -2560, -16777216));
                    } else {
                        infoLines.addElement(new ninja_Label(options[index].getRangeText(), -7631732, -16777216));
                    }
                } else if (options[index].getItemDef().kind == 2) {
                    // The set header is added once before the first kind 2 option and names the
                    // classes that describeClass derives from the template type and the item
                    // grade.
                    if (!setHeaderShown) {
                        setHeaderShown = true;
                        infoLines.addElement(new ninja_Label(ninja_Text.setBonusPrefix + describeClass(item.getTemplate().type, item.grade), -1, -11184811));
                    }
                    // Highlights as many set lines as there are set pieces worn. With two pieces,
                    // the first two kind 2 lines get the highlight and the rest are dimmed.
                    if (setPieces > 0) {
                        infoLines.addElement(new ninja_Label(options[index].getRangeText(), -7812062, -16777216));
                        setPieces--;
                    } else {
                        infoLines.addElement(new ninja_Label(options[index].getRangeText(), -7631732, -16777216));
                    }
                } else if (options[index].getItemDef().kind == 8) {
                    // Kind 8 prefixes the line with a class template name picked by the option's
                    // equip code, and with the option's level.
                    infoLines.addElement(new ninja_Label("(" + ninja_Game.getInstance().classTemplates[options[index].toEquipCode()].name + " " + ninja_Text.levelWord + " " + options[index].getLevel() + ") " + options[index].getRangeText(), -6488, -16777216));
                } else if (options[index].getItemDef().kind == 14) {
                    infoLines.addElement(new ninja_Label(lineNumber + ". " + options[index].getRangeText(), -16742145, -16777216));
                    lineNumber++;
                } else if (options[index].getItemDef().id >= 53 && options[index].getItemDef().id <= 62) {
                    infoLines.addElement(new ninja_Label(options[index].getCounterText(), -12748339, -16777216));
                } else if (options[index].getItemDef().id != 128 && options[index].getItemDef().id != 305) {
                    if (options[index].getItemDef().id == 336) {
                        infoLines.addElement(new ninja_Label(options[index].getCounterText(), -623877, -16777216));
                    } else if (options[index].getItemDef().id == 337) {
                        // Id 337 appends an amount worked out from the previous option's second
                        // value: (v[1] + 1) * 5000000. For example, v[1] = 2 gives 15,000,000.
                        // This requires id 337 never to be the first option.
                        infoLines.addElement(new ninja_Label(options[index].getRangeText() + ninja_Util.formatNumber((options[index - 1].v[1] + 1) * 5000000), -2560, -16777216));
                    } else if (options[index].getItemDef().id != 355) {
                        // Ids 350 to 356 (355 is handled separately below) share one colour.
                        if (options[index].getItemDef().id >= 350 && options[index].getItemDef().id <= 356) {
                            infoLines.addElement(new ninja_Label(options[index].getRangeText(), -6488, -16777216));
                        } else if (options[index].v[0] == 105) {
                            infoLines.addElement(new ninja_Label(ninja_Text.mapPrefix + ninja_Colors.colorYellowKey() + ninja_Game.getInstance().maps[options[index].v[1]].name, -1, -16777216));
                            infoLines.addElement(new ninja_Label(ninja_Text.mapHint, -1, -16777216));
                        } else if (options[index].v[0] == 148) {
                            infoLines.addElement(new ninja_Label(options[index].getRangeText(), -48128, -16777216));
                        } else if (options[index].v[0] == 159) {
                            infoLines.addElement(new ninja_Label(options[index].getRangeText(), -5526533, -16777216));
                        } else if (options[index].v[0] == 163) {
                            infoLines.addElement(new ninja_Label(options[index].getRangeText(), -5177890, -16777216));
                        } else if (options[index].v[0] == 164) {
                            infoLines.addElement(new ninja_Label(options[index].getRangeText(), -150050, -16777216));
                        } else if (options[index].v[0] == 165) {
                            infoLines.addElement(new ninja_Label(options[index].getRangeText(), -16777216, -16777216));
                        } else if (options[index].v[0] == 349) {
                            // First value 349 fills the definition name as a format string with
                            // the value of quest entry v[1].
                            infoLines.addElement(new ninja_Label(ninja_Util.format(options[index].getItemDef().name, "" + ninja_Game.getInstance().questList[options[index].v[1]].value), -16711681, -16777216));
                        } else if (options[index].v[0] >= 131 && options[index].v[0] <= 135) {
                            // data[0] values 131–135 map to tierColor 1–5.
                            infoLines.addElement(new ninja_Label(options[index].getRangeText(), ninja_Util.tierColor(options[index].v[0] - 130), -16777216));
                        } else {
                            infoLines.addElement(new ninja_Label(options[index].getRangeText(), -12748339, -16777216));
                        }
                    } else {
                        // Id 355 names a monster template (v[0]) and a weapon (v[1]).
                        ninja_ItemStat option = options[index];
                        String weaponName = ninja_Text.weaponNames[option.v[1]];
                        // Templates 833 to 836 each match weapon index 1 to 4, and the matching
                        // pair gets the first suffix. Any other pair gets the second suffix.
                        if (item.templateId == 833 && option.v[1] == 1 || item.templateId == 834 && option.v[1] == 2 || item.templateId == 835 && option.v[1] == 3 || item.templateId == 836 && option.v[1] == 4) {
                            weaponName = weaponName + " (\u0111\u00e3 k\u00edch)";
                        } else {
                            weaponName = weaponName + " (ch\u01b0a \u0111\u00fang v\u0169 kh\u00ed)";
                        }
                        infoLines.addElement(new ninja_Label(ninja_Util.format(ninja_Game.getInstance().monsterTemplates[option.v[0]].name, weaponName), -9372224, -16777216));
                    }
                } else {
                    infoLines.addElement(new ninja_Label(options[index].getCounterText(), -2560, -16777216));
                }
            }
        }
        // Weapons with bonus points that are neither fused nor fusible get a points hint after all
        // options.
        if (item.isWeapon()) {
            if (item.getBonusPoints() > 0) {
                if (!item.isFused()) {
                    if (!item.isFusible()) {
                        infoLines.addElement(new ninja_Label(ninja_Text.pointsHint, -11502082, -16777216));
                    }
                }
            }
        }
        // Type 99 items with option data get two blank lines. paint2 draws an image over them, at
        // two segments above the end of the list.
        if (item.getTemplate().type == 99) {
            if (item.options != null && item.options.length() > 0) {
                infoLines.addElement(new ninja_Label("", -12748339, -16777216));
                infoLines.addElement(new ninja_Label("", -12748339, -16777216));
            }
        }
        // Rebuilt here because the line count has changed. The scroller shows 105 pixels in rows
        // of 15 and gets one row more than there are lines.
        infoPanel = new ninja_scroller((byte) 1, 4, 4, this.width - 25, 105, 15, 1 + infoLines.size());
    }

    /**
     * After this, startWorkers hides every button except close, and getHitAreas exposes only the close
     * hit area. Type 100 gets the narrower width.
     */
    public final void useCompactLayout() {
        // Keeps all buttons in the array, so hit-area indexes still line up. Only visibility and
        // hit areas change.
        compact = true;
        if (item.getTemplate().type == 100) {
            setSize(220, 120);
        } else {
            setSize(250, 120);
        }
        // Recreated so the scroller width follows the new popup width.
        infoPanel = new ninja_scroller((byte) 1, 4, 4, this.width - 25, 105, 15, 1 + infoLines.size());
    }

    /**
     * Draws in this order: background frame, scroller, listing item, title, star row, text lines,
     * type 99 image, then paintBounded. It then restores the saved offset and draws the scroll
     * thumb and the buttons in the outer coordinates. The offset is read first because the lines
     * are drawn in a translated space.
     */
    @Override
    public final void paint2(GameGraphics g) {
        int translateX = g.offsetX;
        int translateY = g.offsetY;
        drawSlot(g, 0, 0, this.width, this.height, -25, 55, 56);
        drawSprite(g, infoPanel);
        if (linkedItem != null) {
            drawItemSlotBasic(g, this.width - 58, 3, linkedItem.owner, false);
        }
        drawTitle(g, 5, 7);
        if (item.isWearable() || item.upgrade > 0) {
            // Draws 8 stars up to upgrade 16. From 17 on, the count is upgrade - 8, so 17 gives 9
            // stars and 19 gives 11.
            int starCount = 8;
            if (item.upgrade >= 17) {
                starCount = item.upgrade - 8;
            }
            for (int star = 0; star < starCount; star++) {
                short image = 422;
                // The pulsing star keeps image 422; every other star takes the image of the
                // highest tier reached, from 423 at upgrade 4 up to 428 at 19.
                if (star != pulseIndex) {
                    if (item.upgrade >= 19) {
                        image = 428;
                    } else if (item.upgrade >= 18) {
                        image = 431;
                    } else if (item.upgrade >= 17) {
                        image = 430;
                    } else if (item.upgrade >= 16) {
                        image = 429;
                    } else if (item.upgrade >= 14) {
                        image = 428;
                    } else if (item.upgrade >= 12) {
                        image = 427;
                    } else if (item.upgrade >= 10) {
                        image = 426;
                    } else if (item.upgrade >= 8) {
                        image = 425;
                    } else if (item.upgrade >= 6) {
                        image = 424;
                    } else if (item.upgrade >= 4) {
                        image = 423;
                    }
                }
                // From upgrade 10 a tinted copy of image 422 is drawn one pixel right and one
                // pixel lower behind each star, with the tint taken from the same thresholds as
                // the title shadow.
                if (item.upgrade >= 10) {
                    int glowColor = 0;
                    if (item.upgrade >= 19) {
                        glowColor = -16628709;
                    } else if (item.upgrade >= 18) {
                        glowColor = -15762647;
                    } else if (item.upgrade >= 17) {
                        glowColor = -11992324;
                    } else if (item.upgrade >= 16) {
                        glowColor = -12054595;
                    } else if (item.upgrade >= 14) {
                        glowColor = -195619;
                    } else if (item.upgrade >= 10) {
                        glowColor = -10275328;
                    }
                    g.setTint(glowColor);
                    ninja_ImageDrawer.drawImage(g, 422, 0, 15 + star * 20 + 1, 23, 3);
                    g.resetTint();
                }
                // From upgrade 17 every star is drawn fully in its tier image. Below that, each
                // star first gets the empty image 420 and is then filled according to the upgrade
                // count.
                if (item.upgrade >= 17) {
                    ninja_ImageDrawer.drawImage(g, image, 0, 15 + star * 20, 22, 3);
                } else {
                    ninja_ImageDrawer.drawImage(g, 420, 0, 15 + star * 20, 22, 3);
                }
                if (item.upgrade > 0 && item.upgrade < 17) {
                    // Each pair of upgrade levels fills one star. With upgrade 7, stars 0 to 2 get
                    // the tier image, and star 3 gets it with overlay image 65 because 7 is odd
                    // and 7 / 2 = 3.
                    if (item.upgrade >= 2 && item.upgrade / 2 > star) {
                        ninja_ImageDrawer.drawImage(g, image, 0, 15 + star * 20, 22, 3);
                    }
                    if (item.upgrade % 2 > 0 && item.upgrade / 2 == star) {
                        ninja_ImageDrawer.drawImage(g, image, 0, 15 + star * 20, 22, 3);
                        ninja_ImageDrawer.drawImage(g, 65, 0, 15 + star * 20, 18, 3);
                    }
                }
            }
        }
        // Only lines the scroller reports as visible are drawn. Line i sits at segmentSize + 8 + i
        // * segmentSize, so the first line starts one segment below the top plus 8 pixels.
        for (int index = 0; index < infoLines.size(); index++) {
            if (infoPanel.isIndexVisible(index)) {
                ninja_Label line;
                if ((line = (ninja_Label) infoLines.elementAt(index)).visible) {
                    // Visible-flagged lines draw twice in the scaled title font, first one pixel
                    // right and down, then at the normal place. Other lines use the default font
                    // with the label's two colour fields as given in its constructor.
                    ninja_Font.drawString(GameGraphics.getScaledTitleFont(21.0F), g, line.text, 6, infoPanel.segmentSize + 8 + 1 + index * infoPanel.segmentSize, 0, -16777216, line.y);
                    ninja_Font.drawString(GameGraphics.getScaledTitleFont(21.0F), g, line.text, 5, infoPanel.segmentSize + 8 + index * infoPanel.segmentSize, 0, -3933438, line.y);
                } else {
                    ninja_Font.drawString(ninja_Font.defaultFont, g, line.text, 5, infoPanel.segmentSize + 8 + index * infoPanel.segmentSize, 0, line.x, line.y);
                }
            }
        }
        ninja_ItemStat firstOption;
        if (item.getTemplate().type == 99 && item.options != null) {
            // The image id comes from the first option's fifth value, so options with four or
            // fewer values draw no image.
            if (item.options.length() > 0 && (firstOption = item.getOptions()[0]).v != null) {
                if (firstOption.v.length > 4) {
                    ninja_ImageDrawer.drawImage(g, firstOption.v[4], 0, 40, (infoLines.size() - 2) * infoPanel.segmentSize, 0);
                }
            }
        }
        paintBounded(g);
        // Undoes the translation left by paintBounded so the thumb and the buttons are drawn at
        // popup coordinates.
        translateTo(g, translateX, translateY);
        if (infoPanel != null) {
            infoPanel.drawThumb(g);
        }
        drawItems(g, buttons, translateX, translateY);
    }

    /**
     * For upgraded items the title adds " (+n)", except for types 10 to 13, which show the plain
     * name. A shadow is drawn one pixel offset only from upgrade 10 up, and upgradeColor sets the
     * main colour.
     */
    public final void drawTitle(GameGraphics g, int x, int y) {
        if (item.upgrade > 0) {
            String title = item.getName() + " (+" + item.upgrade + ")";
            if (item.getTemplate().type == 11 || item.getTemplate().type == 12 || item.getTemplate().type == 13 || item.getTemplate().type == 10) {
                title = item.getName();
            }
            if (item.upgrade >= 19) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x + 1, y + 1, 0, -16628709, 3);
            } else if (item.upgrade >= 18) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x + 1, y + 1, 0, -15762647, 3);
            } else if (item.upgrade >= 17) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x + 1, y + 1, 0, -11992324, 3);
            } else if (item.upgrade >= 16) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x + 1, y + 1, 0, -12054595, 3);
            } else if (item.upgrade >= 14) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x + 1, y + 1, 0, -195619, 3);
            } else if (item.upgrade >= 10) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x + 1, y + 1, 0, -10275328, 3);
            }
            // The last drawString argument is 2 from upgrade 15 up, 3 for 8 to 14, and 0 below 8.
            if (item.upgrade >= 19) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x, y, 0, upgradeColor(item.upgrade), 2);
            } else if (item.upgrade >= 18) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x, y, 0, upgradeColor(item.upgrade), 2);
            } else if (item.upgrade == 17) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x, y, 0, upgradeColor(item.upgrade), 2);
            } else if (item.upgrade >= 15) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x, y, 0, upgradeColor(item.upgrade), 2);
            } else if (item.upgrade >= 12) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x, y, 0, upgradeColor(item.upgrade), 3);
            } else if (item.upgrade >= 8) {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x, y, 0, upgradeColor(item.upgrade), 3);
            } else {
                ninja_Font.drawString(ninja_Font.titleFont, g, title, x, y, 0, upgradeColor(item.upgrade), 0);
            }
        } else {
            int quantity = item.getQuantity();
            // Without upgrades, templates 0 to 11 with a positive quantity, or items flagged
            // showAmount, prefix the name with the formatted quantity. For example, 1500 gives the
            // formatted 1500 and then the name.
            if (item.templateId >= 0 && item.templateId < 12 && quantity > 0 || item.showAmount) {
                ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Util.formatNumber(quantity) + " " + item.getName(), x, y, 0, -1, -16777216);
            } else {
                ninja_Font.drawString(ninja_Font.titleFont, g, item.getName(), x, y, 0, -1, -16777216);
            }
        }
    }

    /**
     * Adds actions on the player's own items. Use, inspect and wear need the player to meet the
     * level, gender and rank requirements while the container state is 0. Take (108) needs the
     * level and gender to match and state 1. Drop, split and shortcut are then checked on their
     * own, without those requirements.
     */
    private void addContainerButtons(Vector buttonList, Overlay container, ninja_ItemContainer itemContainer) {
        if (item.getTemplate().level <= ninja_Char.getMyChar().getLevel()) {
            if (item.getTemplate().gender == 2 || item.getTemplate().gender == ninja_Char.getMyChar().gender) {
                if (itemContainer.getState() == 0) {
                    // The rank check applies only when the item has a rank requirement; otherwise
                    // any rank passes.
                    if (!item.hasRankRequirement() || ninja_Char.getMyChar().rank >= item.getTemplate().rank) {
                        if (item.isUsable()) {
                            // A type 99 item with no option data gets inspect (131), which sends
                            // message -3 with the item index, in place of use.
                            if (item.getTemplate().type == 99 && (item.options == null || item.options.length() == 0)) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 0, 0, ninja_Text.inspectLabel, container, 131, 15));
                            } else if (!item.isWearable() || !(container instanceof ninja_BagView)) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 0, 0, ninja_Text.useLabel, container, 104, 15));
                                // Use-many (169) is offered only for template 435 when the stack
                                // holds more than one and the type is not 24. It opens a use-one /
                                // use-all choice.
                                if (item.getTemplate().stackable && item.getTemplate().type != 24 && item.getQuantity() > 1) {
                                    if (item.templateId == 435) {
                                        buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 0, 0, ninja_Text.useManyLabel, container, 169, 15));
                                    }
                                }
                            }
                        }
                        if (item.isWearable()) {
                            if (!(container instanceof ninja_BagView)) {
                                buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 0, 0, ninja_Text.wearLabel, container, 127, 15));
                            }
                        }
                    }
                } else if (itemContainer.getState() == 1) {
                    buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 105, 0, ninja_Text.takeLabel, container, 108, 15));
                }
            }
        }
        // Locked items cannot be dropped from this menu.
        if (!item.locked) {
            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 0, 0, ninja_Text.dropLabel, container, 109, 15));
        }
        if (item.getQuantity() >= 2) {
            buttonList.add(new ninja_Button(this.width - 51, this.height - 26, 0, 0, ninja_Text.splitLabel, container, 102, 15));
        }
        // lastItemId is the current shortcut item set by action 137, so the shortcut button is
        // hidden for the item that already holds it.
        if (item.isUsable() && item.templateId != GameScr.getInstance().lastItemId) {
            extraButton = new ninja_Button(this.width - 51, this.height - 26, 0, 0, ninja_Text.shortcutLabel, container, 137, 15);
            buttonList.add(extraButton);
        }
    }

    /**
     * Hides extra buttons when compact and refreshes hit areas and the scroller. It then advances
     * the star pulse, appends any pending option data, and points the tutorial guide at the right
     * button.
     */
    @Override
    public final void startWorkers() {
        if (compact) {
            for (int index = 1; index < buttons.length; index++) {
                buttons[index].setHidden(true);
            }
        }
        updateSlots(buttons, hitAreas2);
        infoPanel.startWorkers();
        // The pulse advances every 5th frame for upgrades 8 to 11, every 4th for 12 to 16 and,
        // below, every 3rd for 17 and up. It wraps past upgrade / 2 or upgrade - 8. For example,
        // upgrade 9 cycles the pulse over stars 0 to 4.
        if (item.upgrade >= 8 && item.upgrade <= 11 && ninja_Game.getInstance().frameCounter % 5 == 0 || item.upgrade >= 12 && item.upgrade <= 16 && ninja_Game.getInstance().frameCounter % 4 == 0) {
            ++pulseIndex;
            if (pulseIndex > item.upgrade / 2) {
                pulseIndex = 0;
            }
        } else if (item.upgrade >= 17 && ninja_Game.getInstance().frameCounter % 3 == 0) {
            ++pulseIndex;
            if (pulseIndex > item.upgrade - 8) {
                pulseIndex = 0;
            }
        }
        // Option data left in pendingInfo is parsed through a blank item and appended as lines
        // once, then cleared. Only the menu whose startWorkers runs first takes it.
        if (pendingInfo != null) {
            ninja_Item pending = new ninja_Item();
            pending.options = pendingInfo;
            addOptionLines(pending.getOptions());
            pendingInfo = null;
        }
        if (!ninja_Game.isCityLevelHigh()) {
            // The guide only follows this menu while it is the parent's captured widget and the
            // city level is not yet high.
            if (parent.capturedWidget.equals(this)) {
                // Guide pointer for the tutorial steps
                ninja_QuestTask target = GameScr.getInstance().getCurrentSlotItem();
                // The pointer starts at the popup's bottom-right corner. An offset of -35 lands on
                // action button 1 (x from width - 50 to width - 8), -70 lands on button 2 (width -
                // 97 to width - 55), and -12 falls inside the 22-pixel button row.
                int pointerX = parent.x + x + this.width;
                int pointerY = parent.y + y + this.height;
                switch (GameScr.getInstance().cityLevel) {
                    case 1:
                        if (GameScr.getInstance().currentSlot == 0 && (item.templateId == 28 || item.templateId == 188)) {
                            ninja_Game.getInstance().screenManager.moveTo(pointerX - 35, pointerY - 12);
                            ninja_Game.getInstance().screenManager.visible = true;
                        } else if (GameScr.getInstance().currentSlot == 1 && item.templateId == 378) {
                            ninja_Game.getInstance().screenManager.moveTo(pointerX - 70, pointerY - 12);
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                        break;
                    case 2:
                        if (GameScr.getInstance().currentSlot == 1 && item.templateId == 194) {
                            ninja_Game.getInstance().screenManager.moveTo(pointerX - 70, pointerY - 12);
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                        break;
                    case 3:
                        if (GameScr.getInstance().currentSlot == 1) {
                            ninja_Game.getInstance().screenManager.moveTo(pointerX - 35, pointerY - 12);
                            ninja_Game.getInstance().screenManager.visible = true;
                        } else if (GameScr.getInstance().currentSlot == 4 && item.templateId == 379) {
                            ninja_Game.getInstance().screenManager.moveTo(pointerX - 70, pointerY - 12);
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                        break;
                    case 4:
                        if (GameScr.getInstance().currentSlot == 0 && item.getTemplate().type == 24) {
                            ninja_Game.getInstance().screenManager.moveTo(pointerX - 35, pointerY - 12);
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                        break;
                    case 6:
                        if (GameScr.getInstance().currentSlot >= 0 && item.templateId == 380 && target != null && ninja_Char.getMyChar().x == target.x && ninja_Char.getMyChar().y == target.y) {
                            ninja_Game.getInstance().screenManager.moveTo(pointerX - 35, pointerY - 12);
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                        break;
                    case 8: {
                        ninja_Item questItem = ninja_Char.getMyChar().getQuestItem();
                        if (GameScr.getInstance().currentSlot == 1 && questItem != null && item.templateId == questItem.templateId) {
                            ninja_Game.getInstance().screenManager.moveTo(pointerX - 35, pointerY - 12);
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                        break;
                    }
                    case 9:
                        // In step 9 the guide becomes visible even if neither branch moved it, for
                        // example for a player-tab item of another type.
                        if (GameScr.getInstance().currentSlot == 10 && parent instanceof ninja_EnchantScreen) {
                            if (((ninja_EnchantScreen) parent).getSelectedTab() != ((ninja_EnchantScreen) parent).getPlayerTab()) {
                                ninja_Game.getInstance().screenManager.moveTo(pointerX - 35, pointerY - 12);
                            } else if (item.getTemplate().type == 1 || item.getTemplate().type == 21) {
                                if (item.locked) {
                                    ninja_Game.getInstance().screenManager.moveTo(pointerX - 35, pointerY - 12);
                                } else {
                                    ninja_Game.getInstance().screenManager.moveTo(pointerX - 70, pointerY - 12);
                                }
                            }
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                        break;
                    case 10:
                        if (GameScr.getInstance().currentSlot == 5 && parent instanceof ninja_DonateScreen) {
                            ninja_Game.getInstance().screenManager.moveTo(pointerX - 70, pointerY - 12);
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                        break;
                    case 11:
                        if (parent instanceof ninja_CharacterScreen && item.templateId == 383 && target != null && ninja_Char.getMyChar().x == target.x && ninja_Char.getMyChar().y == target.y) {
                            ninja_Game.getInstance().screenManager.moveTo(pointerX - 35, pointerY - 12);
                            ninja_Game.getInstance().screenManager.visible = true;
                        }
                }
            }
        }
    }

    /**
     * Returns hit regions in a fixed order: button regions, then the scroll area (1010), then the
     * whole popup (1011). The action ids come from each button's index field.
     */
    @Override
    public final Vector getHitAreas() {
        Vector actions = new Vector();
        if (compact) {
            // In compact mode only the close button's region is registered.
            actions.addElement(hitAreas2[0].createRegion(buttons[0].index, this));
        } else {
            for (int index = 0; index < hitAreas2.length; ++index) {
                actions.addElement(hitAreas2[index].createRegion(buttons[index].index, this));
            }
        }
        actions.addElement(new ninja_Hitbox(1010, infoPanel.x, infoPanel.y, infoPanel.x + infoPanel.width, infoPanel.y + infoPanel.height, infoPanel, this));
        actions.addElement(new ninja_Hitbox(1011, 0, 0, this.width, this.height, infoPanel, this));
        return actions;
    }

    /**
     * Nearly every action closes the menu before acting. Ids 172 to 175 keep it open and show a
     * confirm whose reply (2009 or 2010) closes it. The 2000 range holds the replies from confirm
     * dialogs opened with this menu as the listener.
     */
    @Override
    public final void handleAction(ninja_Hitbox action, int pointerX, int pointerY) {
        switch (action.kind) {
            case 100:
                close();
                return;
            case 101:
                close();
                // Posting from a stall opens a quantity dialog in the stall's mode. From the sell
                // view, type tab 4 uses mode 40, and every other tab uses mode 6, with tab 3 first
                // setting tradeQuantity to the full quantity.
                if (parent instanceof ninja_StallView) {
                    ninja_ItemContainer itemContainer = (ninja_ItemContainer) parent;
                    itemContainer.handler.push(new ninja_QuantityDialog(itemContainer.handler, item, ((ninja_StallView) parent).mode));
                    return;
                }
                if (parent instanceof ninja_SellView) {
                    ninja_SellView sellView;
                    if ((sellView = (ninja_SellView) parent).typeTabs.model.index == 3) {
                        item.tradeQuantity = item.quantity;
                    }
                    if (sellView.typeTabs.model.index == 4) {
                        sellView.handler.push(new ninja_QuantityDialog(sellView.handler, item, (byte) 40));
                        return;
                    }
                    sellView.handler.push(new ninja_QuantityDialog(sellView.handler, item, (byte) 6));
                    return;
                }
                // Any other parent just closes.
                break;
            case 102: {
                close();
                ninja_ItemContainer itemContainer = (ninja_ItemContainer) parent;
                itemContainer.handler.push(new ninja_SplitDialog(itemContainer.handler, item));
                return;
            }
            case 103:
                close();
                // The confirm's reply, 2000, uses the item without the flag that 2001 passes.
                ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.withdrawConfirm, 2000, this);
                return;
            case 104:
                close();
                useItem();
                return;
            case 105:
                close();
                try {
                    ninja_Message message;
                    (message = new ninja_Message((byte) 113)).writeByte((int) item.getTemplate().type);
                    message.sendOrRecycle();
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 106:
                close();
                try {
                    ninja_Message message;
                    (message = new ninja_Message((byte) 115)).writeShort(item.index);
                    message.sendOrRecycle();
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 107:
                close();
                try {
                    ninja_Message message;
                    (message = new ninja_Message((byte) 114)).writeShort(item.index);
                    message.sendOrRecycle();
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 108:
                close();
                // The chest view refreshes before the take message is sent, and the index is
                // written as a byte.
                if (parent instanceof ninja_ChestView) {
                    ((ninja_ChestView) parent).refresh();
                }
                try {
                    ninja_Message message;
                    (message = new ninja_Message((byte) 112)).writeByte(item.index);
                    message.sendOrRecycle();
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 109:
                close();
                // These templates first ask for confirmation (reply 2005). Every path then goes
                // through confirmDrop, which adds the drop-warning prompt when that warning is
                // active.
                if (item.templateId >= 5 && item.templateId <= 11 || item.templateId == 231 || item.templateId == 176 || item.templateId == 160 || item.templateId == 161 || item.templateId == 169 || item.templateId == 170 || item.templateId == 156 || item.templateId == 157 || item.templateId == 158 || item.templateId == 159 || item.templateId == 162 || item.templateId == 166 || item.templateId == 168 || item.templateId == 182 || item.templateId == 183 || item.templateId == 184 || item.templateId == 177) {
                    ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.dropConfirmPrefix + item.getName() + ninja_Text.questionSuffix, 2005, this);
                } else {
                    confirmDrop();
                }
                return;
            case 110:
                close();
                addToUpgrade();
                return;
            case 176:
                close();
                putInItemSlot();
                return;
            case 111: {
                close();
                ninja_UpgradeScreen upgrade;
                // If the item is the upgrade screen's pending item (slots10[0]), it goes back to its bag
                // index and the slot is cleared; otherwise it is looked up in the materials.
                if ((upgrade = (ninja_UpgradeScreen) parent).slots10[0] != null && item.equals(upgrade.slots10[0])) {
                    ninja_Char.getMyChar().bag[item.index] = item;
                    upgrade.slots10[0] = null;
                    return;
                }
                // Any other item is searched for in the stash and, if found, goes back to its own
                // container.
                returnFromSlots(upgrade.stash);
                return;
            }
            case 112:
                close();
                addToEnchant();
                return;
            case 113: {
                close();
                ninja_EnchantScreen enchant = (ninja_EnchantScreen) parent;
                // Both enchant arrays are searched, and returnFromSlots changes only the array
                // that holds this item.
                returnFromSlots(enchant.mainSlots);
                returnFromSlots(enchant.materials);
                return;
            }
            case 114:
                close();
                try {
                    ninja_RefineScreen refine;
                    // findSource gives the array the item came from. The old main item goes back
                    // first so it is not lost when the slot is overwritten; then the source cell
                    // is cleared.
                    ninja_Item[] source = (refine = (ninja_RefineScreen) parent).findSource(item);
                    returnToBag(refine.mainSlots[0]);
                    refine.mainSlots[0] = item;
                    source[item.index] = null;
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 115: {
                close();
                ninja_RefineScreen refine = (ninja_RefineScreen) parent;
                returnFromSlots(refine.mainSlots);
                return;
            }
            case 116:
                close();
                try {
                    ninja_combinescreen combine = (ninja_combinescreen) parent;
                    // The item takes the first free of the 16 slots and leaves its container.
                    for (int slot = 0; slot < combine.slots.length; slot++) {
                        if (combine.slots[slot] == null) {
                            combine.slots[slot] = item;
                            combine.findSource(item)[item.index] = null;
                            return;
                        }
                    }
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.slotsFull, -65536);
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 117: {
                close();
                ninja_combinescreen combine = (ninja_combinescreen) parent;
                returnFromSlots(combine.slots);
                return;
            }
            case 118:
                close();
                addToGems();
                return;
            case 119: {
                close();
                ninja_GemScreen gem = (ninja_GemScreen) parent;
                returnFromSlots(gem.mainSlots);
                returnFromSlots(gem.materials);
                return;
            }
            case 120:
                close();
                try {
                    ninja_TradePanel trade = (ninja_TradePanel) parent;
                    // The item takes the first free cell of the player's side and leaves the bag;
                    // the trade area is shown with it.
                    for (int slot = 0; slot < trade.leftItems.length; slot++) {
                        if (trade.leftItems[slot] == null) {
                            trade.leftItems[slot] = item;
                            // The slot is cleared in the bag by index, so this put-in expects the
                            // item to come from the bag.
                            ninja_Char.getMyChar().bag[item.index] = null;
                            trade.selectTab(0);
                            return;
                        }
                    }
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.slotsFull, -65536);
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 121: {
                close();
                ninja_TradePanel trade = (ninja_TradePanel) parent;
                returnFromSlots(trade.leftItems);
                return;
            }
            case 123:
                close();
                try {
                    ninja_ItemExchangeDialog exchange = (ninja_ItemExchangeDialog) parent;
                    // Fills the first free exchange slot. When none is free, the item stays in the
                    // bag and a toast says the slots are full.
                    for (int slot = 0; slot < exchange.slots3.length; slot++) {
                        if (exchange.slots3[slot] == null) {
                            exchange.slots3[slot] = item;
                            ninja_Char.getMyChar().bag[item.index] = null;
                            return;
                        }
                    }
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.slotsFull, -65536);
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 124: {
                close();
                ninja_ItemExchangeDialog exchange = (ninja_ItemExchangeDialog) parent;
                returnFromSlots(exchange.slots3);
                return;
            }
            case 125:
                close();
                addToCraft();
                return;
            case 126: {
                close();
                ninja_CraftScreen craft = (ninja_CraftScreen) parent;
                returnFromSlots(craft.slots);
                return;
            }
            case 127:
                close();
                // Wearable unlocked items ask for binding first (reply 2002). Others are sent to
                // wear straight away.
                if (item.isWearable() && !item.locked) {
                    ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.bindConfirm, 2002, this);
                } else {
                    sendWear();
                }
                return;
            case 128:
                close();
                try {
                    ninja_Message message;
                    (message = new ninja_Message((byte) 37)).writeByte((int) item.getTemplate().type);
                    message.sendOrRecycle();
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 129:
                close();
                addToDonation();
                return;
            case 130:
                close();
                try {
                    ninja_DonateScreen donate = (ninja_DonateScreen) parent;
                    returnFromSlots(donate.slots);
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 131:
                close();
                try {
                    ninja_Message message;
                    (message = new ninja_Message((byte) -3)).writeShort(item.index);
                    message.sendOrRecycle();
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 134:
                close();
                // Cancelling a listing asks with named options. 2003 sends message 98 with the
                // listing time.
                ninja_Game.getInstance().currentScreen.showNamedOptions(ninja_Text.cancelListingPrefix + ninja_Util.formatNumber(linkedItem.x) + ninja_Text.questionSuffix, ninja_Text.confirmTitle, 2003, 2004, this);
                return;
            case 135:
                close();
                addToMaterials();
                return;
            case 136:
                close();
                try {
                    ninja_MaterialScreen material = (ninja_MaterialScreen) parent;
                    returnFromSlots(material.slots);
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 137:
                close();
                try {
                    // Stores the template id as the shortcut item, shows the previous-button,
                    // announces it with the class template name at that index, and saves it under
                    // "shortcutItem".
                    int itemId = item.templateId;
                    GameScr gameScr = GameScr.getInstance();
                    gameScr.lastItemId = itemId;
                    gameScr.btnPrev.setHidden(false);
                    gameScr.showInfoToast(ninja_Game.getInstance().classTemplates[itemId].name + ninja_Text.shortcutSetSuffix, -1);
                    ninja_Config.saveInt("shortcutItem", itemId);
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 138:
                close();
                addToPotions();
                return;
            case 139: {
                close();
                ninja_PotionScreen potion = (ninja_PotionScreen) parent;
                returnFromSlots(potion.slots);
                return;
            }
            case 140:
                close();
                try {
                    ninja_TaskScreen tasks = (ninja_TaskScreen) parent;
                    ninja_Message message;
                    (message = new ninja_Message((byte) -90)).writeShort(tasks.tasks.indexOf(item));
                    message.sendOrRecycle();
                } catch (Exception ignored) {
                }
                return;
            case 141:
                close();
                addToKeys();
                return;
            case 142:
                close();
                try {
                    ninja_KeyScreen keys = (ninja_KeyScreen) parent;
                    returnFromSlots(keys.slots);
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 143:
                close();
                addToTransfer();
                return;
            case 144: {
                close();
                ninja_TransferScreen transfer = (ninja_TransferScreen) parent;
                returnFromSlots(transfer.mainSlots);
                returnFromSlots(transfer.materials);
                return;
            }
            case 145:
                close();
                addToMerge();
                return;
            case 146: {
                close();
                ninja_MergeScreen merge = (ninja_MergeScreen) parent;
                returnFromSlots(merge.mainSlots);
                returnFromSlots(merge.materials);
                return;
            }
            case 147:
                close();
                try {
                    ninja_ReforgeScreen reforge;
                    ninja_Item[] source = (reforge = (ninja_ReforgeScreen) parent).findSource(item);
                    returnToBag(reforge.mainSlots[0]);
                    reforge.mainSlots[0] = item;
                    source[item.index] = null;
                    reforge.refresh();
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 148: {
                close();
                ninja_ReforgeScreen reforge = (ninja_ReforgeScreen) parent;
                returnFromSlots(reforge.mainSlots);
                return;
            }
            case 149:
                close();
                useItem();
                return;
            case 150:
                close();
                addToConsign();
                return;
            case 151: {
                close();
                ninja_ConsignScreen consign = (ninja_ConsignScreen) parent;
                returnFromSlots(consign.slots);
                // After removal the preview shows the consign screen's current selection.
                consign.preview(consign.selected);
                return;
            }
            case 152:
                close();
                ((ninja_ConsignScreen) parent).preview(item);
                return;
            case 153:
                close();
                try {
                    ninja_RepairScreen repair;
                    ninja_Item[] source = (repair = (ninja_RepairScreen) parent).findSource(item);
                    // Unlike refine and fusion, repair refreshes before the source cell is
                    // cleared.
                    returnToBag(repair.mainSlots[0]);
                    repair.mainSlots[0] = item;
                    repair.refresh();
                    source[item.index] = null;
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 154: {
                close();
                ninja_RepairScreen repair = (ninja_RepairScreen) parent;
                returnFromSlots(repair.mainSlots);
                return;
            }
            case 155:
                close();
                addToRecycle();
                return;
            case 156:
                close();
                try {
                    ninja_RecycleScreen recycle = (ninja_RecycleScreen) parent;
                    returnFromSlots(recycle.slots);
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 157:
                close();
                addToAwaken();
                return;
            case 158: {
                close();
                ninja_AwakenScreen awaken = (ninja_AwakenScreen) parent;
                returnFromSlots(awaken.mainSlots);
                returnFromSlots(awaken.materials);
                return;
            }
            case 159:
                close();
                addToEvolve();
                return;
            case 160: {
                close();
                ninja_EvolveScreen evolve = (ninja_EvolveScreen) parent;
                returnFromSlots(evolve.mainSlots);
                returnFromSlots(evolve.materials);
                return;
            }
            case 161:
                close();
                addToImbue();
                return;
            case 162: {
                close();
                ninja_ImbueScreen imbue = (ninja_ImbueScreen) parent;
                returnFromSlots(imbue.mainSlots);
                returnFromSlots(imbue.materials);
                return;
            }
            case 163:
                close();
                try {
                    ninja_SocketScreen socket;
                    ninja_Item[] source = (socket = (ninja_SocketScreen) parent).findSource(item);
                    returnToBag(socket.slots[0]);
                    socket.slots[0] = item;
                    source[item.index] = null;
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 164:
                close();
                try {
                    ninja_SocketScreen socket = (ninja_SocketScreen) parent;
                    returnFromSlots(socket.slots);
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 165:
                close();
                try {
                    ninja_InlayScreen inlay;
                    ninja_Item[] source = (inlay = (ninja_InlayScreen) parent).findSource(item);
                    // Template 658 takes slot 2 without a refresh. Every other item takes slot 0
                    // and refreshes the screen.
                    if (item.templateId == 658) {
                        returnToBag(inlay.slots[2]);
                        inlay.slots[2] = item;
                        source[item.index] = null;
                    } else {
                        returnToBag(inlay.slots[0]);
                        inlay.slots[0] = item;
                        source[item.index] = null;
                        inlay.refresh();
                    }
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 166: {
                close();
                ninja_InlayScreen inlay = (ninja_InlayScreen) parent;
                returnFromSlots(inlay.slots);
                return;
            }
            case 167:
                close();
                try {
                    new ninja_Message((byte) -20).sendOrRecycle();
                } catch (Exception ignored) {
                }
                return;
            case 168:
                close();
                ninja_Game.getInstance().currentScreen.showOptions(ninja_Text.leaveConfirm, 2007, 2008, this);
                return;
            case 169: {
                close();
                Vector choices;
                (choices = new Vector()).addElement(new MenuEntry(30000, ninja_Text.optionUseOne));
                choices.addElement(new MenuEntry(30001, ninja_Text.optionUseAll));
                if (choices.size() > 0) {
                    String[] labels = new String[choices.size()];
                    short[] ids = new short[choices.size()];
                    for (int index = 0; index < choices.size(); ++index) {
                        MenuEntry choice = (MenuEntry) choices.elementAt(index);
                        labels[index] = choice.label;
                        ids[index] = (short) choice.id;
                    }
                    parent.capturedWidget = UiElement.createWindow(parent, x, y, new ninja_CustomOption(item.index, ids, labels));
                }
                return;
            }
            case 170:
                close();
                try {
                    ninja_FusionScreen fusion;
                    ninja_Item[] source = (fusion = (ninja_FusionScreen) parent).findSource(item);
                    returnToBag(fusion.mainSlots[0]);
                    fusion.mainSlots[0] = item;
                    source[item.index] = null;
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            case 171: {
                close();
                ninja_FusionScreen fusion = (ninja_FusionScreen) parent;
                returnFromSlots(fusion.mainSlots);
                return;
            }
            case 172:
                ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.redeemConfirm, 2009, this);
                return;
            case 173:
                if (item.isRankBadge()) {
                    // Badge tiers count from template 476 as tier 1. For example, template 478 is
                    // tier 3, so "%" becomes 400 and "!" becomes 4000 in the confirm text.
                    int tier = item.templateId - 476 + 1;
                    String text = ninja_Util.format(ninja_Text.badgeConfirmFormat, "" + tier).replace("%", ninja_Util.formatNumber((tier + 1) * 100)).replace("!", ninja_Util.formatNumber((tier + 1) * 1000));
                    ninja_Game.getInstance().currentScreen.showMessage(text, 2009, this);
                    return;
                }
                // A bonus tier of 2 shows 400,000 for "%" and 1,000 for "!". A reward tier of 3
                // shows 750,000 and 300. All three confirms reply with 2009.
                if (item.getBonusTier() > 0) {
                    int tier = item.getBonusTier();
                    String text = ninja_Util.format(ninja_Text.bonusConfirmFormat, "" + tier).replace("%", ninja_Util.formatNumber(tier * 200000)).replace("!", ninja_Util.formatNumber(tier * 500));
                    ninja_Game.getInstance().currentScreen.showMessage(text, 2009, this);
                    return;
                }
                if (item.getRewardTier() > 0) {
                    int tier = item.getRewardTier();
                    String text = ninja_Util.format(ninja_Text.rewardConfirmFormat, "" + tier).replace("%", ninja_Util.formatNumber(tier * 250000)).replace("!", ninja_Util.formatNumber(tier * 100));
                    ninja_Game.getInstance().currentScreen.showMessage(text, 2009, this);
                }
                return;
            case 174:
                ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.activateConfirm, 2009, this);
                return;
            case 175:
                if (item.getLinkedSkillId() != -1) {
                    ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.learnConfirm, 2010, this);
                }
                return;
            case 2000:
                // Reply to the withdraw confirm, which uses with false; 2001, from the wear
                // confirm, uses true.
                GameScr.getInstance();
                // The GameScr.getInstance() call before it does nothing with its result; useItem
                // is static.
                GameScr.useItem(item, false);
                return;
            case 2001:
                GameScr.getInstance();
                GameScr.useItem(item, true);
                return;
            case 2002:
                sendWear();
                return;
            case 2003:
                try {
                    ninja_Message message;
                    (message = new ninja_Message((byte) 98)).writeLong(linkedItem.time);
                    message.sendOrRecycle();
                } catch (Exception ex) {
                    ninja_Util.logError(ex);
                }
                return;
            // Drop flow: 2005 goes to confirmDrop, which either asks again with the warning (2006)
            // or drops. 2006 sends the drop and turns the warning off.
            case 2005:
                confirmDrop();
                return;
            case 2006:
                sendDrop();
                return;
            case 2007:
                close();
                try {
                    new ninja_Message((byte) -21).sendOrRecycle();
                } catch (Exception ignored) {
                }
                return;
            case 2008:
                close();
                return;
            case 2009:
                close();
                try {
                    ninja_Message message;
                    (message = new ninja_Message((byte) -12)).writeByte((int) item.getTemplate().type);
                    message.sendOrRecycle();
                } catch (Exception ignored) {
                }
                return;
            case 2010:
                close();
                try {
                    ninja_Message message;
                    (message = new ninja_Message((byte) 0)).writeByte((int) item.getTemplate().type);
                    message.sendOrRecycle();
                } catch (Exception ignored) {
                }
                return;
        }
        if (action.kind != 1010 && action.kind == 1011) {
        }
    }

    /**
     * Turns the drop warning off before sending, so later drops skip the extra prompt. Message 111
     * carries the item's slot index.
     */
    private void sendDrop() {
        ninja_DropWarning.getInstance().setActive(false);
        try {
            ninja_Message message;
            (message = new ninja_Message((byte) 111)).writeShort(item.index);
            message.sendOrRecycle();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Maps upgrade thresholds 4, 6, 8, 10, 12, 14, 16, 17, 18 and 19 to title colours, with -1
     * below 4. drawTitle uses it for the main text.
     */
    private static int upgradeColor(int upgrade) {
        return upgrade >= 19 ? -16716201 : (upgrade >= 18 ? -1183738 : (upgrade >= 17 ? -720828 : (upgrade >= 16 ? -16520265 : (upgrade >= 14 ? -16712658 : (upgrade >= 12 ? -6167292 : (upgrade >= 10 ? -6347266 : (upgrade >= 8 ? -391263 : (upgrade >= 6 ? -1602278 : (upgrade >= 4 ? -15050927 : -1)))))))));
    }

    /**
     * Names the two classes for template types 0 to 9, each with the grade name at grade - 1. For
     * example, type 3 gives classNames[0] and [4]. Unknown types return "". A grade of 0 indexes
     * -1, and the resulting exception is logged and also yields "".
     */
    private static String describeClass(int family, int classLevel) {
        try {
            switch (family) {
                case 0:
                    return ninja_Text.classNames[3] + " (" + ninja_Text.gradeNames[classLevel - 1] + "), " + ninja_Text.classNames[4] + " (" + ninja_Text.gradeNames[classLevel - 1] + ")";
                case 1:
                    return ninja_Text.firstWeaponClass + " (" + ninja_Text.gradeNames[classLevel - 1] + ") " + ninja_Text.secondWeaponClass + " (" + ninja_Text.gradeNames[classLevel - 1] + ")";
                case 2:
                    return ninja_Text.classNames[7] + " (" + ninja_Text.gradeNames[classLevel - 1] + "), " + ninja_Text.classNames[8] + " (" + ninja_Text.gradeNames[classLevel - 1] + ")";
                case 3:
                    return ninja_Text.classNames[0] + " (" + ninja_Text.gradeNames[classLevel - 1] + "), " + ninja_Text.classNames[4] + " (" + ninja_Text.gradeNames[classLevel - 1] + ")";
                case 4:
                    return ninja_Text.classNames[0] + " (" + ninja_Text.gradeNames[classLevel - 1] + "), " + ninja_Text.classNames[3] + " (" + ninja_Text.gradeNames[classLevel - 1] + ")";
                case 5:
                    return ninja_Text.classNames[6] + " (" + ninja_Text.gradeNames[classLevel - 1] + "), " + ninja_Text.classNames[9] + " (" + ninja_Text.gradeNames[classLevel - 1] + ")";
                case 6:
                    return ninja_Text.classNames[5] + " (" + ninja_Text.gradeNames[classLevel - 1] + "), " + ninja_Text.classNames[9] + " (" + ninja_Text.gradeNames[classLevel - 1] + ")";
                case 7:
                    return ninja_Text.classNames[2] + " (" + ninja_Text.gradeNames[classLevel - 1] + "), " + ninja_Text.classNames[8] + " (" + ninja_Text.gradeNames[classLevel - 1] + ")";
                case 8:
                    return ninja_Text.classNames[2] + " (" + ninja_Text.gradeNames[classLevel - 1] + "), " + ninja_Text.classNames[7] + " (" + ninja_Text.gradeNames[classLevel - 1] + ")";
                case 9:
                    return ninja_Text.classNames[6] + " (" + ninja_Text.gradeNames[classLevel - 1] + "), " + ninja_Text.classNames[5] + " (" + ninja_Text.gradeNames[classLevel - 1] + ")";
                default:
                    return "";
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
            return "";
        }
    }

    private void useItem() {
        ninja_ItemContainer itemContainer;
        // Items that need a dialog open a use dialog on the parent's handler, so the parent must
        // be an ninja_ItemContainer. Wearable unlocked items outside map 21 ask for confirmation
        // (reply 2001). All others are used straight away.
        if (item.needsUseDialog()) {
            (itemContainer = (ninja_ItemContainer) parent).handler.push(new ninja_UseDialog(itemContainer.handler, item));
        } else if (item.isWearable() && !item.locked && GameScr.getInstance().mapId != 21) {
            ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.wearConfirm, 2001, this);
        } else {
            GameScr.getInstance();
            GameScr.useItem(item, true);
        }
    }

    private void confirmDrop() {
        // With the drop warning active, the player chooses between 2006, which drops, and 2004.
        // Otherwise the drop is sent at once.
        if (ninja_DropWarning.getInstance().isActive()) {
            ninja_Game.getInstance().currentScreen.showOptions(ninja_Text.dropWarning, 2006, 2004, this);
        } else {
            sendDrop();
        }
    }

    /**
     * Removes parentView too, so both leave the parent together; shown through an ItemPopup, the
     * popup that holds the menu leaves with it.
     */
    private void close() {
        parent.removeChild(this);
        if (parent.capturedWidget instanceof ItemPopup && ((ItemPopup) parent.capturedWidget).panel == this) {
            parent.pop(parent.capturedWidget);
        }
        if (parentView != null) {
            parent.removeChild(parentView);
        }
    }

    /**
     * Rejects any item whose template is already placed, counting the filled slots on the way. It
     * then needs both a free slot and a filled count below consignLimit. For example, with a limit
     * of 3 and 3 filled, the full toast shows. After placing, it previews the main slot and clears
     * the source.
     */
    private void addToConsign() {
        try {
            ninja_ConsignScreen consign = (ninja_ConsignScreen) parent;
            ninja_Item[] source = consign.findSource(item);
            int filled = 0;
            for (int index = 0; index < consign.slots.length; index++) {
                if (consign.slots[index] != null) {
                    filled++;
                    if (consign.slots[index].templateId == item.templateId) {
                        ninja_Game.getInstance().currentScreen.showAlertToast(item.getName() + " " + ninja_Text.alreadyAddedSuffix, -65536);
                        return;
                    }
                }
            }
            boolean hasFreeSlot = false;
            int slot;
            for (slot = 0; slot < consign.slots.length; slot++) {
                if (consign.slots[slot] == null) {
                    hasFreeSlot = true;
                    break;
                }
            }
            if (hasFreeSlot && filled < GameScr.getInstance().consignLimit) {
                for (slot = 0; slot < consign.slots.length; slot++) {
                    if (consign.slots[slot] == null) {
                        consign.slots[slot] = item;
                        break;
                    }
                }
                consign.preview(consign.mainSlots[0]);
                source[item.index] = null;
            } else {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.consignFull, -65536);
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    private void addToEnchant() {
        try {
            boolean placed = false;
            ninja_EnchantScreen enchant = (ninja_EnchantScreen) parent;
            ninja_Item[] source = enchant.findSource(item);
            // Template 162 goes to main slot 2, other non-wearables to the first free material
            // slot, and wearables to main slot 0, each replaced item going back first.
            if (item.templateId == 162) {
                returnToBag(enchant.mainSlots[2]);
                enchant.mainSlots[2] = item;
            } else if (!item.isWearable()) {
                for (int slot = 0; slot < enchant.materials.length; slot++) {
                    if (enchant.materials[slot] == null) {
                        enchant.materials[slot] = item;
                        placed = true;
                        break;
                    }
                }
                // With no free material slot, the method returns before clearing the source, so
                // the item stays where it was.
                if (!placed) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.slotsFull, -65536);
                    return;
                }
            } else {
                returnToBag(enchant.mainSlots[0]);
                enchant.mainSlots[0] = item;
            }
            source[item.index] = null;
        } catch (Exception ex) {
            ninja_Util.logError(ex);
            return;
        }
    }

    private void addToPotions() {
        try {
            boolean placed = false;
            ninja_PotionScreen potion = (ninja_PotionScreen) parent;
            ninja_Item[] source = potion.findSource(item);
            int slot;
            for (slot = 0; slot < potion.slots.length; slot++) {
                // A potion with the same template replaces the placed one, which goes back.
                // Otherwise the first free slot is used. Exceptions here are swallowed without
                // logging.
                if (potion.slots[slot] != null && potion.slots[slot].templateId == item.templateId) {
                    returnToBag(potion.slots[slot]);
                    potion.slots[slot] = item;
                    source[item.index] = null;
                    return;
                }
            }
            for (slot = 0; slot < potion.slots.length; slot++) {
                if (potion.slots[slot] == null) {
                    potion.slots[slot] = item;
                    placed = true;
                    break;
                }
            }
            if (!placed) {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.potionSlotsFull, -65536);
                return;
            }
            source[item.index] = null;
        } catch (Exception ex) {
            return;
        }
    }

    private void addToGems() {
        try {
            boolean placed = false;
            ninja_GemScreen gem = (ninja_GemScreen) parent;
            ninja_Item[] source = gem.findSource(item);
            // Type 13 items take the main gem slot; every other type goes to the first free
            // material slot.
            if (item.getTemplate().type != 13) {
                int slot;
                for (slot = 0; slot < gem.materials.length; slot++) {
                    if (gem.materials[slot] == null) {
                        gem.materials[slot] = item;
                        placed = true;
                        break;
                    }
                }
                if (!placed) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.gemSlotsFull, -65536);
                    return;
                }
            } else {
                returnToBag(gem.mainSlots[0]);
                gem.mainSlots[0] = item;
                source[item.index] = null;
            }
            source[item.index] = null;
        } catch (Exception ex) {
            ninja_Util.logError(ex);
            return;
        }
    }

    private void addToTransfer() {
        try {
            boolean placed = false;
            ninja_TransferScreen transfer = (ninja_TransferScreen) parent;
            ninja_Item[] source = transfer.findSource(item);
            // Transfer, awaken, evolve and imbue share one rule: non-wearables fill the first free
            // material slot, and wearables replace main slot 0, returning the old one.
            if (!item.isWearable()) {
                int slot;
                for (slot = 0; slot < transfer.materials.length; slot++) {
                    if (transfer.materials[slot] == null) {
                        transfer.materials[slot] = item;
                        placed = true;
                        break;
                    }
                }
                if (!placed) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.materialSlotsFull, -65536);
                    return;
                }
            } else {
                returnToBag(transfer.mainSlots[0]);
                transfer.mainSlots[0] = item;
            }
            source[item.index] = null;
        } catch (Exception ex) {
            ninja_Util.logError(ex);
            return;
        }
    }

    private void addToAwaken() {
        try {
            boolean placed = false;
            ninja_AwakenScreen awaken = (ninja_AwakenScreen) parent;
            ninja_Item[] source = awaken.findSource(item);
            if (!item.isWearable()) {
                int slot;
                for (slot = 0; slot < awaken.materials.length; slot++) {
                    if (awaken.materials[slot] == null) {
                        awaken.materials[slot] = item;
                        placed = true;
                        break;
                    }
                }
                if (!placed) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.materialSlotsFull, -65536);
                    return;
                }
            } else {
                returnToBag(awaken.mainSlots[0]);
                awaken.mainSlots[0] = item;
            }
            source[item.index] = null;
        } catch (Exception ex) {
            ninja_Util.logError(ex);
            return;
        }
    }

    private void addToEvolve() {
        try {
            boolean placed = false;
            ninja_EvolveScreen evolve = (ninja_EvolveScreen) parent;
            ninja_Item[] source = evolve.findSource(item);
            if (!item.isWearable()) {
                int slot;
                for (slot = 0; slot < evolve.materials.length; slot++) {
                    if (evolve.materials[slot] == null) {
                        evolve.materials[slot] = item;
                        placed = true;
                        break;
                    }
                }
                if (!placed) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.materialSlotsFull, -65536);
                    return;
                }
            } else {
                returnToBag(evolve.mainSlots[0]);
                evolve.mainSlots[0] = item;
            }
            source[item.index] = null;

        } catch (Exception ex) {
            ninja_Util.logError(ex);
            return;
        }
    }

    private void addToImbue() {
        try {
            boolean placed = false;
            ninja_ImbueScreen imbue = (ninja_ImbueScreen) parent;
            ninja_Item[] source = imbue.findSource(item);
            if (!item.isWearable()) {
                int slot;
                for (slot = 0; slot < imbue.materials.length; slot++) {
                    if (imbue.materials[slot] == null) {
                        imbue.materials[slot] = item;
                        placed = true;
                        break;
                    }
                }
                if (!placed) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.materialSlotsFull, -65536);
                    return;
                }
            } else {
                returnToBag(imbue.mainSlots[0]);
                imbue.mainSlots[0] = item;
            }
            source[item.index] = null;

        } catch (Exception ex) {
            ninja_Util.logError(ex);
            return;
        }
    }

    /** The dismantle, gem-removal and detach screens hold one item: the new one replaces it, which goes back. */
    private void putInItemSlot() {
        // Chooses the screen's single-item array. Any parent that is neither dismantle nor gem
        // removal is cast to ninja_DetachPanel.
        ninja_Item[] slots = parent instanceof ninja_DismantleScreen ? ((ninja_DismantleScreen) parent).slots7 : parent instanceof ninja_GemRemovalScreen ? ((ninja_GemRemovalScreen) parent).slots6 : ((ninja_DetachPanel) parent).inputItems;
        returnToBag(slots[0]);
        slots[0] = item;
        // Clears the item's home cell through its location, so items from any container array
        // work.
        ninja_Char.getMyChar().getItemArray(item.location)[item.index] = null;
        if (parent instanceof ninja_GemRemovalScreen) {
            ((ninja_GemRemovalScreen) parent).refreshOptions();
        }
    }

    private void addToUpgrade() {
        try {
            boolean placed = false;
            ninja_UpgradeScreen upgrade = (ninja_UpgradeScreen) parent;
            // The item to upgrade (the only kind offered put-in) goes to the item slot, where the
            // screen and the remove button (111) look for it.
            if (item.isUpgradable()) {
                returnToBag(upgrade.slots10[0]);
                upgrade.slots10[0] = item;
                ninja_Char.getMyChar().bag[item.index] = null;
                return;
            }
            // Other items fill the first free stash slot. The bag cell is cleared only when a slot
            // was found.
            for (int slot = 0; slot < upgrade.stash.length; slot++) {
                if (upgrade.stash[slot] == null) {
                    upgrade.stash[slot] = item;
                    placed = true;
                    break;
                }
            }
            if (!placed) {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.slotsFull, -65536);
            } else {
                ninja_Char.getMyChar().bag[item.index] = null;
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    private void addToCraft() {
        try {
            boolean placed = false;
            ninja_CraftScreen craft = (ninja_CraftScreen) parent;
            // Craft, donation, key and recycle put-ins fill the first free slot and clear the bag
            // by index, so they expect bag items.
            for (int slot = 0; slot < craft.slots.length; slot++) {
                if (craft.slots[slot] == null) {
                    craft.slots[slot] = item;
                    placed = true;
                    break;
                }
            }
            if (!placed) {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.craftSlotsFull, -65536);
            } else {
                ninja_Char.getMyChar().bag[item.index] = null;
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Message 36 carries the slot index. It is reached directly from wear, or after the bind
     * confirm through 2002.
     */
    private void sendWear() {
        try {
            ninja_Message message;
            (message = new ninja_Message((byte) 36)).writeShort(item.index);
            message.sendOrRecycle();
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    private void addToDonation() {
        try {
            boolean placed = false;
            ninja_DonateScreen donate = (ninja_DonateScreen) parent;
            for (int slot = 0; slot < donate.slots.length; slot++) {
                if (donate.slots[slot] == null) {
                    donate.slots[slot] = item;
                    placed = true;
                    break;
                }
            }
            if (!placed) {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.itemSlotsFull, -65536);
            } else {
                ninja_Char.getMyChar().bag[item.index] = null;
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    private void addToMaterials() {
        try {
            boolean placed = false;
            ninja_MaterialScreen material = (ninja_MaterialScreen) parent;
            ninja_Item[] source = material.findSource(item);
            // kind3 values 68 to 71 use a single slot that is replaced, returning the old item.
            // Other kinds fill the first free slot.
            if (material.kind3 != 68 && material.kind3 != 69 && material.kind3 != 70 && material.kind3 != 71) {
                int slot;
                for (slot = 0; slot < material.slots.length; slot++) {
                    if (material.slots[slot] == null) {
                        material.slots[slot] = item;
                        placed = true;
                        break;
                    }
                }
                if (!placed) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.itemSlotsFull, -65536);
                    return;
                }
            } else {
                returnToBag(material.slots[0]);
                material.slots[0] = item;
            }
            source[item.index] = null;
        } catch (Exception ex) {
            ninja_Util.logError(ex);
            return;
        }
    }

    private void addToKeys() {
        try {
            boolean placed = false;
            ninja_KeyScreen keys = (ninja_KeyScreen) parent;
            for (int slot = 0; slot < keys.slots.length; slot++) {
                if (keys.slots[slot] == null) {
                    keys.slots[slot] = item;
                    placed = true;
                    break;
                }
            }
            if (!placed) {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.itemSlotsFull, -65536);
            } else {
                ninja_Char.getMyChar().bag[item.index] = null;
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    private void addToMerge() {
        try {
            ninja_MergeScreen merge = (ninja_MergeScreen) parent;
            ninja_Item[] source = merge.findSource(item);
            boolean placed = false;
            int slot;
            // Non-weapons go to the materials. If any placed material has a different template,
            // the screen is refreshed before the first free slot is filled. Weapons replace main
            // slot 0.
            if (!item.isWeapon()) {
                for (slot = 0; slot < merge.materials.length; slot++) {
                    if (merge.materials[slot] != null && merge.materials[slot].templateId != item.templateId) {
                        merge.refresh();
                        break;
                    }
                }
                for (slot = 0; slot < merge.materials.length; slot++) {
                    if (merge.materials[slot] == null) {
                        merge.materials[slot] = item;
                        placed = true;
                        break;
                    }
                }
                if (!placed) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.slotsFull, -65536);
                    return;
                }
            } else {
                returnToBag(merge.mainSlots[0]);
                merge.mainSlots[0] = item;
            }
            source[item.index] = null;
        } catch (Exception ex) {
            ninja_Util.logError(ex);
            return;
        }
    }

    private void addToRecycle() {
        try {
            boolean placed = false;
            ninja_RecycleScreen recycle = (ninja_RecycleScreen) parent;
            for (int slot = 0; slot < recycle.slots.length; slot++) {
                if (recycle.slots[slot] == null) {
                    recycle.slots[slot] = item;
                    placed = true;
                    break;
                }
            }
            if (!placed) {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.itemSlotsFull, -65536);
            } else {
                ninja_Char.getMyChar().bag[item.index] = null;
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Returns the first button labelled choose or split, matched by label text, or null when there
     * is none.
     */
    public final ninja_Button findConfirmButton() {
        for (int index = 0; index < buttons.length; index++) {
            if (buttons[index].label.equals(ninja_Text.chooseLabel) || buttons[index].label.equals(ninja_Text.splitLabel)) {
                return buttons[index];
            }
        }
        return null;
    }

    // Moves this menu's item from the given slots back to its own container
    private void returnFromSlots(ninja_Item[] slots) {
        // Finds this menu's item by equals, writes it back to its own location and index, and
        // clears only the first matching slot. Nothing changes when no slot holds it.
        for (int index = 0; index < slots.length; index++) {
            if (slots[index] != null && slots[index].equals(item)) {
                ninja_Char.getMyChar().getItemArray(item.location)[item.index] = item;
                slots[index] = null;
                return;
            }
        }
    }

    /**
     * A null slot item is skipped. Others return to the array of their own location, which is not
     * always the bag.
     */
    private static void returnToBag(ninja_Item slotItem) {
        if (slotItem != null) {
            ninja_Char.getMyChar().getItemArray(slotItem.location)[slotItem.index] = slotItem;
        }
    }

    /**
     * True only for a wearable item on the character screen's tab 0 with skill tab 0.
     */
    public final boolean isEquipTabItem() {
        ninja_CharacterScreen characterView;
        return parent instanceof ninja_CharacterScreen && (characterView = (ninja_CharacterScreen) parent).getCurrentTab() == 0 && characterView.getSkillTabIndex() == 0 && item.isWearable();
    }
}

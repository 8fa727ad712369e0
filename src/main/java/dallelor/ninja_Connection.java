/*
 * Keeps one shared link to the game server and moves messages between it and the game thread.
 * connect starts a reader thread that runs run: it opens the socket, installs the streams only
 * while it is still the current worker, then decodes frames with readMessage and queues each
 * message in incoming until a read fails. The game thread drains that queue through dispatchAll,
 * which hands each message to dispatch, a switch on the type byte (and for several types a
 * sub-type byte). send writes whole frames under the object's lock; close retires the current
 * worker, and an unexpected end raises lost for dispatchAll to report.
 */
package dallelor;

import com.dallelor.lib.SocketConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The link to the game server. Messages go out in the frames of ninja_Message.toPacketBytes; a
 * reader thread turns the incoming frames back into messages and queues them for the game thread.
 */
public final class ninja_Connection implements Runnable
{
    /**
     * Created by the first getInstance call and returned by every later one, so all callers share
     * one queue and one link.
     */
    private static ninja_Connection instance;

    /**
     * The link of the current worker; set and cleared only under linkLock, and run's finally
     * compares it with its own link to know whether the shared connected flag is still its to
     * clear.
     */
    private SocketConnection socket;
    /**
     * Set by run once the link is up; send writes to it only while connected is true.
     */
    private DataOutputStream output;
    /**
     * Read by run on the new thread; connect assigns host and port before Thread.start, and start
     * makes these writes visible to the started thread.
     */
    private String host;
    private int port;
    /**
     * True from the moment run holds both streams until close or the end of that run; volatile
     * because the reader thread writes it and the game thread reads it in send and isConnected.
     */
    private volatile boolean connected;
    /**
     * Set by close so run's catch can tell a requested end from a lost link; connect clears it
     * again before starting the next thread.
     */
    private volatile boolean closing;
    /** The thread of the current connect(); a thread that is no longer it keeps out of the shared state. */
    private volatile Thread worker;
    /**
     * Guards the handover between close and run: worker, socket and the first setting of output
     * and connected change under it, so a run that began before a close cannot install its socket
     * after close has dropped it.
     */
    private final Object linkLock = new Object();

    /** Messages read from the server and not yet handled, oldest first. */
    private final Vector incoming = new Vector();

    /** Set when a connection that was up ends without close(); the game thread reports it. */
    public volatile boolean lost;

    public static ninja_Connection getInstance() {
        // Created lazily on first use; there is no other constructor call in this class.
        if (instance == null) {
            instance = new ninja_Connection();
        }
        return instance;
    }

    /** Closes any open link and connects in the background; isConnected() tells when it is up. */
    public void connect(String host, int port) {
        // A previous link is closed first: its thread stops being the worker, so its run later
        // leaves connected and lost alone when its read ends.
        this.close();
        this.host = host;
        this.port = port;
        // Both flags are reset before the new thread starts, so the new run sees closing false and
        // a loss of the previous link is not reported after this connect.
        this.closing = false;
        this.lost = false;
        final Thread thread = new Thread(this, "connection");
        // The worker is set before start, so run's identity check on its first lock already finds
        // its own thread.
        this.worker = thread;
        thread.start();
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void send(ninja_Message message) {
        final byte[] packet = message.toPacketBytes();
        // A null frame means there is nothing to send, and a message sent while not connected is
        // dropped, not kept for later.
        if (packet == null || !this.connected) {
            return;
        }
        try {
            // Writing and flushing under this object's lock keeps the frames of callers on
            // different threads from interleaving byte by byte.
            synchronized (this) {
                this.output.write(packet);
                this.output.flush();
            }
        } catch (IOException ex) {
            // A write failure is only logged; this method does not change connected or lost.
            ninja_Util.logError(ex);
        }
    }

    public void close() {
        // Clearing worker first marks the running reader as stale: its catch then never sets lost,
        // and since socket becomes null its finally no longer matches its link and leaves
        // connected alone.
        synchronized (this.linkLock) {
            this.worker = null;
            this.closing = true;
            this.connected = false;
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
        }
    }

    /** The next message from the server, or null when none is waiting. */
    public ninja_Message poll() {
        // Same lock as run's append, so the reader can add while the game thread takes; the oldest
        // message is removed first, keeping server order.
        synchronized (this.incoming) {
            if (this.incoming.isEmpty()) {
                return null;
            }
            final ninja_Message message = (ninja_Message) this.incoming.firstElement();
            this.incoming.removeElementAt(0);
            return message;
        }
    }

    /** Hands every waiting message to its handler, on the game thread; reports a lost link once. */
    public void dispatchAll() {
        ninja_Message message;
        // Drains the queue completely, including messages that arrive while this loop runs; an
        // exception from one handler is logged and the next message is still dispatched.
        while ((message = this.poll()) != null) {
            try {
                dispatch(message);
            } catch (Exception ex) {
                ninja_Util.logError(ex);
            }
        }
        // Checked only after the queue is empty, so messages read before the link broke are
        // handled first; clearing the flag makes each loss reported once.
        if (this.lost) {
            this.lost = false;
            // After a reset the game asked for (resetData's -126), the server has ended the session:
            // the login screen opens again.
            if (ninja_Game.getInstance().resetRequested) {
                ninja_Game.getInstance().resetRequested = false;
                // A link opened since then (a server change) keeps its screen.
                if (!isConnected()) {
                    ninja_Game.getInstance().setCurrentScreen(ninja_LoginScreen.getInstance());
                }
                return;
            }
            // Any other loss leaves the current screen in place and shows the connection-lost
            // toast on it.
            ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.connectionLost, -2560);
        }
    }

    /** The one table of server message numbers: each type (and sub-type) to its handler. */
    static void dispatch(ninja_Message message) throws IOException {
        // Handlers read the rest of the payload themselves, in the order the server wrote it. For
        // the grouped types a sub-type byte is read first; an unknown type or sub-type is skipped
        // with the rest of its payload unread, which is harmless because each message holds its
        // own byte array.
        switch (message.type) {
            case 122:
                GameScr.getInstance().handlePacket(message);
                break;
            case -62:
                GameScr.getInstance().readCommandStrings(message);
                break;
            case 117:
                GameScr.getInstance().resetSlots(message);
                break;
            case 36:
                GameScr.getInstance().unequipItem(message);
                break;
            case 113:
                GameScr.getInstance().moveEquipToBag(message);
                break;
            case 37:
                GameScr.getInstance().moveAuxToBag(message);
                break;
            case 114:
                GameScr.moveToStash(message);
                break;
            case 115:
                GameScr.moveFromStash(message);
                break;
            case 118:
                GameScr.splitItem(message);
                break;
            case 87:
                GameScr.getInstance().clearInputHistory(message);
                break;
            case -22:
                GameScr.getInstance().openRankScreen(message);
                break;
            case 127:
                GameScr.getInstance().loadScene(message);
                // The scene is loaded before the switch, so the game screen is already filled when
                // it becomes current, e.g. when the scene arrives while the character select
                // screen is shown.
                if (!(ninja_Game.getInstance().currentScreen instanceof GameScr)) {
                    ninja_Game.getInstance().setCurrentScreen(GameScr.getInstance());
                }
                break;
            case -1:
                {
                    final BaseScreen screen = ninja_Game.getInstance().currentScreen;
                    // A character select screen that is already showing is reused and refilled;
                    // from any other screen a new one is built, filled, and made current.
                    final CharacterSelectScreen select = screen instanceof CharacterSelectScreen ? (CharacterSelectScreen) screen : new CharacterSelectScreen();
                    select.readTeams(message);
                    select.dismissPopup();
                    ninja_Game.getInstance().setCurrentScreen(select);
                }
                break;
            case -29:
                GameScr.getInstance().onLoadConfig(message);
                break;
            case 54:
                GameScr.getInstance().openNpcDialog(message);
                break;
            case 45:
                GameScr.getInstance().onChatSetup(message);
                break;
            case -47:
                // Dialogs built straight from a message read their own fields in the constructor
                // and are pushed on top of the game screen's stack.
                GameScr.getInstance().push(new ninja_SaveDialog(GameScr.getInstance(), message));
                break;
            case -114:
                GameScr.getInstance().push(new ninja_SteamShopDialog(GameScr.getInstance(), message));
                break;
            case 1:
                ninja_Steam.removeEntry(message);
                break;
            case -30:
                // The decode task runs on its own new thread, so dispatch returns at once without
                // waiting for it.
                new Thread(new ninja_AudioDecodeTask(GameScr.getInstance(), message)).start();
                break;
            case 101:
                GameScr.getInstance().updateDetailList(message);
                break;
            case 13:
                GameScr.getInstance().handleFormationUpdate(message);
                break;
            case 63:
                GameScr.getInstance().readPet(message);
                break;
            case 2:
                ninja_Game.getInstance().readGameData(message);
                break;
            case 4:
                ninja_Game.getInstance().readSkill(message);
                break;
            case 15:
                GameScr.getInstance().onSelfUpdate(message);
                break;
            case 16:
                GameScr.getInstance().loadInventory(message);
                break;
            case 17:
                GameScr.getInstance().readEquipLists(message);
                break;
            case 29:
                GameScr.getInstance().updateObject(message);
                break;
            case 33:
                GameScr.getInstance().readMove(message);
                break;
            case 48:
                GameScr.getInstance().handlePlayerLeave(message);
                break;
            case 49:
                GameScr.getInstance().onSetPosition(message);
                break;
            case 50:
                GameScr.getInstance().setupLoadingRegions(message);
                break;
            case 51:
                GameScr.getInstance().readVisibleObjects(message);
                break;
            case 52:
                GameScr.getInstance().syncState(message);
                break;
            case 55:
                GameScr.addItem(message);
                break;
            case 56:
                GameScr.readItemList2(message);
                break;
            case 57:
                GameScr.removeItem(message);
                break;
            case 61:
                GameScr.getInstance().openSelectDialog(message);
                break;
            case 64:
                GameScr.getInstance().handleTextDialog(message);
                break;
            case 67:
                GameScr.getInstance().onObjectDescription(message);
                break;
            case 68:
                GameScr.getInstance().onChatHistoryEntry(message);
                break;
            case 69:
                GameScr.onBroadcastNotice(message);
                break;
            case 70:
                GameScr.onPartyNotice(message);
                break;
            case 71:
                GameScr.onClanNotice(message);
                break;
            case 73:
                GameScr.onMailNotice(message);
                break;
            case 75:
                GameScr.onSystemNotice(message);
                break;
            case 66:
                {
                    // The server's message box (readByte type, readUTF text) on the screen shown, the login
                    // screen too (a refused login); the wait overlay goes first.
                    final BaseScreen screen = ninja_Game.getInstance().currentScreen;
                    final byte kind = message.readByte();
                    final String text = message.readString();
                    screen.dismissPopup();
                    screen.push(new ninja_MessageDialog(text, screen, kind));
                }
                break;
            case 77:
                GameScr.onIncomingChat(message);
                break;
            case -6:
                GameScr.onGuildNotice(message);
                break;
            case 78:
                GameScr.getInstance().addBuddy(message);
                break;
            case 80:
                GameScr.getInstance().updateBuddy(message);
                break;
            case 89:
                GameScr.getInstance().removeBuddy(message);
                break;
            case 90:
                GameScr.getInstance().addBuddyNotify(message);
                break;
            case 91:
                GameScr.getInstance().onPlayerInfoList(message);
                break;
            case 92:
                GameScr.getInstance().onChannelMessage(message);
                break;
            case 94:
                // The mailbox: n mails as ninja_ShopItem reads them; an open mailbox lists them again.
                GameScr.getInstance().mails.removeAllElements();
                for (int i = message.readShort(); i > 0; --i) {
                    final ninja_ShopItem mail = new ninja_ShopItem();
                    mail.readFrom(message);
                    GameScr.getInstance().mails.addElement(mail);
                }
                // Only an open mailbox is rebuilt; a closed one reads the new list when it is next
                // built.
                if (GameScr.getInstance().current instanceof MailboxScreen) {
                    ((MailboxScreen) GameScr.getInstance().current).buildList();
                }
                break;
            case 97:
                // A trade was agreed: its window, titled with the partner's name.
                GameScr.getInstance().push(new ninja_TradePanel(GameScr.getInstance(), message.readString()));
                break;
            case 103:
                // The partner locked the offer (gold, items); locking second restarts the wait before accepting.
                if (GameScr.getInstance().current instanceof ninja_TradePanel) {
                    final ninja_TradePanel trade = (ninja_TradePanel) GameScr.getInstance().current;
                    trade.readyCount = 1;
                    trade.pendingDiamonds = message.readInt();
                    // The item count is a byte and items fill rightItems from index 0, so n must
                    // not exceed that array's length; slots at n and beyond are not touched here.
                    for (int i = 0, n = message.readByte(); i < n; ++i) {
                        trade.rightItems[i] = new ninja_Item();
                        trade.rightItems[i].read(message);
                    }
                    // Only in phase 1 is the deadline moved, to now plus 5999, so a lock that
                    // arrives in that phase starts the wait over.
                    if (trade.phase == 1) {
                        trade.deadline = ninja_Util.now() + 5999L;
                    }
                }
                break;
            case 83:
                // The trade ended, done or cancelled: its window closes.
                if (GameScr.getInstance().current instanceof ninja_TradePanel) {
                    ((ninja_TradePanel) GameScr.getInstance().current).close();
                }
                break;
            case 104:
                GameScr.getInstance().applyTradeUpdate(message);
                break;
            case 106:
                GameScr.getInstance().onStageChange(message);
                break;
            case 109:
                GameScr.getInstance().onSkillUpdate(message);
                break;
            case 110:
                GameScr.getInstance().updateTimestamp(message);
                break;
            case 120:
                GameScr.readCharStats(message);
                break;
            case -74:
                {
                    // The sheet's effect list (the answer to its row tap, 1201): the active row, then n rows of
                    // name and seconds left (-1 = no limit); an open sheet sizes its list to two lines a row.
                    final ninja_Char me = ninja_Char.getMyChar();
                    me.activeEffect = message.readByte();
                    // The row count is a signed byte: a negative count throws
                    // NegativeArraySizeException, which dispatchAll catches and logs, leaving
                    // activeEffect already set.
                    me.effectRows = new ninja_EffectEntry[message.readByte()];
                    for (int i = 0; i < me.effectRows.length; ++i) {
                        me.effectRows[i] = new ninja_EffectEntry();
                        me.effectRows[i].name = message.readString();
                        me.effectRows[i].timeLeft = message.readInt();
                    }
                    if (GameScr.getInstance().current instanceof ninja_CharacterScreen) {
                        ((ninja_CharacterScreen) GameScr.getInstance().current).actionAreas[3][0].reconfigure(me.effectRows.length * 2);
                    }
                }
                break;
            case 123:
                GameScr.readHp(message, null);
                break;
            case 124:
                GameScr.getInstance().updateSkillTimer(message);
                break;
            case 18:
                GameScr.getInstance().readLevelData(message);
                break;
            case -10:
                GameScr.applyWheelState(message);
                break;
            case 125:
                GameScr.getInstance().push(new EventScreen(GameScr.getInstance(), message));
                break;
            case -123:
                // The sub-type byte is consumed here, so each handler below starts reading at the
                // byte after it.
                switch (message.readByte()) {
                    case -87:
                        if (GameScr.getInstance().current instanceof ninja_RankingDialog) {
                            ((ninja_RankingDialog) GameScr.getInstance().current).loadEntries(message);
                        }
                        break;
                    case -57:
                        if (GameScr.getInstance().current instanceof InventoryPanel) {
                            ((InventoryPanel) GameScr.getInstance().current).readGroups(message);
                        }
                        break;
                    case -55:
                        // The stack is searched from the top, and only the topmost DetailScreen
                        // receives the detail; the inner break stops after that one.
                        for (int i = GameScr.getInstance().stack.size() - 1; i >= 0; --i) {
                            if (GameScr.getInstance().stack.elementAt(i) instanceof DetailScreen) {
                                ((DetailScreen) GameScr.getInstance().stack.elementAt(i)).readDetail(message);
                                break;
                            }
                        }
                        break;
                    case -32:
                        GameScr.getInstance().readChatWindowRect(message);
                        break;
                    case -17:
                        GameScr.getInstance().addObject(message);
                        break;
                    case -85:
                        // The lucky draw's result: readByte n, {readShort templateId, readInt amount, readByte upgrade}×n.
                        if (GameScr.getInstance().current instanceof ninja_LuckyDrawDialog2) {
                            // Row 0 holds template ids, row 1 amounts, row 2 upgrade levels, all
                            // of length n; e.g. n = 2 reads short, int, byte twice, 14 bytes in
                            // all.
                            final int[][] won = new int[3][message.readByte()];
                            for (int i = 0; i < won[0].length; ++i) {
                                won[0][i] = message.readShort();
                                won[1][i] = message.readInt();
                                won[2][i] = message.readByte();
                            }
                            ((ninja_LuckyDrawDialog2) GameScr.getInstance().current).showWinningItems(won[0], won[1], won[2]);
                        }
                        break;
                }
                break;
            case -121:
                switch (message.readByte()) {
                    case 0:
                        GameScr.getInstance().onObjectMoved(message);
                        break;
                    case 1:
                        GameScr.getInstance().onObjectStatsUpdate(message);
                        break;
                    case 2:
                        GameScr.getInstance().setPlayerStatus(message);
                        break;
                    case 3:
                        GameScr.getInstance().onWorldUpdate(message);
                        break;
                    case 4:
                        GameScr.getInstance().onAddEffect(message);
                        break;
                    case 5:
                        GameScr.getInstance().onObjectNoteUpdate(message);
                        break;
                    case 6:
                        GameScr.getInstance().showItemInfo(message);
                        break;
                    case 7:
                        GameScr.getInstance().handleActionReset(message);
                        break;
                    case 8:
                        GameScr.getInstance().onObjectClearState(message);
                        break;
                    case 9:
                        GameScr.getInstance().onObjectAdded(message);
                        break;
                    case 10:
                        GameScr.getInstance().updateItemLevel(message);
                        break;
                    case 11:
                        GameScr.getInstance().resetBattle(message);
                        break;
                    case 12:
                        GameScr.getInstance().readMobPetChar(message);
                        break;
                    case 13:
                        GameScr.getInstance().readAnimationPetAttack(message);
                        break;
                    case 14:
                        // Sub-types 14 and 15 share one handler and differ only in the flag
                        // passed, false for 14 and true for 15.
                        GameScr.getInstance().startMove(message, false);
                        break;
                    case 15:
                        GameScr.getInstance().startMove(message, true);
                        break;
                }
                break;
            case -120:
                switch (message.readByte()) {
                    case 0:
                        GameScr.getInstance().onSpawnSprite(message);
                        break;
                    case 1:
                        GameScr.getInstance().onRemoveSprite(message);
                        break;
                    case 2:
                        GameScr.getInstance().onSetSpritePos(message);
                        break;
                    case 3:
                        GameScr.getInstance().onSetSpriteState(message);
                        break;
                    case 4:
                        GameScr.getInstance().onSetSpriteName(message);
                        break;
                    case 5:
                        GameScr.getInstance().applyHpChange(message);
                        break;
                    case 6:
                        GameScr.getInstance().setUnitValue(message);
                        break;
                    case 7:
                        GameScr.getInstance().resetUnit(message);
                        break;
                    case 8:
                        GameScr.getInstance().updateUnitState(message);
                        break;
                    case 9:
                        GameScr.getInstance().attachTarget(message);
                        break;
                    case 10:
                        GameScr.getInstance().notifyTargets(message);
                        break;
                    case 11:
                        GameScr.getInstance().equipItem(message);
                        break;
                    case 12:
                        GameScr.getInstance().moveItem(message);
                        break;
                    case 13:
                        GameScr.getInstance().addEffect(message);
                        break;
                    case 14:
                        GameScr.getInstance().handleLinkedItemAdd(message);
                        break;
                    case 15:
                        GameScr.getInstance().handleLinkedItemRemove(message);
                        break;
                    case 16:
                        GameScr.getInstance().markNodeActive(message);
                        break;
                    case 17:
                        GameScr.getInstance().handleNodeLink(message);
                        break;
                    case 18:
                        GameScr.getInstance().handleLinkTrigger(message);
                        break;
                    case 19:
                        GameScr.getInstance().addEffect2(message);
                        break;
                    case 20:
                        GameScr.getInstance().finishEffect(message);
                        break;
                    case 21:
                        GameScr.getInstance().removeEffect(message);
                        break;
                }
                break;
            case -119:
                switch (message.readByte()) {
                    case 0:
                        GameScr.readCharInfo(message);
                        break;
                    case 1:
                        GameScr.readMaxMp(message, null);
                        break;
                    case 2:
                        GameScr.readMp(message, null);
                        break;
                    case 3:
                        GameScr.readDamage(message, null);
                        break;
                    case 4:
                        GameScr.getInstance().handleHpUpdate(message);
                        break;
                    case 5:
                        GameScr.onSkillUse(message);
                        break;
                    case 6:
                        GameScr.getInstance().handleItemAdd(message);
                        break;
                    case 7:
                        GameScr.getInstance().handleItemRemove(message);
                        break;
                }
                break;
            case -118:
                switch (message.readByte()) {
                    case 0:
                        GameScr.getInstance().unequipSlot(message);
                        break;
                    case 1:
                        GameScr.getInstance().resizeBag(message);
                        break;
                    case 2:
                        GameScr.handleItemsRemoved(message);
                        break;
                    case 3:
                        GameScr.getInstance().syncItemList(message);
                        break;
                    case 4:
                        GameScr.syncItemSlots(message);
                        break;
                    case 5:
                        GameScr.getInstance().readSettings(message);
                        break;
                    case 6:
                        GameScr.getInstance().setItemSlot(message);
                        break;
                    case 7:
                        GameScr.setItemCount(message);
                        break;
                    case 8:
                        GameScr.getInstance().readEquipmentSlots(message);
                        break;
                    case 9:
                        GameScr.getInstance().replaceInventory(message);
                        break;
                }
                break;
            case -117:
                switch (message.readByte()) {
                    case 0:
                        GameScr.getInstance().applyItemUpdate(message);
                        break;
                    case 1:
                        GameScr.getInstance().applyTradeStart(message);
                        break;
                    case 2:
                        GameScr.getInstance().applyPreview(message);
                        break;
                    case 3:
                        GameScr.getInstance().updateSlotItem(message);
                        break;
                    case 4:
                        GameScr.getInstance().updateSlotItemAlt(message);
                        break;
                    case 5:
                        GameScr.getInstance().updatePairSlots(message);
                        break;
                    case 6:
                        GameScr.getInstance().updateSlotsClear(message);
                        break;
                    case 7:
                        GameScr.getInstance().updateTradeSlots(message);
                        break;
                    case 8:
                        GameScr.getInstance().applyForgeResult(message);
                        break;
                    case 9:
                        GameScr.getInstance().applySwapResult(message);
                        break;
                    case 10:
                        GameScr.getInstance().showSkillList(message);
                        break;
                    case 11:
                        GameScr.getInstance().applyItemBatch(message);
                        break;
                    case 12:
                        GameScr.getInstance().applyItemReplace(message);
                        break;
                    case 13:
                        GameScr.getInstance().openSyntheticForm2(message);
                        break;
                    case 14: {
                        // The smith opens a workshop: 0 the upgrade tabs, 1 the equip tabs (ring, combine), 2 detach.
                        final byte kind = message.readByte();
                        final GameScr world = GameScr.getInstance();
                        // An open menu dialog is closed before the workshop is pushed, so the
                        // workshop is not stacked over it.
                        if (world.current instanceof ninja_MenuDialog) {
                            ((ninja_MenuDialog) world.current).close();
                        }
                        // Kind 1 opens the equip screen, kind 2 the detach panel, and any other
                        // value, not only 0, the upgrade screen.
                        world.push(kind == 1 ? new EquipScreen(world) : kind == 2 ? new ninja_DetachPanel(world) : new ninja_UpgradeScreen(world));
                        break;
                    }
                }
                break;
            case -116:
                switch (message.readByte()) {
                    case 0:
                        GameScr.applyFlagsCab(message);
                        break;
                    case 1:
                        GameScr.applyFlagsCba(message);
                        break;
                    case 2:
                        GameScr.applyBoolA(message);
                        break;
                    case 3:
                        GameScr.applyBoolB(message);
                        break;
                    case 4:
                        GameScr.applyBoolC(message);
                        break;
                    case 5:
                        GameScr.applyCurrencyDelta(message);
                        break;
                    case 6:
                        GameScr.showGainText(message);
                        break;
                    case 7:
                        GameScr.updateExpGain(message);
                        break;
                    case 8:
                        GameScr.getInstance().updateSummaryList(message);
                        break;
                    case 9:
                        GameScr.getInstance().refreshPanel(message);
                        break;
                    case 10:
                        GameScr.getInstance().updateEntries(message);
                        break;
                    case 11:
                        GameScr.resetSlotEntry(message);
                        break;
                    case 12:
                        GameScr.getInstance().onBuyRequest(message);
                        break;
                }
                break;
            case -113:
                switch (message.readByte()) {
                    case 0:
                        GameScr.getInstance().onSwapObjects(message);
                        break;
                    case 1:
                        GameScr.getInstance().onObjectStatusChange(message);
                        break;
                    case 2:
                        GameScr.getInstance().onObjectLeave(message);
                        break;
                    case 3:
                        GameScr.getInstance().onPairStateChange(message);
                        break;
                    case 4:
                        GameScr.getInstance().onRequest(message);
                        break;
                    case 5:
                        GameScr.getInstance().onOpenWindow(message);
                        break;
                    case 6:
                        GameScr.getInstance().onSetSpriteCooldown(message);
                        break;
                    case 7:
                        GameScr.getInstance().push(new ninja_GroupListDialog(GameScr.getInstance(), message));
                        break;
                    case 8:
                        GameScr.getInstance().addListEntry(message);
                        break;
                    case 9:
                        GameScr.getInstance().removeListEntry(message);
                        break;
                    case 10:
                        GameScr.getInstance().updateListEntryFlag(message);
                        break;
                    case 11:
                        GameScr.getInstance().handleQuestDialog(message);
                        break;
                    case 12:
                        GameScr.getInstance().onSetLayerName(message);
                        break;
                    case 13:
                        GameScr.getInstance().push(new ninja_QuestDialog(GameScr.getInstance(), message));
                        break;
                    case 14:
                        GameScr.getInstance().push(new ninja_QuestItemDialog(GameScr.getInstance()));
                        break;
                    case 15:
                        GameScr.getInstance().push(new ninja_ItemSubmitDialog(GameScr.getInstance()));
                        break;
                    case 16:
                        GameScr.getInstance().push(new ninja_CodeInputDialog(GameScr.getInstance()));
                        break;
                }
                break;
            case -108:
                switch (message.readByte()) {
                    case 0:
                        GameScr.getInstance().updateRankList(message);
                        break;
                    case 1:
                        GameScr.getInstance().openTopScreen(message);
                        break;
                    case 2:
                        GameScr.getInstance().updateTopList(message);
                        break;
                    case 3:
                        GameScr.getInstance().readItemList(message);
                        break;
                    case 4:
                        GameScr.getInstance().push(new ninja_RankingDialog(GameScr.getInstance(), message));
                        break;
                    case 5:
                        GameScr.applyGridUpdate(message);
                        break;
                    case 6:
                        GameScr.applyGridState(message);
                        break;
                    case 7:
                        GameScr.markGridCell(message);
                        break;
                    case 8:
                        GameScr.setTargetRank(message);
                        break;
                    case 9:
                        GameScr.getInstance().readChatOptions(message);
                        break;
                    case 10:
                        GameScr.getInstance().push(new ninja_LuckyDrawDialog(GameScr.getInstance(), message));
                        break;
                    case 11:
                        GameScr.getInstance().push(new ninja_LuckyDrawDialog2(GameScr.getInstance(), message));
                        break;
                    case 12:
                        GameScr.getInstance().push(new ninja_MatchListDialog(GameScr.getInstance(), message));
                        break;
                    case 13:
                        GameScr.getInstance().push(new ninja_matchlist(GameScr.getInstance(), message));
                        break;
                    case 14:
                        GameScr.getInstance().push(new ninja_EventSchedule(GameScr.getInstance(), message));
                        break;
                    case 15:
                        GameScr.getInstance().push(new ninja_RewardTierPopup(GameScr.getInstance(), message));
                        break;
                    case 16:
                        GameScr.getInstance().readUpgradeSlot(message);
                        break;
                    case 17:
                        GameScr.getInstance().readSwitchState(message);
                        break;
                    case 18:
                        GameScr.getInstance().setBlockEntries(message);
                        break;
                }
                break;
            case -107:
                switch (message.readByte()) {
                    case 0:
                        GameScr.getInstance().readServerMessage(message);
                        break;
                    case 1:
                        GameScr.openUrlFromServer(message);
                        break;
                    case 2:
                        GameScr.readPlayerName(message);
                        break;
                    case 3:
                        GameScr.getInstance().setAutoMode(message);
                        break;
                    case 4:
                        GameScr.sendCompressedText(message);
                        break;
                    case 5:
                        // The premium time left in seconds (-1 = no limit), shown by the service menu.
                        GameScr.getInstance().remainingSeconds = message.readInt();
                        break;
                }
                break;
            case -89:
                // A server notice: the notice dialog opens with it once the world is idle (closing it answers -89).
                GameScr.getInstance().chatMessage = message.readString();
                break;
            // Unknown types are ignored; dispatchAll goes on with the next queued message.
            default:
                break;
        }
    }

    public void run() {
        // The link is built before the lock is taken, so a close on the game thread is not held up
        // while it is being set up.
        final SocketConnection link = new SocketConnection(this.host, this.port);
        synchronized (this.linkLock) {
            // If close or a newer connect replaced this thread meanwhile, the new link is closed
            // and dropped without touching socket, output or connected.
            if (Thread.currentThread() != this.worker) {
                link.close();
                return;
            }
            this.socket = link;
        }
        try {
            // A link that did not come up is closed here; the finally still runs, and because
            // socket is this link it clears connected, which was never set for it.
            if (!link.isConnect()) {
                link.close();
                return;
            }
            final DataInputStream input = link.openDataInputStream();
            final DataOutputStream out = link.openDataOutputStream();
            // A second check, since close may have run while the streams were being opened; a
            // stale thread then returns without publishing output or connected.
            synchronized (this.linkLock) {
                if (Thread.currentThread() != this.worker) {
                    return;
                }
                this.output = out;
                this.connected = true;
            }
            // The only way out of this loop is an exception from readMessage, e.g. a closed or
            // broken stream or a bad frame; each decoded message is queued under the incoming
            // lock.
            while (true) {
                final ninja_Message message = readMessage(input);
                synchronized (this.incoming) {
                    this.incoming.addElement(message);
                }
            }
        } catch (Exception ex) {
            // The link ends here: on close() quietly, otherwise it was lost.
            if (Thread.currentThread() == this.worker && this.connected && !this.closing) {
                this.lost = true;
            }
        } finally {
            // Only the thread whose link is still the shared socket clears connected, so a stale
            // thread cannot clear the flag of a newer link.
            if (this.socket == link) {
                this.connected = false;
            }
            link.close();
        }
    }

    /**
     * Reads one frame, the inverse of ninja_Message.toPacketBytes: -80 then type and a 2-byte
     * length of deflated data, -128 then type and a 4-byte length of deflated data, or else the
     * type itself and a 2-byte length of the plain payload.
     */
    public static ninja_Message readMessage(DataInputStream input) throws IOException {
        // A first byte of -80 or -128 marks a deflated frame, and any other value is the type
        // itself, so a plain frame cannot carry those two types; e.g. bytes 5, 0, 3, a, b, c give
        // type 5 with a 3-byte payload.
        final byte first = input.readByte();
        final byte type;
        final int length;
        if (first == -80) {
            type = input.readByte();
            length = input.readUnsignedShort();
        } else if (first == -128) {
            type = input.readByte();
            // The long form's length is a signed int: a negative value makes the array allocation
            // below throw, which ends run's read loop.
            length = input.readInt();
        } else {
            type = first;
            length = input.readUnsignedShort();
        }
        byte[] data = new byte[length];
        // readFully waits until all length bytes have arrived and throws EOFException if the
        // stream ends first, so a frame is never handed on half read.
        input.readFully(data);
        if (first == -80 || first == -128) {
            // Lengths count the deflated bytes on the wire; the message receives the inflated
            // payload.
            data = inflate(data);
        }
        return new ninja_Message(type, data);
    }

    private static byte[] inflate(byte[] data) throws IOException {
        final Inflater inflater = new Inflater();
        inflater.setInput(data);
        // Four times the input is only a starting capacity; the stream grows as inflated data is
        // written.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        final byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                final int n = inflater.inflate(buffer);
                // Zero output while the inflater wants more input or a dictionary means the
                // deflated data ended early; without this check the loop would never reach
                // finished and would spin.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("Truncated frame");
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException ex) {
            // The format error is wrapped so that callers have a single IOException to handle.
            throw new IOException(ex);
        } finally {
            // end frees the inflater's native resources on every path, including the truncated and
            // malformed cases.
            inflater.end();
        }
        return out.toByteArray();
    }
}

/*
 * Turns server packets for the game screen into changes to players, chat, notices and open panels,
 * and builds small outgoing packets. Each on* handler reads fields from packet.dataInput in a
 * fixed order, so the order of reads must match the sender's layout exactly. Handlers find players
 * through getPlayerById, report through Notifier channel numbers and screen toasts, and refresh
 * whichever panel is open. The static send* methods each write one string, or a few shorts, into a
 * Packet and call sendOrRecycle. Each handler catches its own exceptions, so a short or malformed
 * packet aborts only that handler and leaves any fields already assigned in place.
 */
package dallelor;
import java.util.Arrays;
import java.util.Vector;

public final class GameScr extends Screen {
    /**
     * The Vector fields below are raw types, so every read from them, such as in onSkillUse or
     * onObjectDescription, casts the element back to its concrete type.
     */
    public Vector items = new Vector<>();
    public Vector monsters = new Vector<>();
    public Vector drops = new Vector<>();
    public Vector cells = new Vector<>();
    public Vector effects = new Vector<>();
    public Vector messages = new Vector<>();
    public Vector sprites = new Vector<>();
    public Npc npcs[];
    public Barrier mapObjects[];
    public TileMap tileMap;
    /**
     * Entries are cast to SortEntry in isPlayerNameKnown, where an entry with status 2 is not
     * counted as a known name.
     */
    public Vector buddies;
    /**
     * Scanned by name in onObjectDescription to find the player a speech bubble belongs to.
     */
    public Vector players = new Vector<>();
    /**
     * Its last element is cast to Projectile by the send and receive checks that compare the
     * owner's typeId with 223.
     */
    public Vector activeSpriteList;
    public CommandPanel commandPanel;
    public CameraView cameraView;
    public Notifier notifier;
    public MapPanel panel3;
    /**
     * Set to true whenever a swap or status packet selects a target for the local player.
     */
    public boolean autoMove;
    public ChatEntry chatEntries[];
    public Inventory inventory = new Inventory();
    /**
     * Searched by id in onSkillUse; only the first match has its cooldown started.
     */
    public Vector skills = new Vector<>();
    public Animation borderEffect2 = new Animation(208, 0, 0, -1);
    public Animation borderEffect1 = new Animation(0, 0, 0, -1);
    public Skill pendingSkill;
    /**
     * Refilled from scratch by onPlayerInfoList, which clears its slots before adding the new
     * ones.
     */
    public ItemGroup actionGroup = new ItemGroup();
    /**
     * Static, so the name from the latest buy request or channel message persists across screens
     * until another such packet overwrites it.
     */
    public static String lastUserName = "";
    public static String lastSenderName = "";
    /**
     * Compared against mail senders in onMailNotice and reset to empty when a mail packet lacks
     * its third string.
     */
    public static String lastTargetName = "";
    public ChatBox chatScreen;
    public int selectedObjectState;
    public int selectedObjectId;
    public int selectionTimer;
    public int selectedIndex = -1;
    public Sprite tradeItem;
    public ImageButton menuButton;
    public ImageButton chatButton;
    public ImageButton mapButton;
    public ImageButton bagButton;
    public ImageButton skillButton;
    public ProgressBar progressBar;
    public boolean isMapLoaded;
    public boolean isPaused;
    public boolean waitingPacket;
    /**
     * Gets only chat entries whose optional trailing fields were read in full by
     * onChatHistoryEntry.
     */
    public Vector chatLog;

	public final void onObjectMoved(Packet packet)
    {
        try
        {
            Player obj;
            if((obj = getPlayerById(packet.dataInput.readInt())) != null)
            {
                // Checked before the coordinates change, so the local player and DataHelper cache
                // are reset while the player still holds its pre-jump position.
                if(obj.isTeleporting())
                {
                    Player.getLocal().reset();
                    DataHelper.resetCache();
                }
                // Current and last coordinates get the same value, so the two agree after the jump
                // and refreshPosition works from a single point.
                obj.x = obj.lastX = packet.dataInput.readInt();
                obj.y = obj.lastY = packet.dataInput.readInt();
                obj.refreshPosition();

                Panel panel;
                // The chat screen is refreshed only when it is the current panel of the GameScr
                // returned by closePopup(), and the local player's target is handed back to the
                // engine.
                if((panel = closePopup().current) instanceof ChatScreen)
                {
                    ((ChatScreen)panel).refresh();
                    GameEngine.get().setTargetEntity(Player.getLocal().target);
                }
            }
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
    
    public final void onObjectClearState(Packet packet)
    {
        try
        {
            Player player;
            // Reads the player id and then hands the same packet to Player.readItems, which
            // continues reading the equipment list from where the id ended.
            player = getPlayerById(packet.dataInput.readInt());
            Player.readItems(packet, player.equipList);
            // Cleared after the equipment has been read, so a read failure leaves the previous
            // pendingAction in place.
            player.pendingAction = null;
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
    
    /**
     * Writes the message as the only field of an opcode 41 packet; the send*Text methods below
     * differ only in opcode or packet factory.
     */
    public static void sendChatMessage(String msg)
    {
        try
        {
            Packet packet;
            (packet = new Packet((byte)41)).writeString(msg);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }

    public static void sendTextAction(String targetName)
    {
        try
        {
            // Builds the mail composer on top of the GameScr returned by closePopup(), fills in
            // the recipient, and then makes it that screen's current screen.
            MailComposer screen = new MailComposer(closePopup());
            screen.composeWith(targetName);
            closePopup().setCurrentScreen(screen);
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
    
    public static void sendNameRequest(String name)
    {
        try
        {
            Packet packet;
            (packet = new Packet((byte)79)).writeString(name);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }

	public static void sendRequestString(String desc)
    {
        try
        {
            Packet packet;
            (packet = Packet.createPacket123((byte)-54)).writeString(desc);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
	
	private static void sendTradeOffer(Sprite item)
    {
		try
	        {
	            Packet packet;
	            (packet = Packet.createPacket123((byte)-49)).writeShort(item.category);
	            packet.writeShort(item.id);
	            // a negative slot falls back to the default slot
	            if(item.slot >= 0)
	                packet.writeShort(item.slot);
	            else
	                packet.writeShort(item.defaultSlot);
	            packet.writeShort(item.quantity);
	            packet.writeShort(item.price);
	            packet.sendOrRecycle();
	        }
	        catch(Exception e)
	        {
	            Utils.logException(e);
	        }
	    }

	public static void sendPlainText(String text)
    {
		try
        {
            Packet packet;
            (packet = Packet.createPacket123((byte)-52)).writeString(text);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
	
    public static void sendGroupText(String msg)
    {
        try
        {
            Packet packet;
            (packet = new Packet((byte)34)).writeString(msg);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
    
    public static void sendPartyText(String msg)
    {
        try
        {
            Packet packet;
            (packet = new Packet((byte)39)).writeString(msg);
            packet.sendOrRecycle();
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }

    public final void sendMessageIfAllowed(String msg)
    {
        // Any exception, including NoSuchElementException from lastElement() on an empty stack or
        // sprite list, is logged and the message is not sent.
        try
        {
            // not sent while a progress screen is up for owner type 223 in the special state
            if((!(stack.lastElement() instanceof ProgressScreen) || activeSpriteList.lastElement() == null || ((Projectile)activeSpriteList.lastElement()).owner.typeId != 223 ? true : !GameEngine.get().isSpecialState()))
            {
                Packet packet;
                (packet = new Packet((byte)86)).writeString(msg);
                packet.sendOrRecycle();
            }
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }

	public final void onPlayerInfoList(Packet packet)
    {
        try
        {
            // Cleared first so the reply replaces the previous list instead of appending to it.
            actionGroup.slots.clear();
            actionGroup.active = packet.dataInput.readBoolean();
            // An unsigned byte, so the count runs from 0 to 255; a count of 0 leaves the group
            // empty but still updates active.
            short i = packet.dataInput.readUnsignedByte();
            for(int j = 0; j < i; j++)
            {
                ItemSlot itemslot;
	            (itemslot = new ItemSlot()).category = packet.dataInput.readByte();
	            byte byte0 = packet.dataInput.readByte();
	            itemslot.kind = byte0;
	            itemslot.itemId = packet.dataInput.readShort();
	            itemslot.name = packet.dataInput.readUTF();
	            actionGroup.slots.addElement(itemslot);
            }

				Panel panel;
				// Only an open SocialScreen is refreshed; otherwise the new data waits in
				// actionGroup until the screen next reads it.
				if((panel = current) instanceof SocialScreen)
				{
				SocialScreen panel2;
				(panel2 = (SocialScreen)panel).refreshAllTabs();
			    }
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
	    }
	    
	    public final void onObjectNoteUpdate(Packet packet)
    {
        try
        {
            Player Player;
            // An unknown id ends the handler quietly; only a failure to read the id itself reaches
            // the outer catch and is logged.
            if((Player = getPlayerById(packet.dataInput.readInt())) == null)
                return;
            Player obj = Player;
            Packet in = packet;
            try
            {
                Player local = obj;
                String tbne = in.dataInput.readUTF();
                // An empty label means the player has no tag, so the tag is dropped rather than
                // replaced.
                if(tbne.length() > 0)
                {
                    // The new Tag is attached before its description and colour are read, so a
                    // read failure leaves a tag with only its label set and skips updateTag.
                    Tag currentTagObj = local.currentTagObj = new Tag();
                    currentTagObj.label = tbne;
                    String tbnl = in.dataInput.readUTF();
                    currentTagObj.description = tbnl;
                    byte b = in.dataInput.readByte();
                    currentTagObj.color = b;
                } else
                {
                    local.currentTagObj = null;
                }
                // Runs for both branches, so adding and removing a tag both go through the same
                // refresh.
                local.updateTag();
            } catch(Exception exception4)
            {
            }
        }
        catch(Exception exception)
        {
            Utils.logException(exception);
        }
    }
    
    public final void onBuyRequest(Packet packet)
    {
        try
        {
            // When settings flag 27 is set, nothing is read from the packet and no prompt appears.
            if(!Settings.getInstance().isFlagSet(27))
            {
                lastUserName = packet.dataInput.readUTF();
                short s = packet.dataInput.readShort();
                int i = packet.dataInput.readInt();
                // The prompt joins name, level and formatted number with fixed separators and
                // offers options 2987 and 2988, with this screen as the listener for the choice.
                GameApp.getInstance().currentScreen.showOptions(lastUserName + Strings.SEP_NAME_LEVEL + s + Strings.SEP_LEVEL_TIME + Utils.formatNumber(i) + Strings.SUFFIX_TIME_END, 2987, 2988, this);
            }
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }

    public final void onChannelMessage(Packet packet)
    {
        try
        {
            // Same gate as sendMessageIfAllowed: the invitation is dropped only when a
            // ProgressScreen is on top, the last sprite's owner has typeId 223, and the engine is
            // in its special state.
            if((!(stack.lastElement() instanceof ProgressScreen) || activeSpriteList.lastElement() == null || ((Projectile)activeSpriteList.lastElement()).owner.typeId != 223 ? true : !GameEngine.get().isSpecialState()))
            {
                lastUserName = packet.dataInput.readUTF();
                String name = packet.dataInput.readUTF();
                byte type = packet.dataInput.readByte();
                String typeText = "";
                // Types 3, 4 and 5 each get a label; any other type leaves typeText empty and the
                // message is shown without one.
                if(type == 5)
                    typeText = Strings.CHAT_TYPE_FIVE;
                else if(type == 4)
                    typeText = Strings.CHAT_TYPE_FOUR;
                else if(type == 3)
                    typeText = Strings.CHAT_TYPE_THREE;
                GameApp.getInstance().currentScreen.showNamedOptions(lastUserName + Strings.SEP_AREA_NAME + typeText + Strings.SEP_AREA_TEXT + name + Strings.SUFFIX_MSG, Strings.DIALOG_TITLE, 2985, 2986, this);
            }
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
    
    public final void onSwapObjects(Packet packet)
    {
        try
        {
            Player localObj;
            if((localObj = getPlayerById(packet.dataInput.readInt())) == null)
                return;
            // The first player's state is stored before the second id is read, so if the second
            // player is unknown the first has already changed.
            localObj.state = packet.dataInput.readByte();

            Player gameObj;
            if((gameObj = getPlayerById(packet.dataInput.readInt())) == null)
                return;
            gameObj.state = packet.dataInput.readByte();

            // Sides decide who gets the target. If the first player is on the local side, it
            // targets the second's side and the local view selects the second. If only the second
            // is on the local side, the roles swap. If neither is, nothing further happens.
            if(localObj.side != Player.getLocal().side)
            {
                if(gameObj.side == Player.getLocal().side)
                {
                    gameObj.attackTarget = localObj.side;
                    GameApp.getInstance().currentScreen.showAlertToast(localObj.name + Strings.SUFFIX_SEND_NOTICE, -2560);
                    selectTarget((Targetable)localObj);
					autoMove = true;
                }
                return;
            }
            localObj.attackTarget = gameObj.side;
            GameApp.getInstance().currentScreen.showAlertToast(gameObj.name + Strings.SUFFIX_SEND_NOTICE, -2560);
            selectTarget((Targetable)gameObj);
            autoMove = true;
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
    
    public final void onObjectStatusChange(Packet packet)
    {
        try
        {
            // Both ids are read before any check, unlike onSwapObjects, so an unknown player on
            // either side leaves both players unchanged.
            Player localObj = getPlayerById(packet.dataInput.readInt());
            Player gameObj = getPlayerById(packet.dataInput.readInt());
            if(localObj == null || gameObj == null)
                return;
            if(localObj.side != Player.getLocal().side)
            {
                if(gameObj.side == Player.getLocal().side)
                {
                    // A player from the other side gets pendingRequest set instead of
                    // attackTarget; the toast and notifier text use the suffix form naming that
                    // player.
                    localObj.pendingRequest = true;
                    String s = localObj.name + Strings.SUFFIX_ACTION;
                    Notifier.post(7, Strings.DIALOG_TITLE, s);
                    GameApp.getInstance().currentScreen.showAlertToast(s, -2560);
                    selectTarget((Targetable)localObj);
					autoMove = true;
                }
                return;
            }
            localObj.attackTarget = gameObj.side;
            // Here the local side started the action, so the text uses the prefix form and names
            // the other player.
            String s1 = Strings.PREFIX_ACTION + gameObj.name + ".";
            Notifier.post(7, Strings.DIALOG_TITLE, s1);
            GameApp.getInstance().currentScreen.showAlertToast(s1, -2560);
            selectTarget((Targetable)gameObj);
            autoMove = true;
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
    
    public static void onSkillUse(Packet packet)
    {
        try
        {
            // Static, so it reaches the skill list through the GameScr returned by closePopup()
            // rather than this.
            GameScr gs = GameScr.closePopup();
            int id = packet.dataInput.readShort();
            // Linear scan by id; an id with no matching skill leaves every cooldown untouched.
            for(int i = 0; i < gs.skills.size(); i++)
            {
                Skill skillRes;
                if((skillRes = (Skill)gs.skills.elementAt(i)).id == id)
                {
                    skillRes.startCooldown();
                    return;
                }
            }
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
    
    public final void onSelfUpdate(Packet packet)
    {
        try
        {
            // The local player parses its own update first, so buildShortcutMenu sees the new
            // values.
            Player.getLocal().readSelfUpdate(packet);
            GameScr.closePopup().buildShortcutMenu();

            Panel panel;
            if((panel = current) instanceof SkillScreen)
            {
                SkillScreen screen = (SkillScreen)panel;
                // An open SkillScreen is given the rebuilt actionGroupList so it does not keep
                // showing the old groups.
                screen.actionGroups = GameScr.closePopup().actionGroupList;
            }
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
    
    public final void onObjectLeave(Packet packet)
    {
        try
        {
            Player obj = getPlayerById(packet.dataInput.readInt());
            // This flag only controls whether a notice and toast are shown; the state changes
            // happen either way.
            boolean readed = packet.dataInput.readBoolean();
            if(obj.side != Player.getLocal().side)
            {
                // A player on the other side loses its pending request; a player on the local side
                // has attackTarget reset to -1 instead.
                obj.pendingRequest = false;
                if(readed)
                {
                    String s = obj.name + Strings.SUFFIX_SWAP_END;
                    Notifier.post(7, Strings.DIALOG_TITLE, s);
                    showAlertToast(s, -2560);
                }
                return;
            }
            obj.attackTarget = -1;
            if(!readed)
                return;
            String s1 = Strings.MSG_CLEAR;
            Notifier.post(7, Strings.DIALOG_TITLE, s1);
            showAlertToast(s1, -2560);
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
    
    public final void onPairStateChange(Packet packet)
    {
        try
        {
            // The state byte decides the modes. State 1 sets both players to mode 1. State 2 sets
            // host 2 and other 3. State 3 sets host 3 and other 2. In both states 2 and 3, the
            // player now in mode 2 is named first in the text.
            byte state = packet.dataInput.readByte();
            Player hostObj = getPlayerById(packet.dataInput.readInt());
            Player otherObj = getPlayerById(packet.dataInput.readInt());
            // Stays empty for any state other than 1, 2 or 3, and also when either player is
            // unknown.
            String text = "";
            if(state == 1)
            {
                otherObj.mode = state;
                hostObj.mode = state;
                if(hostObj != null && otherObj != null)
                    text = hostObj.name + Strings.MSG_SWAP_A + otherObj.name + Strings.MSG_SWAP_B;
            } else
            if(state == 2)
            {
                hostObj.mode = 2;
                otherObj.mode = 3;
                if(hostObj != null && otherObj != null)
                    text = hostObj.name + Strings.SEP_SWAP_C + otherObj.name + ".";
            } else
            if(state == 3)
            {
                hostObj.mode = 3;
                otherObj.mode = 2;
                if(hostObj != null && otherObj != null)
                    text = otherObj.name + Strings.SEP_SWAP_C + hostObj.name + ".";
            }
            if(hostObj != null)
            {
                // Each known player gets a timer five units past Utils.currentTime(), with state 0
                // and attackTarget -1, whichever state arrived.
                hostObj.timer = Utils.currentTime() + 5;
                hostObj.state = 0;
                hostObj.attackTarget = -1;
            }
            if(otherObj != null)
            {
                otherObj.timer = Utils.currentTime() + 5;
                otherObj.state = 0;
                otherObj.attackTarget = -1;
            }
            // The notice is posted only when both players are known, the only case in which text
            // was built.
            if(hostObj != null && otherObj != null)
                Notifier.post(0, Strings.DIALOG_TITLE, text);
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }

    public final void onChatSetup(Packet packet)
    {
        try
        {
            Panel panel;
			// The packet is read only while a SocialScreen is open; otherwise its bytes are left
			// unread and the team list is not touched.
			if((panel = current) instanceof SocialScreen)
			    {
				SocialScreen panel2;
				(panel2 = (SocialScreen)panel).teamList.clear();
				byte count;
	            count = packet.dataInput.readByte();
				// Each group has an active flag, a group type and exactly one slot, with the slot
				// fields in the same order as onPlayerInfoList.
				for(int i = 0; i < count; i++)
	            {
				   ItemGroup itemgroup;
				   (itemgroup = new ItemGroup()).active = packet.dataInput.readBoolean();
		               itemgroup.groupType = packet.dataInput.readByte();
		               ItemSlot itemslot;
			               (itemslot = new ItemSlot()).category = packet.dataInput.readByte();
			            byte byte0 = packet.dataInput.readByte();
			            itemslot.kind = byte0;
			               itemslot.itemId = packet.dataInput.readShort();
			            itemslot.name = packet.dataInput.readUTF();
			               itemgroup.slots.addElement(itemslot);
					   panel2.teamList.addElement(itemgroup);
	            }
				panel2.refreshAllTabs();
	            }
        }
        catch(Exception e)
        {
		        // Failures here are dropped without logging, leaving whatever part of the team
		        // list was already rebuilt.
		        return;
		    }
    }

    
    /**
     * A name counts as known if it is the local player's name or a buddy name whose status is not
     * 2; an empty buddy list means only the local name matches.
     */
    public final boolean isPlayerNameKnown(String name)
    {
        if(Player.getLocal().name.equals(name))
            return true;
        for(int i = 0; i < buddies.size(); i++)
        {
            SortEntry sortEntry;
            if((sortEntry = (SortEntry)buddies.elementAt(i)).status != 2 && sortEntry.name.equals(name))
                return true;
        }

        return false;
    }
    
    public final void onObjectAdded(Packet packet)
    {
        try
        {
            // The player built here is never added to players; it exists only to fill the
            // SkillScreen opened at the end.
            Player obj = new Player();
            obj.name = packet.dataInput.readUTF();
            obj.experience = packet.dataInput.readLong();
            byte type = packet.dataInput.readByte();
            obj.classId = type;
            type = packet.dataInput.readByte();
            obj.gender = type;
            type = packet.dataInput.readByte();
            obj.hairId = type;
            type = packet.dataInput.readByte();
            obj.headId = type;
            type = packet.dataInput.readByte();
            obj.bodyId = type;
            Player.readItems(packet, obj.equipList);
            Player.readItems(packet, obj.bagList);
            // The skill count comes from a short, and each skill id indexes GameApp's
            // skillUpgrades table, storing that entry's copy() result.
            Skill skills[] = new Skill[packet.dataInput.readShort()];
            for(int i = 0; i < skills.length; i++)
            {
                short skillId = packet.dataInput.readShort();
                Skill ug = GameApp.getInstance().skillUpgrades[skillId].copy();
                skills[i] = ug;
            }

            String s = packet.dataInput.readUTF();
            // A tag is present only when its label is non-empty; in that case description and
            // colour follow, otherwise neither is read.
            if(s.length() > 0)
            {
                Tag tbobj = obj.currentTagObj = new Tag();
                tbobj.label = s;
                String str = packet.dataInput.readUTF();
                tbobj.description = str;

                type = packet.dataInput.readByte();
                tbobj.color = type;
            }
            obj.readProfile(packet);
            type = packet.dataInput.readByte();
            // The byte is stored one higher, so a received 0 becomes titleLevel 1.
            obj.titleLevel = (byte)(type + 1);
            type = packet.dataInput.readByte();
            obj.titleType = type;
            obj.readEquipList(packet);
            // these fields may be missing from the packet
            try
            {
                type = packet.dataInput.readByte();
                obj.extraFlag = type;
                type = packet.dataInput.readByte();
                obj.extraType = type;
                int i = packet.dataInput.readInt();
                obj.extraValue = i;
            }
            catch(Exception e) { }
            obj.refreshCache();
            // Sorted with Skill.BY_LEVEL just before display; the read order above has no bearing
            // on the order shown.
            Arrays.sort(skills, Skill.BY_LEVEL);
            setCurrentScreen(new SkillScreen(this, obj, skills));
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }
    
    public final void onObjectStatsUpdate(Packet packet)
    {
        try
        {
            // A stats packet updates only an existing player, and every read field is stored
            // directly.
            Player obj = getPlayerById(packet.dataInput.readInt());
            byte hpp = packet.dataInput.readByte();
            obj.hpPercent = hpp;
            int hp = packet.dataInput.readInt();
            obj.hpValue = hp;
            short k = packet.dataInput.readShort();
            // The short is divided by 100 in integer arithmetic, so 4250 gives level 42 and 99
            // gives 0.
            obj.level = (short)(k / 100);
            byte byte0 = packet.dataInput.readByte();
            obj.rank = byte0;
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }

    public final void onWorldUpdate(Packet packet)
    {
        try
        {
            Player local = Player.getLocal();
            // Map size, frame counter and weather go to the GameScr returned by closePopup(); the
            // three state bytes and the ready flag go to the local player.
            closePopup().mapTileW = packet.dataInput.readShort();
            closePopup().mapTileH = packet.dataInput.readShort();

            byte byte0 = packet.dataInput.readByte();
            local.stateA = byte0;
            byte0 = packet.dataInput.readByte();
            local.stateB = byte0;
            byte0 = packet.dataInput.readByte();
            local.stateC = byte0;
            boolean flag = packet.dataInput.readBoolean();
            local.ready = flag;
            int i = packet.dataInput.readInt();
            closePopup().frameCounter = i;
            i = packet.dataInput.readUnsignedByte();
            closePopup().weather = i;
            // The map panel is rebuilt only when it exists; without it the new values wait until
            // it is created.
            if(panel3 != null)
                panel3.rebuildItems();
        }
        catch(Exception e)
        {
            Utils.logException(e);
        }
    }

    public final void onObjectDescription(Packet packet)
    {
        try
        {
            GameScr gs = this;
            String key = packet.dataInput.readUTF();
            String msg = packet.dataInput.readUTF();
            // The notice is posted before the name lookup, so it appears even when no player with
            // that name is found.
            Notifier.post(0, key, msg);
            String playerName = key;
            Player local = Player.getLocal();
            Player obj = null;
            // The local player is matched by name first; otherwise players is scanned and the
            // first player with that name gets the bubble.
            if(!local.name.equals(playerName))
            {
                for(int j = 0; j < gs.players.size(); j++)
                {
                    Player c;
                    if((c = (Player)gs.players.elementAt(j)).name.equals(playerName))
                    {
                        obj = c;
                        break;
                    }
                }

            } else
            {
                obj = Player.getLocal();
            }
            if(obj != null)
                obj.bubble = new Bubble(msg);
        }
        catch(Exception e) { }
    }
    
    public static void onIncomingChat(Packet packet)
    {
        try
        {
            String name = packet.dataInput.readUTF();
            String content = packet.dataInput.readUTF();
            // The fixed prefix is added before both the toast and the notifier post, so both show
            // it.
            content = ":-loa" + content;
            // Names are compared case-insensitively with Strings.OWN_NAME_CHECK; a match shows
            // only the yellow text, any other name is shown before a white-keyed body.
            if(name.toLowerCase().equals(Strings.OWN_NAME_CHECK.toLowerCase()))
            {
                GameApp.getInstance();
                Screen.showGlobalToast(Colors.colorYellowKey() + content, -7812062);
            }
            else
            {
                GameApp.getInstance();
                Screen.showGlobalToast(name + ": " + Colors.colorWhiteKey() + content, -7812062);
            }
            // Chat goes to notifier channel 8, whichever toast form was used.
            Notifier.post(8, name, content);
        }
        catch(Exception e) { }
    }

    public final void onChatHistoryEntry(Packet packet)
    {
        try
        {
            byte type = packet.dataInput.readByte();
            String key = packet.dataInput.readUTF();
            String msg = packet.dataInput.readUTF();
            ChatEntry cmsg = null;
            // The timestamp, reference id and owner payload are optional; if any read fails, the
            // entry is discarded and cmsg stays null.
            try
            {
                (cmsg = new ChatEntry()).timestamp = packet.dataInput.readLong();
                int ref = packet.dataInput.readInt();
                cmsg.refId = ref;
                cmsg.ownerRef = new Payload();
                cmsg.ownerRef.readFrom(packet);
                // Appended only after every optional field was read, so chatLog never holds a
                // half-read entry.
                chatLog.addElement(cmsg);
            } catch(Exception exception4)
            {
                cmsg = null;
            }
            // A type of 0 or below skips the toast and reaches only the notifier; type 1 also gets
            // the fixed prefix and sound 47.
            if(type > 0)
            {
                if(type == 1)
                {
                    msg = ":-loa" + msg;
                    SoundManager.get().play(47);
                }
                if(key.toLowerCase().equals(Strings.OWN_NAME_CHECK.toLowerCase()))
                {
                    GameApp.getInstance();
                    Screen.showGlobalToast(Colors.colorYellowKey() + msg, -7812062);
                }
                else
                {
                    GameApp.getInstance();
                    Screen.showGlobalToast(key + ": " + Colors.colorWhiteKey() + msg, -7812062);
                }
            }
            // The entry may be null here, in which case the notifier receives only key and
            // message.
            Notifier.post(1, key, msg, cmsg);
        }
        catch(Exception e) { }
    }
    
    public static void onSystemNotice(Packet packet)
    {
        try
        {
            // Java evaluates arguments left to right, so the first string read is the second
            // argument and the next is the third; the other notice handlers read their strings the
            // same way.
            Notifier.post(2, packet.dataInput.readUTF(), packet.dataInput.readUTF());
        }
        catch(Exception e) { }
    }
    
    public static void onBroadcastNotice(Packet packet)
    {
        try
        {
            // Differs from onSystemNotice only in the channel number, as do the clan, party and
            // guild handlers below.
            Notifier.post(3, packet.dataInput.readUTF(), packet.dataInput.readUTF());
        }
        catch(Exception e) { }
    }

    public static void onPartyNotice(Packet packet)
    {
        try
        {
            Notifier.post(4, packet.dataInput.readUTF(), packet.dataInput.readUTF());
        }
        catch(Exception e) { }
    }
    
    public static void onClanNotice(Packet packet)
    {
        try
        {
            Notifier.post(5, packet.dataInput.readUTF(), packet.dataInput.readUTF());
        }
        catch(Exception e) { }
    }

    public static void onGuildNotice(Packet packet)
    {
        try
        {
            Notifier.post(7, packet.dataInput.readUTF(), packet.dataInput.readUTF());
        }
        catch(Exception e) { }
    }

	public static void onMailNotice(Packet packet)
    {
	        try
	        {
	            // The first two strings are required; the third is optional, and when it is
	            // missing both lastTargetName and Notifier.lastSpeaker are cleared.
	            String s = packet.dataInput.readUTF();
				String s1 = packet.dataInput.readUTF();
				String s2 = "";
				try
				{
					s2 = packet.dataInput.readUTF();
				}
				catch(Exception exception2)
				{
					lastTargetName = "";
					Notifier.lastSpeaker = "";
				}
				// The speaker is kept only when the third string is non-empty, a target name is
				// remembered, and that target matches either the third string or the first.
				if(s2.length() > 0 && lastTargetName.length() > 0 && (s2.equals(lastTargetName) || s.equals(lastTargetName)))
					Notifier.lastSpeaker = lastTargetName;
				Notifier.post(6, s, s1, s2);
			}
			catch(Exception e)
			{
	            return;
	        }
	    }

	    public final void refreshLayout(boolean flag)
	    {
	        try
	        {
	            // When the flag is true the notifier's messages are cleared before they are laid
	            // out, so only messages added afterwards are shown.
	            if(flag)
	                notifier.clearMessages();
	            notifier.layoutMessages();
	            // The camera position is recomputed after the message layout, and the chat box
	            // selection reloads only when a chat box exists.
	            cameraView.viewport.position = cameraView.computePosition();
	            if(chatScreen != null)
	                chatScreen.reloadSelection();
	        }
	        catch(Exception e) { }
	    }
    }

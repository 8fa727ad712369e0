/*
 * Loads the English wording into the static fields of ninja_Text by plain assignment, one field
 * per label, prompt, message or text fragment, then builds the String arrays that group those
 * texts into tabs, menus, filters and tables. ninja_Text is the only state written, and nothing is
 * returned. The call order inside the method matters: several arrays near the end are filled by
 * reading scalar fields, and one array reads another, so those fields must already hold their
 * English values. The only outside calls go to ninja_Colors, whose style keys are joined into two
 * of the texts at the moment initialize runs.
 */
package dallelor;

/**
 * Declared final and holds no fields of its own. Its only behaviour is the static initialize
 * method, so an instance carries nothing and subclassing would add nothing to what initialize
 * writes.
 */
public final class ninja_EnglishText
{

    /**
     * Public no-argument constructor with an empty body. Creating an instance has no effect on
     * ninja_Text, because initialize is static and does its work only when it is called through
     * the class.
     */
    public ninja_EnglishText()
    {
    }

    /** Fills the shared text table with the English strings. */
    public static void initialize()
    {
        // Each statement overwrites one static field of ninja_Text. A second call therefore
        // replaces every value again, and code that reads ninja_Text before the first call sees
        // whatever those fields held before. Fields named as a prefix end in a space or colon so
        // that a value can be appended directly: completePrefix + "3/5" gives "Complete: 3/5".
        ninja_Text.completePrefix = "Complete: ";
        ninja_Text.connectionLost = "Server connection lost.";
        ninja_Text.server = "Server";
        ninja_Text.remind = "Remind";
        ninja_Text.confirm = "Confirm";
        ninja_Text.list = "List";
        ninja_Text.pleaseWait = "Please wait...";
        // The embedded \n splits the message into three display lines. connectFailedLines, further
        // down, holds the same message as three separate array elements with slightly different
        // wording on its middle line. The two are independent values, so rewording one leaves the
        // other unchanged.
        ninja_Text.connectFailed = "Unable to connect to the server.\nThere is a problem with the Internet connection or\nthe server is under maintenance.";
        ninja_Text.youReceived = "You have received";
        ninja_Text.message = "Message";
        ninja_Text.selectChannelMessageType = "Select the type of message to show in the General Channel:";
        ninja_Text.defaultText = "Default";
        ninja_Text.autoScroll = "Scroll automatically.";
        ninja_Text.discardAutoScroll = "Discard auto-scroll.";
        ninja_Text.inventory = "Inventory";
        ninja_Text.use = "Use";
        // cancel and cancelAction, and further on cancelQuest, all hold "Cancel", while
        // cancelLabel adds a colon. They are distinct fields, so changing the wording of one does
        // not change the others. The same holds for weapon and weaponSlot, which both read
        // "Weapon".
        ninja_Text.cancel = "Cancel";
        ninja_Text.split = "Split";
        ninja_Text.sort = "Sort";
        ninja_Text.cancelAction = "Cancel";
        ninja_Text.classLabel = "Class";
        ninja_Text.rewards = "Rewards";
        ninja_Text.reply = "Reply";
        ninja_Text.delete = "Delete";
        ninja_Text.mailbox = "Mailbox";
        ninja_Text.sendMail = "Send Mail";
        ninja_Text.relationship = "Relationship";
        ninja_Text.mission = "Mission";
        ninja_Text.family = "Family";
        ninja_Text.addFriend = "Add friend";
        ninja_Text.goodbye = "Goodbye";
        ninja_Text.equipment = "Equipment";
        ninja_Text.preview = "Preview";
        ninja_Text.chooseClothes = "Choose clothes";
        ninja_Text.autoFight = "Fight automatically";
        ninja_Text.autoPathfind = "Search the way automatically";
        ninja_Text.create = "Create";
        // This and the two sameTypeBonus fields below differ only in the star count, which is
        // written into each literal rather than filled from a marker. Each count therefore needs
        // its own field, and none of the three follows any numeric value elsewhere.
        ninja_Text.sameTypeBonusOneStar = "When hitting the same type, the reward will be increased by 1 star";
        // Lines in this long text are separated by \r\n, a carriage return plus a line feed,
        // rather than the bare \n used in most other texts here. The line wrapping is fixed inside
        // the literal, so the visible line breaks stay where they are whatever width the text is
        // shown at.
        ninja_Text.termsOfService = "- When registering an account, user (USER) should\r\nprovide all information such as mobile phone number,\r\nemail and other personal information... This is not\r\nmandatory information, but when there are\r\nrisks or losses in the future, we only accept\r\ncases that fill in the above information correctly\r\nand completely.\r\n - USER are responsible for protecting their own\r\npassword, if the password is revealed in any\r\nform, we will not be responsible for any\r\nlosses incurred.\r\n- Do not use any programs,\r\ntools or other forms to interfere (hack,\r\ncheat...) with services or games in the system. \r\n- It is strictly prohibited to distribute, propagate or encourage\r\nany activities aimed at interfering, sabotaging or\r\ninfiltrating the data of services and games.\r\n- Do not take any action to log in\r\nillegally or attempt to log in illegally as well as\r\ncause damage to the server system. \r\n- Do not insult or ridicule\r\nothers in any form (mocking,\r\ndisparaging, discriminating against religion, gender, ethnicity...).\r\n- Do not impersonate or attempt\r\nto make others mistake you for another player\r\nin the account service system. Any violation\r\nwill be handled or accounts deleted.\r\n- Absolutely prohibit all acts of propaganda,\r\nsabotage and distortion of the government, political\r\ninstitutions and state policies... \r\n- Behaviors and attitudes that damage the reputation\r\nof products, services, and games in any\r\nform or method are strictly prohibited.. Any violation will\r\nresult in forfeiture of all related rights to the account\r\nor legal action if necessary.\r\n- All personal information of USER will be kept\r\nconfidential and will not be disclosed. We do not sell\r\nor exchange this information with any\r\nthird parties.\r\n- The administration has the full right to delete, correct or change\r\ndata USER's data and account information\r\nin cases where that person violates the above regulations\r\nwithout user's consent.\r\n";
        ninja_Text.playGame = "Play Game";
        ninja_Text.registration = "Registration";
        ninja_Text.discountPack = "Discounting Pack";
        ninja_Text.sameTypeBonusTwoStars = "When hitting the same type, the reward will be increased by 2 stars";
        ninja_Text.sameTypeBonusThreeStars = "When hitting the same type, the reward will be increased by 3 stars";
        ninja_Text.accountRegistration = "Account Registration";
        ninja_Text.event = "Event";
        ninja_Text.information = "Information";
        ninja_Text.recoverPassword = "Recover Password";
        ninja_Text.emailLabel = "Email:";
        ninja_Text.terms = "Terms";
        ninja_Text.view = "View";
        ninja_Text.createNew = "Create new";
        ninja_Text.returnText = "Return";
        ninja_Text.characterName = "Character name";
        ninja_Text.changeServerAddress = "Change server address";
        ninja_Text.mustAgreeTerms = "You must agree to the terms when you sign up for an account.";
        // Several level texts differ only in spacing and punctuation: levelPrefix "Level " takes a
        // number after it, levelLabel "Level: " adds a colon, levelInfix " Level " sits between
        // two values, levelTag " (Level #)" carries a marker, and levelOpenTag " (Level " leaves
        // its parenthesis open. Choosing the wrong one changes spacing in the joined result.
        ninja_Text.levelPrefix = "Level ";
        ninja_Text.verifyCodeLabel = "Verify code:";
        ninja_Text.otherCode = "Other Code";
        ninja_Text.changePassword = "Change password";
        ninja_Text.oldPasswordLabel = "Old password:";
        ninja_Text.newPasswordLabel = "New password:";
        ninja_Text.selectSystem = "Select System";
        ninja_Text.weapon = "Weapon";
        ninja_Text.appearance = "Appearance";
        ninja_Text.priceLabel = "Price:";
        ninja_Text.character = "Character";
        ninja_Text.sell = "Sell";
        ninja_Text.buy = "Buy";
        ninja_Text.quantityLabel = "Quantity:";
        ninja_Text.totalLabel = "Total:";
        ninja_Text.currentlyLabel = "Currenly:";
        ninja_Text.orMount = "Or Mount";
        // The ten equipment slot names set from here on are read again near the end of initialize
        // to build armorSlots, accessorySlots, equipmentSlots, armorSlotList and
        // accessorySlotList. They must be assigned before those arrays are created, because an
        // array stores the reference each field holds at that moment.
        ninja_Text.bracelet = "Bracelet";
        ninja_Text.shirt = "Shirt";
        ninja_Text.belt = "Belt";
        ninja_Text.pants = "Pants";
        ninja_Text.shoes = "Shoes";
        ninja_Text.weaponSlot = "Weapon";
        ninja_Text.necklace = "Necklace";
        ninja_Text.ring = "Ring";
        ninja_Text.gem = "Gem";
        ninja_Text.badge = "Badge";
        // pet, tips, cloak and press are also copied into mountTabs further down, at positions 1
        // to 4. Rewording them here changes those tab labels as well, provided the assignments
        // still come before the array is built.
        ninja_Text.pet = "Pet";
        ninja_Text.cloak = "Cloak";
        ninja_Text.tips = "Tips";
        ninja_Text.press = "Press";
        ninja_Text.selectAccessoryType = "Select Accessory Type";
        ninja_Text.notEnough = "Not enough";
        ninja_Text.enhancedCannotSell = "Enhanced equipment cannot be sold.";
        ninja_Text.confirmSellItem = "Cannot be restored after sold, do you agree to sell this item?";
        ninja_Text.agree = "Agree";
        // The cost and bonus figures are fixed inside the literal: 30.000 Silver with 15% for the
        // blue text and 50.000 Silver with 25% for the red one, using a period as the thousands
        // separator. No marker is substituted, so the texts do not follow any cost value held
        // elsewhere.
        ninja_Text.confirmBlueFlag = "Change to the Blue Flag will cost 30.000 Silver and gain 15% monster EXP, check the Handbook for more details. Do you agree change?";
        ninja_Text.confirmRedFlag = "Change to the Red Flag will cost 50.000 Silver and gain 25% monster EXP, check the Handbook for more details. Do you agree change?";
        ninja_Text.confirmUseLocksEquipment = "The equipment that had been used will be locked, do you agree to use it?";
        ninja_Text.takeInto = "Take into";
        ninja_Text.pullOut = "Pull out";
        ninja_Text.element = "Element";
        ninja_Text.chest = "Chest";
        ninja_Text.usingCellLabel = "Using cell:";
        ninja_Text.inlayStoneAndEquipment = "Inlay Stone and equipment";
        ninja_Text.successRateLabel = "- Success rate:";
        ninja_Text.costSilverLabel = "- Cost Silver:";
        ninja_Text.costLockedSilverLabel = "- Cost Locked Silver:";
        ninja_Text.budgetSilver = "Budget silver";
        ninja_Text.putElementSealAndCrystal = "Put Element Seal and Crystal in";
        ninja_Text.selectModeLabel = "Select mode:";
        ninja_Text.putEnhancedEquipmentToDetach = "Put the enhanced equipment that needs to detach in";
        ninja_Text.obtainedLockedSilverLabel = "- Obtained Locked Silver:";
        ninja_Text.move = "Move";
        ninja_Text.putEquipmentAndTeleportStone = "Put the equipment and Teleport Stone in";
        ninja_Text.putStoneToCompound = "Put the Stone that needs to compound in";
        ninja_Text.compound = "Compound";
        ninja_Text.upgrade = "Upgrade";
        ninja_Text.choose = "Choose";
        ninja_Text.stoneBoxFull = "Stone box is full.";
        ninja_Text.compoundLevelStone = "- Compound Level Stone";
        ninja_Text.insurance = "Insurance";
        ninja_Text.surpassLimit = "Surpass the limit.";
        ninja_Text.needTwoStonesToCompound = "Put at least 2 stones to compound.";
        ninja_Text.confirmCompoundLocksStone = "The Stone that's compounded will be locked, continue?";
        ninja_Text.useSilver = "Use Silver";
        ninja_Text.useLockedSilver = "Use Locked Silver";
        ninja_Text.teleportStone = "Teleport Stone";
        ninja_Text.crystalBoxFull = "Crystal Box is full.";
        ninja_Text.shop = "Shop";
        ninja_Text.market = "Market";
        ninja_Text.selectItemsToSell = "Select items to sell";
        ninja_Text.remain = "remain";
        ninja_Text.notifyText = "Notify";
        ninja_Text.transaction = "Transaction";
        ninja_Text.transferSilver = "Transfer Silver";
        ninja_Text.enterSilverAmount = "Enter the amount of Silver:";
        ninja_Text.transactionBoxFull = "The Transaction Box is full.";
        ninja_Text.lock = "Lock";
        // The # is a marker that initialize stores unchanged. It stays in the text until something
        // replaces it with a value. Many later texts use the same convention, for example
        // feeSilver, needGold, waitSeconds and durationFormat.
        ninja_Text.waitSeconds = "Wait # seconds";
        ninja_Text.settings = "Settings";
        ninja_Text.confirmBackupLocksEquipment = "Equipment that changed to backup item will be locked, continue?";
        ninja_Text.teamUp = "Team up";
        ninja_Text.exp = "EXP";
        ninja_Text.system = "System";
        ninja_Text.receive = "Receive";
        ninja_Text.backgroundMusic = "Background music";
        ninja_Text.soundEffects = "Sound effects";
        // The trailing \n is part of the stored value, so the string is one character longer than
        // its visible words and anything appended to it starts on a new line. Several reward names
        // below, such as intermediateGold, lowLevelGold, largeGold, the silver ingots, the
        // vitality pots, the crystals and protectRedChest, end the same way.
        ninja_Text.blueChest = "Blue Chest\n";
        ninja_Text.confirmClearData = "Clear data to reload data agianh. Continue?";
        ninja_Text.rechargeGold = "Recharge Gold";
        ninja_Text.shortcuts = "Shortcuts";
        ninja_Text.noGroupInArea = "No group found in the same area.";
        // Every rate in this table is literal text, with periods grouping thousands and \r\n
        // between lines. The closing example is the 500.000 row read through the first-recharge
        // rule: that row gives 570 Gold, and a 100% Locked Gold bonus on the first recharge adds
        // another 570 Locked Gold.
        ninja_Text.rechargeRates = "Recharging exchange value:\r\n- 10.000 VND=10 Gold\r\n- 20.000 VND=20 Gold\r\n- 50.000 VND=55 Gold\r\n- 100.000 VND=110 Gold\r\n- 200.000 VND=225 Gold\r\n- 500.000 VND=570 Gold\r\n- 1.000.000 VND=1.150 Gold\r\n- 2.000.000 VND=2.320 Gold\r\n* Megacard Card gets 5% bonus\r\n* FPT Gate Card gets 3% bonus\r\n* 100% Locked Gold bonus for first recharge\r\nExample: top up 500.000 VND will get 570 Gold and 570 Locked Gold";
        ninja_Text.error = "Error";
        ninja_Text.contentLabel = "Content:";
        ninja_Text.trainingSecrets = "Training Secrets";
        ninja_Text.virtualKeyboard = "Virtual Keyboard";
        ninja_Text.systemKeyboard = "System Keyboard";
        ninja_Text.hideOtherPlayers = "Hide other players";
        ninja_Text.hideEffects = "Hide effects";
        ninja_Text.colorOptimization = "Color optimization";
        ninja_Text.enterFriendName = "Enter the name of the friend you want to add:";
        ninja_Text.ranking = "Ranking";
        ninja_Text.rank = "Rank";
        ninja_Text.name = "Name";
        ninja_Text.accumulation = "Accumulation";
        ninja_Text.putSimilarCrystal = "Put the similar Crystal in the equipment";
        ninja_Text.stoneVillage = "Stone Village";
        ninja_Text.leaveVillage = "Leave Village";
        ninja_Text.viewDetails = "View details";
        ninja_Text.addFriendAction = "Add friend";
        ninja_Text.privateChat = "Private chat";
        ninja_Text.needLevel10 = "Reach Lv10 to use this function.";
        // The 4,000-10,000 range appears here only as wording. initialize stores the text and
        // applies no check to any price entered against it.
        ninja_Text.enterLockedSilverPrice = "Enter the selling price of Locked Silver, 4,000-10,000/1 gold";
        ninja_Text.oneGold = "1 gold";
        ninja_Text.sellWithQuantity = "B\u00e1n v\u1edbi s\u1ed1 l\u01b0\u1ee3ng";
        ninja_Text.feeLabel = "Fee:";
        ninja_Text.currentlyHaveLabel = "Currently have:";
        // Suffix fields start with a space so that they can follow a number directly: "250" +
        // lockedSilverSuffix gives "250 Locked Silver". lockedSilverUnit, assigned later, holds
        // the same text as a separate field, so each can be reworded on its own.
        ninja_Text.lockedSilverSuffix = " Locked Silver";
        ninja_Text.receiptLabel = "Receipt:";
        ninja_Text.consume = "- Consume";
        ninja_Text.collect = "- Collect";
        ninja_Text.goldSuffix = " Gold";
        ninja_Text.getChest = "Get the chest";
        ninja_Text.win = "Win";
        ninja_Text.begin = "Begin";
        ninja_Text.next = "Next";
        ninja_Text.rewardTreasureChest = "Reward: Treasure Chest";
        ninja_Text.rewardsLabel = "Rewards:";
        // These fragments begin and end with spaces so that they chain between amounts. For
        // example, "10" + silverOr + "2" + goldRewardSuffix gives "10 Silver or 2 Gold", and
        // orInfix supplies a bare " or " where no currency word precedes it.
        ninja_Text.vitalityOr = " Vitality or ";
        ninja_Text.seashellSuffix = " Seashell";
        ninja_Text.silverOr = " Silver or ";
        ninja_Text.crystalOr = " Crystal or ";
        ninja_Text.orInfix = " or ";
        ninja_Text.goldRewardSuffix = " Gold";
        ninja_Text.unlucky = "You were unlucky";
        ninja_Text.exchangeLabel = "Exchange: ";
        // The trailing space lets a value follow directly. The same pattern holds for several
        // other leading texts such as timePrefix, waitPrefix, remainPrefix and
        // confirmPurchasePrice, where the appended value would otherwise touch the last word.
        ninja_Text.youLost = "You are lost ";
        ninja_Text.noAttackSkill = "No attack skill yet.";
        ninja_Text.maxFourCharacters = "Each account can only create up to 4 characters.";
        // pleaseWaitLoading has the same text as pleaseWait, and pleaseWaitProcessing below does
        // too. Likewise inputIncorrect, salaryInputIncorrect, fundInputIncorrect and
        // messageInputIncorrect share one sentence. Each is still its own field, so rewording one
        // screen's text leaves the others as they are.
        ninja_Text.pleaseWaitLoading = "Please wait...";
        ninja_Text.add = "Add";
        ninja_Text.cancelLabel = "Cancel:";
        ninja_Text.hideInfoFromOthers = "Hide info from other players";
        ninja_Text.make = "Make";
        ninja_Text.teamSupportRange = "Team supporting range: ";
        ninja_Text.secondsSuffix = " seconds";
        ninja_Text.automaticHelp = "Automatic Help";
        ninja_Text.levelLabel = "Level: ";
        ninja_Text.unlearned = " (unlearned)";
        ninja_Text.maxLevelReached = "You've reached Maximum Level";
        ninja_Text.currentLevel = "Current level: ";
        ninja_Text.nextLevel = "Next level: ";
        ninja_Text.viewInformation = "View information";
        ninja_Text.pointSuffix = " point";
        ninja_Text.tutorial = "Tutorial";
        ninja_Text.hpLabel = "HP: ";
        ninja_Text.mpLabel = "MP: ";
        ninja_Text.skillInfoHidden = "Skill information has been hidden";
        ninja_Text.craftingLevel = "- Crafting Level: ";
        ninja_Text.craftingExp = "- Crafting EXP: ";
        ninja_Text.haveAmountLabel = "Currently have:";
        ninja_Text.vitalitySuffix = " Vitality";
        ninja_Text.unlockedCrystal = "Unlocked Crystal";
        ninja_Text.inlay = "inlay";
        ninja_Text.level = "Level";
        ninja_Text.putEquipmentToSplitCrystal = "Put the equipment that needs to split the Crystal";
        // The leading comma and space mean this text is meant to follow another value: "Name" +
        // pkLevel + "3" gives "Name, PK Level: 3". noClan, by contrast, already includes both the
        // label and the value, while clanLabel "Clan: " expects the clan name to be appended.
        ninja_Text.pkLevel = ", PK Level: ";
        ninja_Text.clanLabel = "Clan: ";
        ninja_Text.member = "Member";
        ninja_Text.patriarch = "Patriarch";
        ninja_Text.vicePatriarch = "Vice Patriarch";
        ninja_Text.elder = "Elder";
        ninja_Text.titleLabel = "Title: ";
        ninja_Text.noClan = "Clan: not yet";
        ninja_Text.systemSender = "System";
        ninja_Text.viewAll = "View All";
        ninja_Text.notification = "Notification";
        ninja_Text.notificationTitle = "Notification";
        // The trailing "to " leaves room for a name to be appended before the sentence ends.
        // silverQuestion, just below, begins with a space for the same reason at the other end of
        // a joined text.
        ninja_Text.confirmDeleteMessagesOf = "Do you want to delete all messages related to ";
        ninja_Text.silverQuestion = " silver?";
        ninja_Text.addFriendMenu = "Add friend";
        ninja_Text.teamUpMenu = "Team up";
        ninja_Text.inviteToGroup = "Invite to the group";
        ninja_Text.sendMailMenu = "Send Mail";
        ninja_Text.continueText = "Continue";
        ninja_Text.receiveRewards = "Receive rewards";
        ninja_Text.spinTimes = "Times to spin: ";
        ninja_Text.accumulationLabel = "Accumulation: ";
        ninja_Text.cumulativeLevel = "Cumulative level: ";
        ninja_Text.clan = "Clan";
        ninja_Text.confirmLeaveClan = "Do you want to leave the Clan?";
        // confirmExpelPrefix and outOfClanQuestion form the two ends of one question:
        // confirmExpelPrefix + "Player1" + outOfClanQuestion gives "Do you want to expell Player1
        // out of the Clan?". The trailing space of the first and the leading space of the second
        // supply the spacing around the name.
        ninja_Text.confirmExpelPrefix = "Do you want to expell ";
        ninja_Text.outOfClanQuestion = " out of the Clan?";
        ninja_Text.resignation = "Resignation";
        ninja_Text.appointVicePatriarch = "Appoint the Vice Patriarch";
        ninja_Text.appointElder = "Appoint the Elder";
        ninja_Text.expulsion = "Expulsion";
        ninja_Text.distributeSalary = "Distribute salary";
        ninja_Text.unblockChat = "Unblock chat";
        ninja_Text.blockChat = "Block chat";
        ninja_Text.sendMailClan = "Send Mail";
        ninja_Text.clanNotification = "Notification";
        ninja_Text.withdrawFunds = "Withdraw funds";
        ninja_Text.contributeFunds = "Contributing funds";
        ninja_Text.leaveClan = "Leaving the Clan";
        ninja_Text.weeklyDedication = "Weekly Dedication: ";
        ninja_Text.dedication = "Dedication: ";
        ninja_Text.clanNameLabel = "Clan Name: ";
        ninja_Text.clanLevelLabel = "Level: ";
        ninja_Text.expLabel = "EXP: ";
        ninja_Text.notReached = " have not reached";
        ninja_Text.qualified = "qualified";
        ninja_Text.memberLabel = "Member: ";
        ninja_Text.budgetLabel = "Budget: ";
        ninja_Text.gateOpenTimes = "Times to open the gate: ";
        ninja_Text.foundingDate = "Founding Date: ";
        ninja_Text.silverSuffix = " Silver";
        ninja_Text.gameBug = "Game bug";
        ninja_Text.tagError = "Tag error";
        ninja_Text.typeLabel = "Type:";
        ninja_Text.subjectTitleLabel = "Title:";
        ninja_Text.teleportSucceeded = "- Teleported successfully.";
        ninja_Text.enhanceLevelSwapped = "- The Enhance level of the 2 equipments has been changed.";
        ninja_Text.teleportSameType = "- 2 teleport equipment must be of the same type.";
        ninja_Text.teleportSameLevel = "- Teleport equipment of the same level, or higher.";
        ninja_Text.enhancedEquipment = "Enhanced equipment.";
        ninja_Text.unenhancedEquipment = "Unenhanced equipment.";
        ninja_Text.teleportStoneItem = "Teleport Stone.";
        ninja_Text.equipmentTeleported = "Equipment has been teleported enhanced.";
        ninja_Text.needEquipmentAndTeleportStone = "Need to put enough equipment and Teleport Stone in.";
        ninja_Text.cannotTeleportDifferentTypes = "Can't teleport 2 different types of equipment.";
        ninja_Text.teleportLevelRequirement = "Only equipment of the same level, or higher can teleport.";
        ninja_Text.needHighTeleportStone = "Equipment +15 and above must use Teleport Stone (High).";
        ninja_Text.needIntermediateTeleportStone = "Equipment +11 and above must use Teleport Stone (intermediate).";
        ninja_Text.confirmTeleportLocks = "Equipment will be locked after teleporting, continue?";
        // The revive cost of 1 Locked Gold is fixed in the wording and does not come from any
        // numeric value.
        ninja_Text.confirmRevive = "Need 1 Locked Gold to revive (if Locked Gold's not enough will use Gold instead). Do you want to revive immediately?";
        // youHaveBeen and causedFatalHit wrap a name: youHaveBeen + "Player1" + causedFatalHit
        // gives "You've been Player1 caused fatal hit". youHaveFatalHit is a separate complete
        // sentence used without a name.
        ninja_Text.youHaveBeen = "You've been ";
        ninja_Text.causedFatalHit = " caused fatal hit";
        ninja_Text.youHaveFatalHit = "You have a fatal hit";
        ninja_Text.selectActionToContinue = "Select action to continue";
        ninja_Text.retry = "Retry";
        ninja_Text.logOut = "Log Out";
        ninja_Text.putSecretShards = "- Put 1.000 Secret Shards";
        ninja_Text.feeSilver = "- Fee: # silver";
        ninja_Text.downloadLabel = "Download: ";
        ninja_Text.versionLabel = "Version: ";
        ninja_Text.tryYourLuck = "Try your luck";
        ninja_Text.dodge = "Dodge";
        ninja_Text.expReward = "EXP";
        // silver and gold end with a space, while lockedSilver and lockedGold do not. The later
        // currencies and goldTypes arrays hold "Gold" with no space, so the same word exists in
        // two spellings that are not interchangeable when joined.
        ninja_Text.silver = "Silver ";
        ninja_Text.lockedSilver = "Locked Silver";
        ninja_Text.gold = "Gold ";
        ninja_Text.lockedGold = "Locked Gold";
        ninja_Text.sendForSale = "Send for sale";
        ninja_Text.purchase = "Purchase";
        ninja_Text.cancelTransaction = "Cancel transaction";
        ninja_Text.lockedSilverTransaction = "Locked Silver Transaction";
        ninja_Text.order = "Order";
        ninja_Text.seller = "Seller";
        ninja_Text.lockedSilverAmount = "Locked Silver amount";
        ninja_Text.ratioPerGold = "Ratio/1 gold";
        ninja_Text.lockedSilverUnit = " Locked Silver";
        ninja_Text.gift = "Gift";
        ninja_Text.enterGiftcode = "Enter giftcode:";
        ninja_Text.currentlyAvailable = "Currently available: ";
        ninja_Text.enterSilverAmountLabel = "Enter Silver amount: ";
        ninja_Text.inputIncorrect = "Input information is incorrect";
        ninja_Text.timePrefix = "Time ";
        ninja_Text.accumulationTitle = "Accumulation";
        ninja_Text.accumulationTab = "Accumulation";
        ninja_Text.waitPrefix = "Wait ";
        ninja_Text.remainPrefix = "Remain ";
        ninja_Text.protectRedChest = "Protect the Red Chest\n";
        ninja_Text.inputValueIncorrect = "Input value is incorrect.";
        ninja_Text.notEnoughSilverToTransfer = "Not enough Silver to transfer.";
        ninja_Text.forSale = "For sale";
        ninja_Text.distribution = "Distribution";
        ninja_Text.expirationDate = "Expiration date: ";
        ninja_Text.itemClassLabel = "Class: ";
        ninja_Text.levelRequirement = "Level requirement: ";
        ninja_Text.requirement = "Requirement ";
        ninja_Text.wealthRequirement = "Wealth requirement: ";
        ninja_Text.genderRequirement = "Gender requirement: ";
        ninja_Text.elementLabel = "Element: ";
        ninja_Text.locked = "Locked";
        ninja_Text.unlocked = "Unlocked";
        ninja_Text.canBeRefined = "Equipment can be refined";
        ninja_Text.inKinkaku = "in Kinkaku";
        ninja_Text.stackable = "Stackable";
        ninja_Text.purchasePrice = "Purchase price: ";
        ninja_Text.priceValueLabel = "Price: ";
        ninja_Text.activateTrainingPoint = "Activate Training Point";
        ninja_Text.activateEnhancing = "Activate Enhancing";
        ninja_Text.activateHidden = "Activate Hidden: ";
        ninja_Text.treasureLocation = "Treasure Location: ";
        ninja_Text.locationLabel = "Location:";
        ninja_Text.inspection = "Inspection";
        ninja_Text.backup = "Backup";
        ninja_Text.confirmDispose = "Do you agree to dispose of";
        ninja_Text.secretBoxFull = "Secret box is full.";
        // The trailing space after "price" lets the amount follow directly. confirmDispose, just
        // above, has no trailing space, so anything joined to it needs its own leading space.
        ninja_Text.confirmPurchasePrice = "Do you agree to purchase the item, price ";
        ninja_Text.itemBoxFull = "Item box is full.";
        ninja_Text.sendUpper = "SEND";
        ninja_Text.completedUpper = "COMPLETED";
        ninja_Text.createClan = "Create a Clan";
        ninja_Text.clanNameInputLabel = "Clan Name:";
        ninja_Text.showOnlyOnline = "Show only online player";
        ninja_Text.population = "Population: ";
        ninja_Text.friendRequestSuffix = " (Friend request)";
        ninja_Text.acceptFriendRequest = "Accept friend request";
        ninja_Text.disagree = "Disagree";
        ninja_Text.deleteFriends = "Delete Friends";
        ninja_Text.deleteHostile = "Delete Hostile";
        ninja_Text.themeLabel = "Theme:";
        ninja_Text.senderLabel = "Sender:";
        ninja_Text.attachment = "Attachment";
        ninja_Text.cannotDeleteWithAttachment = "Messages with attachments cannot be deleted.";
        ninja_Text.confirmDeleteMessages = "Deleted messages cannot be recovered, continue?";
        ninja_Text.emptyTheme = "Empty theme";
        ninja_Text.enterContent = "Enter content";
        ninja_Text.send = "Send";
        ninja_Text.receiverLabel = "Receiver:";
        ninja_Text.itemLabel = "Item:";
        ninja_Text.mailFeeLabel = "Fee:";
        ninja_Text.openInventoryToSelect = "Enter the Inventory interface to select item.";
        ninja_Text.enterReceiverName = "Enter the Receiver name";
        // The # stands for the largest amount that can be sent and sits inside the sentence rather
        // than at its end. A replacement therefore has to search the text for the marker instead
        // of appending to it.
        ninja_Text.notEnoughSilverToSend = "Inventory doesn't have enough Silver to send, can send # Silver for maximum";
        ninja_Text.subjectIncorrect = "The subject is not correct.";
        ninja_Text.receiverNameIncorrect = "Receiver name is incorrect.";
        ninja_Text.chooseAll = "Choose all";
        ninja_Text.deleteSelected = "Del selected";
        ninja_Text.deleteReadMail = "Del read mail";
        ninja_Text.writeMail = "Write mail";
        ninja_Text.remainLabel = "Remain";
        ninja_Text.withAttachment = "with attachment";
        ninja_Text.receiveBeforeDelete = "Please receive the item in the mail before deleting.";
        ninja_Text.noMessagesToDelete = "No messages to delete.";
        ninja_Text.quest = "Quest";
        ninja_Text.enterSubject = "Enter subject";
        // areaPrefix "Area " takes a number after it, areaLabel "Area: " is a label form, and
        // areaNames[0] further down is a bare "Area". All three are separate values.
        ninja_Text.areaPrefix = "Area ";
        ninja_Text.attachedToShortcut = " has been attached to the shortcut.";
        ninja_Text.haveFight = "Have a fight";
        ninja_Text.kill = "Kill";
        ninja_Text.requestJoinClan = "Request to join Clan";
        ninja_Text.inviteToClan = "Invite to the Clan";
        ninja_Text.npcList = "List of NPCs";
        ninja_Text.enterClanName = "Enter Clan name:";
        ninja_Text.enterChallengeName = "Enter the name of the character you want to challenge:";
        ninja_Text.enterBetAmount = "Enter bet amount:";
        ninja_Text.allBackupSwapped = "All backup equipment has been used on the character and vice versa.";
        ninja_Text.itemUsedForSale = "Item has been used for sale.";
        ninja_Text.mailSent = "Mail sent successfully.";
        // The text opens with a closing quote mark, so the matching opening quote and the name
        // must already precede it in the joined message. The sentence reads correctly only when
        // appended after such a quoted name.
        ninja_Text.tradeInviteQuestion = "' want to invite you to trade, agree?";
        ninja_Text.transactionSucceeded = "Successful transaction.";
        // Texts that start with a space or comma, here and in groupInviteQuestion,
        // battleRequestQuestion, clanInviteQuestion, startedKillingYou, joinGroupQuestion and
        // joinClanQuestion, are tails meant to follow a player name. battleRequestQuestion and
        // battleChallengeQuestion hold identical text in separate fields.
        ninja_Text.sentFriendRequest = " sent a friend request.";
        ninja_Text.autoCastBelow20Hp = "The skill will automatically cast when HP drops below 20%.";
        ninja_Text.levelTooLowToUse = "Have not reach the required level to use.";
        ninja_Text.clanTitle = "Clan";
        // The # markers in these crystal texts stand for a count or a cost, and
        // confirmExpandCrystal places its marker before " Gold". maxTwoCrystalTypes, by contrast,
        // fixes its limit of 2 inside the sentence, so it is not filled from any value.
        ninja_Text.inlayCrystalTypeLimit = "inlay Crystal type is up to #";
        ninja_Text.confirmExpandCrystal = "Expands 1 crystal to all equipment, consumes # Gold. Do you agree?";
        ninja_Text.maxTwoCrystalTypes = "Each character can only open up to 2 types of crystals in all equipment.";
        ninja_Text.unlockedCrystalTypes = "Unlocked more # types of Crystal";
        ninja_Text.unlockedState = "Unlocked";
        ninja_Text.manyEnhanceStones = "There are a lot of Enhance Stone inside";
        ninja_Text.intermediateGold = "Intermediate Gold\n";
        ninja_Text.groupInviteQuestion = " invites you to the group, agree to join the group?";
        ninja_Text.battleRequestQuestion = " wants to have a battle with you, agree?";
        ninja_Text.offlinePeriod = "- Offline period";
        // redLingzhiTime, receivedExp and redLingzhiCommissionExp each begin with \n. Appended
        // after offlinePeriod, each one starts on its own line: offlinePeriod + redLingzhiTime
        // yields two lines of text.
        ninja_Text.redLingzhiTime = "\n- Red Lingzhi using time";
        ninja_Text.receivedExp = "\n- Received EXP ";
        ninja_Text.redLingzhiCommissionExp = "\n- Using Red Lingzhi will have Commission EXP";
        ninja_Text.battleChallengeQuestion = " wants to have a battle with you, agree?";
        ninja_Text.levelInfix = " Level ";
        ninja_Text.wealth = "Wealth";
        ninja_Text.isInfix = " is ";
        ninja_Text.ofTheClan = "of the Clan";
        ninja_Text.clanInviteQuestion = ", wants to invite you to join the Clan, agree?";
        // startBattleSuffix and wonBattle begin with a space to follow a name, and andInfix " and
        // " joins two names. killingModeOff and killingModeDisabled hold the same sentence, while
        // battleDraw is a complete sentence used on its own.
        ninja_Text.startBattleSuffix = " and you start the battle.";
        ninja_Text.killingModeEnabled = "You have enabled killing mode";
        ninja_Text.startedKillingYou = " has begun to kill you.";
        ninja_Text.killingModeOff = "Killing mode is off.";
        ninja_Text.killingModeDisabled = "Killing mode is off.";
        ninja_Text.andInfix = " and ";
        ninja_Text.battleDraw = "The battle is a draw.";
        ninja_Text.wonBattle = " had won the battle";
        ninja_Text.joinGroupQuestion = " wants to join the group, agree?";
        ninja_Text.openPotentialInterface = "Open the Info/Possibility interface to up score.";
        ninja_Text.openSkillInterface = "Open the Info/Skill interface to increase points.";
        ninja_Text.vitalityDot = "Vitality.";
        ninja_Text.areaLabel = "Area: ";
        ninja_Text.latest = "Latest";
        ninja_Text.price = "Price";
        ninja_Text.itemType = "Item Type";
        ninja_Text.samePrice = "Same price";
        ninja_Text.sellerName = "Seller name";
        ninja_Text.searchBy = "Search by:";
        ninja_Text.sortBy = "Sort by:";
        ninja_Text.marketPriceLabel = "Price:";
        ninja_Text.timeLabel = "Time:";
        ninja_Text.marketFeeLabel = "Fee:";
        ninja_Text.sellerPrice = "Seller/Price";
        ninja_Text.itemsForSale = "Items for sale";
        ninja_Text.time = "Time";
        ninja_Text.marketBuy = "Buy";
        ninja_Text.invalidSellingPrice = "Invalid selling price.";
        ninja_Text.notEnoughSilverToPay = "Not enough Silver to pay.";
        ninja_Text.confirmSellFee = "Need 500 Silver to sell, agree?";
        ninja_Text.notEnoughSilverToBuy = "Not enough silver to buy.";
        // confirmBuyPrefix ends with an opening quote and withPriceInfix starts with the closing
        // one, so an item name fits between them: confirmBuyPrefix + "Ring" + withPriceInfix gives
        // "Do you agree to buy 'Ring' with price". silverQuestionSuffix then closes the question
        // after the amount.
        ninja_Text.confirmBuyPrefix = "Do you agree to buy '";
        ninja_Text.withPriceInfix = "' with price";
        ninja_Text.silverQuestionSuffix = " Silver?";
        ninja_Text.elite = "Elite";
        ninja_Text.leader = "Leader";
        ninja_Text.lowLevelGold = "Low-level Gold\n";
        ninja_Text.takeBack = " take back";
        ninja_Text.escort = " escort";
        ninja_Text.levelHeader = "Level";
        // The even-number rule exists only in this wording. initialize performs no parity check on
        // any amount.
        ninja_Text.enterEvenGoldAmount = "Enter Golden amount, only even numbers are allowed";
        ninja_Text.goldUsedToBuy = "The amount of Gold used to buy:";
        ninja_Text.currentlyHave = "Currently have";
        ninja_Text.highQualityImage = "High quality image";
        ninja_Text.mediumQualityImage = "Medium quality images";
        ninja_Text.lowQualityImage = "Low quality image";
        ninja_Text.veryLowQualityImage = "Very low quality image";
        ninja_Text.dontShowAgain = "Next time will now show this interface again";
        ninja_Text.confirmImageQualityChange = "Changing image quality needs to re-download the data, continue?";
        ninja_Text.imageQuality = "Image quality";
        ninja_Text.chooseImageQuality = "Choose image quality to optimize memory";
        ninja_Text.chooseSuitableQuality = "(should choose the suitable quality)";
        ninja_Text.payeeLabel = "Payee: ";
        ninja_Text.enterSalaryAmount = "Enter salary amount: ";
        ninja_Text.salaryInputIncorrect = "Input information is incorrect";
        ninja_Text.pleaseWaitProcessing = "Please wait...";
        ninja_Text.confirmExitGame = "Do you agree to exit the game?";
        ninja_Text.availableBudget = "Available budget: ";
        ninja_Text.enterFundAmount = "Enter Silver amount: ";
        ninja_Text.fundInputIncorrect = "Input information is incorrect";
        ninja_Text.complete = "Complete";
        ninja_Text.receiveQuest = "Receive";
        ninja_Text.cancelQuest = "Cancel";
        ninja_Text.splitItem = "Split item";
        ninja_Text.equipmentSplitEnhanced = "Equipment has been split-enhanced.";
        ninja_Text.putEnhancedEquipment = "Put enhanced equipment in.";
        ninja_Text.confirmSplitResetsEnhance = "Enhance level will be back to +0 after splitting, continue?";
        ninja_Text.itemsToDeliver = "Items to be delivered:";
        ninja_Text.mainQuestLabel = "Main: ";
        ninja_Text.findPrefix = "- Find ";
        ninja_Text.allMissionsDone = "All missions done";
        ninja_Text.toReceiveMissions = " to receive missions";
        ninja_Text.requiredLevelLabel = "- Required level: ";
        ninja_Text.cyclic = "Cyclic ";
        ninja_Text.confirmSplitCrystalCost = "Split to take Crystal will need # Gold. Continue?";
        ninja_Text.toReceiveRewards = " to receive rewards";
        ninja_Text.subjugateDemonBeasts = "Subjugate Demon Beasts";
        ninja_Text.noMissionToReceive = "No mission to receive";
        ninja_Text.cancelMission = "Cancel the mission";
        ninja_Text.allMissionsCompleted = "You have completed all missions, new quests will be updated in the next version.";
        ninja_Text.missionLabel = "Mission: ";
        ninja_Text.noteGoFind = "Note: go find";
        ninja_Text.requiredLevelInfix = " - Required Level: ";
        ninja_Text.noteMissionCompleted = "Note: Mission completed, go find";
        ninja_Text.confirmCancelMission = "Do you agree to cancel this mission?";
        ninja_Text.rewardLabel = "Reward: ";
        ninja_Text.team = "Team";
        ninja_Text.leaveTeam = "Leave the team";
        ninja_Text.lockTeam = "Lock the team";
        ninja_Text.addYourselfToTeam = "Add yourself in team";
        ninja_Text.find = "Find";
        ninja_Text.createTeam = "Create a team";
        ninja_Text.dissolution = "Dissolution";
        ninja_Text.teamChat = "Team chat";
        ninja_Text.teamLeader = "Leader";
        ninja_Text.fullTag = "(full)";
        // memberSuffix ends with a closing parenthesis, so the opening one and the count must come
        // before it in the joined text. fullTag, on the line above, carries both parentheses and
        // stands alone.
        ninja_Text.memberSuffix = " member)";
        ninja_Text.giveUpLeader = "Give up the team leader position";
        ninja_Text.evictFromTeam = "Evicted from team";
        ninja_Text.requestJoinTeam = "Request to join team";
        ninja_Text.enterMessage = "Enter message:";
        ninja_Text.messageInputIncorrect = "Input information is incorrect";
        ninja_Text.levelUp = "Level up";
        ninja_Text.draw = "Draw";
        ninja_Text.winResult = "Win";
        ninja_Text.loseResult = "Lose";
        ninja_Text.rankLevel = "Level";
        ninja_Text.rankName = "Name";
        ninja_Text.rankAccumulation = "Accumulation";
        ninja_Text.rankWealth = "Wealth";
        ninja_Text.rankDiligence = "Diligence";
        ninja_Text.rankPractice = "Practice";
        ninja_Text.rankClass = "Class";
        ninja_Text.rankClan = "Clan";
        ninja_Text.lockedSilverDot = "Locked Silver.";
        ninja_Text.needPrefix = "Need ";
        ninja_Text.enhanceLimitReached = "- Equipment has reached Enhancing limit.";
        ninja_Text.enhanceSucceeded = "- Enhanced successfully.";
        ninja_Text.equipmentLeveledUp = "- Equipment has leveled up.";
        ninja_Text.enhanceFailed = "- Enhance failed.";
        ninja_Text.equipmentUnchanged = "- Equipment unchanged.";
        ninja_Text.enhanceDowngrade = "- Enhancement downgrade Enhance Level.";
        ninja_Text.putEquipmentToEnhance = "Put the equipment needs to enhance in.";
        ninja_Text.needTenPercentRate = "Need at least 10% success rate to enhance.";
        ninja_Text.confirmTooManyStones = "Using too much Stones will be a waste, continue?";
        ninja_Text.confirmUseSilverInstead = "Not enough Locked Silver will use Silver instead, agree?";
        ninja_Text.upgradeSucceeded = "- Upgraded successfully.";
        ninja_Text.needElementStoneAndCrystal = "Need put Element Stone and Crystal in.";
        ninja_Text.statsMaxed = "Statistics maxed out.";
        ninja_Text.training = "Training";
        ninja_Text.putSecretBookToTrain = "Put the Secret Book needs to train in";
        ninja_Text.activateNewSecretBook = "Activate new Secret Book.";
        ninja_Text.needTwoSecretBooks = " Need to put 2 different Secret Books in;";
        ninja_Text.secretBookMustBeMaxed = "- The Secret Book must reach the maximum limit";
        ninja_Text.secretBookActivationOrder = "- Use the low-level to activate the intermediate; use the intermediate to activate the high-level";
        ninja_Text.confirmPracticeSecretBook = "Do you really want to practice the Secret Book?";
        ninja_Text.auto = "Auto";
        // dayUnit and hourUnit end with a space so that the next unit can follow. daySeparator has
        // a space on both sides so that it fits between two numbers: "2" + daySeparator + "5"
        // gives "2 day 5". minute, hour and second carry no spaces, and durationFormat places its
        // marker at the end.
        ninja_Text.dayUnit = "day ";
        ninja_Text.hourUnit = "hour ";
        ninja_Text.minute = "minute";
        ninja_Text.hour = "hour";
        ninja_Text.daySeparator = " day ";
        ninja_Text.second = "second";
        ninja_Text.durationFormat = "Premium time left: #";
        ninja_Text.match = "Match";
        ninja_Text.matchWin = "Win";
        ninja_Text.matchLose = "Lose";
        ninja_Text.matchTime = "Match Time";
        ninja_Text.remainsInfix = " remains ";
        ninja_Text.selectRechargePack = "Please select a recharge pack";
        ninja_Text.increaseContrast = "Increase Contrast";
        ninja_Text.reduceContrast = "Reduce Contrast";
        ninja_Text.accumulateRecharge = "Accumulate recharge";
        // The # marks the current point total, and the six reward tiers are written into the
        // literal after \n breaks. Changing a tier amount or reward means editing this string
        // itself.
        ninja_Text.accumulateRechargeInfo = "You have accumulated # Recharge Points, after the first day of the month, your point will be reset to 0. After receiving the reward, the accumulated points will also be reduced\n- 200.000: 20 Locked Gold\n- 500.000: 60 Locked Gold\n- 1.000.000: 150 Locked Gold\n- 2.000.000: 350 Locked Gold\n- 5.000.000: 1,000 Locked Gold\n- 10.000.000: 2.200 Locked Gold";
        ninja_Text.crystalInlaySucceeded = "- Successful crystal inlay.";
        ninja_Text.largeGold = "Gold-Large\n";
        // The marker is followed by a trailing space, so the item name that comes after it can be
        // appended directly to the text.
        ninja_Text.needCount = "- Need # ";
        ninja_Text.putLv40Weapon = "Put Lv40 Weapon or higher in ";
        ninja_Text.putLv40Equipment = "Put Lv40 Equipment or higher in ";
        ninja_Text.sage = "Sage";
        ninja_Text.myobokuCommand = "Myoboku Command";
        ninja_Text.smallSilverIngot = "Small Silver Ingot\n";
        ninja_Text.kazekageCommand = "Kazekage Command";
        ninja_Text.tsuchikageCommand = "Tsuchikage Command";
        ninja_Text.mizukageCommand = "Mizukage Command";
        ninja_Text.needEquipmentAndCrystal = "Need to put equipment and Crystal in";
        ninja_Text.chooseCrystalExchangeEquipment = "Choose equipment that can exchange crystals";
        // freePlayInfoLine1 to freePlayInfoLine3 split one sentence across three fields, and it
        // reads correctly only when they are shown in that order. kagePillsLine1 to
        // kagePillsLine3, exactRechargeRule with exactRechargeRuleEnd, and the two
        // untrengthenNotice entries are split the same way.
        ninja_Text.freePlayHours = "- Hours of free play: ";
        ninja_Text.rechargeHours = "- Hours received from recharging: ";
        ninja_Text.freePlayInfoLine1 = "Reach at least Lv40 to have 18 hours per day";
        ninja_Text.freePlayInfoLine2 = "free to play, if time runs out, defeat monsters";
        ninja_Text.freePlayInfoLine3 = "will not lose EXP and Locked Silver...";
        ninja_Text.selectKazekageEquipment = "Select Kazekage Equipment to exchange";
        ninja_Text.selectSageEquipment = "Select Sage Equipment to change";
        ninja_Text.selectMizukageEquipment = "Select Mizukage Equipment to exchange";
        ninja_Text.selectTsuchikageEquipment = "Select Tsuchikage Equipment to exchange";
        ninja_Text.activateSucceeded = "Successfully activate";
        ninja_Text.addCell = "Add cell";
        ninja_Text.rechargeList = "Recharge List";
        ninja_Text.notYet = "Not yet";
        ninja_Text.helloSuffix = ", hello";
        ninja_Text.confirmExpandCells = "Expanding by 9 cells of items costs 90 gold, agree?";
        ninja_Text.accountLabel = "Account: ";
        ninja_Text.characterLabel = "Character: ";
        ninja_Text.versionInfoLabel = "Version: ";
        ninja_Text.cloakTab = "Cloak";
        ninja_Text.battle = "Battle";
        ninja_Text.killMode = "Kill";
        ninja_Text.fixMove = "Fix move";
        ninja_Text.customMove = "Custom move";
        ninja_Text.hi = "Hi";
        ninja_Text.joinClanQuestion = ", wants to join the clan, agree?";
        ninja_Text.changingCommand = "Changing Command";
        ninja_Text.changeElement = "Change element";
        ninja_Text.selectKazekageEquipmentToExchange = "Select the Kazekage Equipment to exchange";
        ninja_Text.selectMizukageEquipmentToExchange = "Select the Mizukage Equipment to exchange";
        ninja_Text.selectTsuchikageEquipmentToExchange = "Select the Tsuchikage Equipment to exchange";
        ninja_Text.selectSageEquipmentToExchange = "Select the Sage Equipment to exchange";
        ninja_Text.needGold = "Need # Gold";
        ninja_Text.selectElementToChange = "Select the Element you want to change";
        ninja_Text.notEnoughMp = "Not enough MP to cast skill";
        ninja_Text.useSupporting = "Use supporting";
        ninja_Text.subsidiaryLabel = "Subsidiary: ";
        ninja_Text.cloakTitles = "Titles according to the Cloak";
        ninja_Text.forever = "Forever";
        ninja_Text.mediumSilverIngot = "Medium Silver Ingot\n";
        ninja_Text.welfare = "Welfare";
        ninja_Text.receiveWelfare = "Receive";
        ninja_Text.enoughEnhanceSet = "Enough Level Enhance Set";
        ninja_Text.notEnoughLevel4EnhanceSet = "Not enough Level 4 Enhance Set";
        ninja_Text.antiResistanceSuffix = "% Anti Resistance";
        ninja_Text.increase = "Increase";
        ninja_Text.demonSlayerNinja = "Demon Slayer Ninja";
        ninja_Text.nominations = "Nominations";
        ninja_Text.confirmDiscardDisablesPickup = "Discarding items will turn off auto-pickup. Continue?";
        ninja_Text.optimalCustomization = "Optimal Customization:";
        ninja_Text.selectServer = "SELECT SERVER";
        ninja_Text.goldTitle = "Gold";
        ninja_Text.todayOnlineTime = "Today online time: ";
        ninja_Text.continuousOnline = "Continuously online: ";
        ninja_Text.onlineResetNotice = "If you stop online, online time will reset to 1";
        ninja_Text.welfareCurrentLevel = "Current level: ";
        ninja_Text.totalRecharge = "Total accumulated recharge: ";
        ninja_Text.todayRecharge = "Today recharge: ";
        ninja_Text.weekRecharge = "Week recharge: ";
        ninja_Text.todayConsumption = "Today consumption: ";
        ninja_Text.weekConsumption = "Week consumption: ";
        ninja_Text.welfareMaxLevel = "You've reached Maximum Level";
        ninja_Text.need = "Need";
        ninja_Text.crystal = "Crystal";
        ninja_Text.usingMoreIsWaste = "Using more will be a waste";
        ninja_Text.totalRanksInServer = "Total Ranks in Server: ";
        ninja_Text.enoughRanksGift = "When there are enough Ranks, all characters will have gifts";
        ninja_Text.extend = "Extend";
        ninja_Text.unlockOneMoreCrystalType = "Reach at least Lv40 to unlock 1 more type of Crystal to all type of equipment";
        ninja_Text.unlockSecondCrystalType = "Reach at least Lv40 to unlock the 2nd type of Crystal to all type of equipment";
        ninja_Text.dailyMissions = "Daily Missions";
        ninja_Text.open = "Open";
        ninja_Text.notEnoughBudgetForSkill = "Budget is not enough to unlock this skill.";
        ninja_Text.confirmOpenSkillCost = "Open will consume # of budget Silver. Continue.";
        ninja_Text.guildLevelTooLow = "The guild level is not enough to unlock this skill.";
        // The \" escapes put literal double quote marks into the string around the marker, so the
        // substituted activity name appears in quotes. defaultButtonToGet and confirmCreateCode
        // use the same escape.
        ninja_Text.confirmNavigateToActivity = "Do you want to manually navigate to the location of the \"#\" activity?";
        ninja_Text.autoFindActivityHint = "After joining the class, clicking here will automatically find the way to the place of the activity.";
        ninja_Text.goTo = "Go to";
        ninja_Text.joinClassToUse = "Join the class to use this feature.";
        ninja_Text.confirmChangeAccount = "Do you agree to change accounts?";
        ninja_Text.request = "Request";
        ninja_Text.requestTo = "Request to";
        ninja_Text.useItems = "Use items";
        ninja_Text.useMany = "Use many";
        ninja_Text.usedAmountIncorrect = "Used item amount is incorrect.";
        ninja_Text.maintenance = "Maintenance";
        ninja_Text.good = "Good";
        ninja_Text.chooseEquipmentAndStone = "Choose equipment and Stone to enhance";
        ninja_Text.npcNotFound = "The NPC can not be found, it's not time for this activity yet.";
        ninja_Text.tsunadeNearby = "Senju Tsunade is near, let's look around";
        ninja_Text.demonBeastNotFound = "Can't find the Ancient Demon Beast, it's not time for this activity yet.";
        ninja_Text.demonBeastNearby = "Ancient Demon Beast is nearby, go look around. If you can't find it, try changing the area channel.";
        ninja_Text.useWillReceive = "Use will receive";
        ninja_Text.title = "Title";
        ninja_Text.chooseStonesToCombine = "Choose Stones to combine";
        ninja_Text.selectEquipmentAndCrystals = "Select equipment and Crystals";
        ninja_Text.selectSealAndCrystal = "Select Element Seal and Crystal upgrade";
        ninja_Text.selectItemToEnhance = "Select the item to enhance";
        ninja_Text.selectItemToSplitCrystal = "Select the item to split the Crystal";
        ninja_Text.rankingEventNotOpen = "This Ranking Event is not open yet";
        ninja_Text.rankRequired = "Rank # or higher can to use this feature";
        ninja_Text.rechargeGift = "Recharges Gift";
        ninja_Text.rankGift = "Rank Gift";
        ninja_Text.monthlyCard = "Monthly Card";
        ninja_Text.investment = "Investment";
        ninja_Text.buyNow = "Buy now";
        ninja_Text.continuousRechargeDays = "You have recharge continuously: # days";
        ninja_Text.joinDeadline = "Deadline to join: ";
        ninja_Text.eventOver = "This event is now over";
        ninja_Text.singleRechargeRule = "- Recharge 1 time according to the required values or greater than the required values";
        ninja_Text.toReceiveGift = " to receive the gift";
        ninja_Text.exactRechargeRule = " Recharge one time exactly according to the required or higher;";
        ninja_Text.exactRechargeRuleEnd = "than the required value to receive the gift";
        ninja_Text.details = "Details";
        ninja_Text.serverHighestRank = "Server highest rank: Rank";
        ninja_Text.spinChances = "Chance to Spins: ";
        ninja_Text.spinRewardLabel = "Reward: ";
        ninja_Text.rotatableRatio = " * rotatable ratio";
        ninja_Text.monthlyCardPrice = "Price: 100 Gold";
        ninja_Text.monthlyCardRewardsLabel = "Purchasing rewards:";
        ninja_Text.monthlyCardInstantReward = "+ Instantly receive 100 Locked Gold";
        ninja_Text.monthlyCardDailyReward = "+ Get 30 more Locked Gold every day";
        ninja_Text.monthlyCardDuration = "(receiving continuously for 30 days)";
        ninja_Text.cardExpirationDate = "Expiration date: ";
        ninja_Text.permanentCardPrice = "Price: 300 Gold";
        ninja_Text.permanentCardRewardsLabel = "Purchasing rewards:";
        ninja_Text.permanentCardInstantReward = "+ Instantly receive 300 Locked Gold";
        ninja_Text.permanentCardDailyReward = "+ Get 20 more Locked Gold every day";
        ninja_Text.permanentCardDuration = " (receive forever)";
        ninja_Text.permanentCardDailyNote = "Each day will receive extra 20 Locked Gold";
        ninja_Text.totalMonthlyCardsSold = "Total number of Monthly Card purchased of the server: ";
        ninja_Text.monthlyCardGoalGift = "When times to buy card had reached the requirement, all characters will have gifts";
        ninja_Text.nobleInvestmentReward = "Use noble investment card to get the reward";
        ninja_Text.knightInvestmentReward = "Use knight investment card to get the reward";
        ninja_Text.totalInvestment = "Total investment in the server: ";
        ninja_Text.investmentGoalGift = "When invested emount is enough, all characters will have gifts";
        ninja_Text.alreadyBought = "Already bought";
        ninja_Text.rankGiftInfo = "\n- Once your character in the server reaches the required rank, all the ranks in the server will have rewards\n- The higher rank you reach, the more rewards you will receive.";
        ninja_Text.spinInfo = "- Accumulate Spin Point to have more chance to spin:\n + 80 points: 1 chance\n + 480 points: 2 chances\n + 880 points: 3 chances\n + 1.880 points: 4 chances\n + 3.280 points: 5 chances\n- Recharge Spinning participating rewards:\n + The 1st time: 80 Locked Gold * spin rate\n + The 2nd time: 480 Locked Gold * spin rate\n + The 3rd time: 880 Locked Gold * spin rate\n + The 4th time: 1.880 Locked Gold * spin rate\n + The 5th time: 3.280 Locked Gold * spin rate\nNote: You need to recharge after the event starts to record Spin Point. After the event ends, your point will be reset";
        // These three texts begin with a c# marker followed by a word and then the message.
        // zoneLegend, further down, carries three such markers inside one string. initialize
        // stores every marker verbatim and does nothing to interpret them.
        ninja_Text.eventComing = "c#cyan is coming";
        ninja_Text.eventIsOver = "c#orange is over";
        ninja_Text.eventInProgress = "c#yellow is in progress";
        ninja_Text.beginPrefix = "Begin ";
        ninja_Text.endPrefix = "End ";
        ninja_Text.utilitiesExpiry = "Utilities (expiry #)";
        ninja_Text.noDiscountEvents = "There are no promotional events for item discounts";
        ninja_Text.rewardHighSecretBook = "- Reward: High-level Secret Book";
        ninja_Text.bigSilverIngot = "Big Silver Ingot\n";
        ninja_Text.smallVitalityPot = "Small Vitality Pot\n";
        ninja_Text.mediumVitalityPot = "Medium Vitality Pot\n";
        ninja_Text.bigVitalityPot = "Big Vitality Pot\n";
        ninja_Text.smallCrystal = "Small Crystal\n";
        ninja_Text.mediumCrystal = "Medium Crystal\n";
        ninja_Text.bigCrystal = "Big Crystal\n";
        ninja_Text.vitality = "Vitality";
        ninja_Text.mapDoubleClickHint = "Double-clicking a map location on the map will automatically find the way to that map";
        ninja_Text.closeUpper = "CLOSE";
        ninja_Text.autoFollow = "Auto follow";
        ninja_Text.speakerCost = "Use Speakers when chatting on World Channel will cost 2 gold.";
        ninja_Text.needTwoDisguises = "Put in at least 2 different Disguise Items";
        ninja_Text.chooseDisguiseToCombine = "Choose Disguise Item to combine";
        ninja_Text.feeGold = "- Fee: # Gold";
        ninja_Text.confirmCombineLocksDisguise = "Disguise Item will be locked after combining, continue?";
        ninja_Text.combineSucceeded = "- combined successfully";
        ninja_Text.selectDisguiseThen = "- Select Disguise then select";
        ninja_Text.defaultButtonToGet = "\"Default\" button to get";
        ninja_Text.putDisguiseToSplit = "Put the Disguise in to split";
        ninja_Text.confirmSplitDisguise = "After splitting, Disguise will be back to the original status, continue?";
        ninja_Text.selectDisguiseToSplit = "Select Disguise Item to split";
        ninja_Text.disguiseAlreadySelected = "Already in the combine box. Each Disguise can only be selected once.";
        ninja_Text.splitSucceeded = "- Successfully splitted";
        ninja_Text.selectCombinedDisguiseOnly = "- Select only combined Disguise";
        // costOnePercentSilver and afterSale are two halves of one notice, split at the semicolon,
        // and they read as a sentence only when shown one after the other.
        ninja_Text.costOnePercentSilver = "Cost 1% silver;";
        ninja_Text.afterSale = "after sale";
        // The A-Z rule is only stated in this message. Nothing in initialize checks any key
        // against it.
        ninja_Text.invalidKey = "Invalid Key! Use only characters A-Z.";
        ninja_Text.itemLevel = "Item Level";
        ninja_Text.point = "Point";
        ninja_Text.autoCombine = "Auto combine";
        ninja_Text.notEnoughSilverToAutoCombine = "Not enough Locked Silver to auto combine Stone";
        ninja_Text.autoCombineInfo = "Will automatically combine when the number of Stones in the Inventory has a success rate of 50% or more (only use Locked Silver to combine);";
        ninja_Text.ineligibleEquipmentCleared = "All equipment that is not eligible for Crystal will be cleared";
        ninja_Text.directKeystroke = "Direct keystroke";
        ninja_Text.quantityValueLabel = "Quantity: ";
        ninja_Text.cloakLabel = "Cloak";
        ninja_Text.luck = "Luck";
        // The limit of 120 mails is fixed text and does not come from any numeric value.
        ninja_Text.mailLimitNotice = "(Up to 120 Mails, if exceed, they will be deleted without compensation)";
        ninja_Text.watchMatch = "Watch the match";
        ninja_Text.pillsLostAfterTransfer = "- Pills will be lost after being transfered";
        ninja_Text.kagePillsLine1 = "- Pills in The 5th Kage can only";
        ninja_Text.kagePillsLine2 = "use during the week, do not transfer";
        ninja_Text.kagePillsLine3 = "too much will be wasted.";
        ninja_Text.lockTag = "(lock)";
        // The comma, space, marker and trailing space let a count be placed between two names in a
        // list, for example turning ", # " into ", 3 " before the next word.
        ninja_Text.countSeparator = ", # ";
        ninja_Text.account = "Account";
        ninja_Text.eventItems = "Event Items";
        ninja_Text.autoSupport = "Auto Support";
        ninja_Text.npcListTitle = "NPC List";
        ninja_Text.needLockedSilver = "- Need # Locked Silver";
        ninja_Text.noItemsSelected = "No items selected yet";
        ninja_Text.deleteItem = "Delete";
        ninja_Text.createAccount = "Create an account";
        ninja_Text.victory = "Victory";
        ninja_Text.gemmiferous = "Gemmiferous";
        ninja_Text.infinity = "Infinity";
        ninja_Text.scarlet = "Scarlet";
        ninja_Text.needShirtShoesGem = "- Need equipment (Shirt, Shoes, Gem)";
        ninja_Text.gemBoxFull = "Gem box is full.";
        ninja_Text.needPantsRingsBadge = "- Need equipment (Pants, Rings, Badge)";
        ninja_Text.needBraceletBeltNecklace = "- Need equipment (Bracelet, Belt, Necklace)";
        ninja_Text.quickTeleport = "Quick Teleport";
        ninja_Text.giveUpPatriarch = "Give up the position of Patriarch";
        // The marker stands for the member who would take over and sits just before the question
        // mark, so the replacement lands at the end of the sentence.
        ninja_Text.confirmGiveUpPatriarch = "The higher the Clan level is, once giving up the position of Patriarch, the higher will cost. Do you want to give up the patriarch's position to #?";
        ninja_Text.lv17InlayCharge = "Lv17 inlay: Charge 30 gold";
        ninja_Text.combineCellMaxed = "Combine Cell is maxed out.";
        ninja_Text.milestoneOncePerEvent = "- Milestones can only be received once in an event";
        ninja_Text.crossServerChatCost = "Inter-server chat will cost 7 Gold.";
        ninja_Text.happyNewYear = "Happy New Year";
        ninja_Text.giveLuckyMoney = "Give lucky money";
        ninja_Text.enchantmentInfo = "When using the enchantment, it will increase the enhancement rate by 3%, can reach a maximum of 100%";
        ninja_Text.receiveAll = "Receive All";
        ninja_Text.elementSealLimit = "- The Element Seal has been reached the limit";
        ninja_Text.rewardHighElementSeal = "- Reward: High-level Element Seal";
        ninja_Text.accumulateSpinPoint = "Accumulate: # Spin Point";
        ninja_Text.findLostChild = "Finding the lost child";
        ninja_Text.takeHome = "Take # home";
        ninja_Text.playAgain = "Play again";
        ninja_Text.cannotFindInArea = "Cannot find # in this area";
        ninja_Text.autoConnectIn = "Auto connect in # seconds";
        ninja_Text.securityCodeLabel = "Security Code:";
        ninja_Text.lockChest = "- Lock the Chest";
        ninja_Text.forgotCode = "Forgot the code";
        ninja_Text.activate = "Activate";
        ninja_Text.unlock = "Unlock";
        ninja_Text.unlockedStatus = "Unlocked";
        ninja_Text.deleteCode = "Del the code";
        ninja_Text.saveAndAutoUnlock = "Save and unlock automatically for this device";
        ninja_Text.codeDeletedIfNotUnlocked = "If not unlocked, the code will be deleted automatically";
        ninja_Text.lockCharacterBackup = "- Lock Character, backup";
        ninja_Text.lockClan = "- Lock Clan";
        ninja_Text.confirmForgotCode = "The security code will self-destruct after 3 days, have you really forgotten the security code?";
        ninja_Text.confirmCreateCode = "Do you agree to create a security code \"#\" to make sure your character is safe?";
        ninja_Text.confirmDeleteCode = "Do you agree to delete the character protection code?";
        ninja_Text.security = "Security";
        ninja_Text.save = "Save";
        ninja_Text.withdraw = "Withdraw";
        ninja_Text.enterNumber = "Enter number #: ";
        ninja_Text.stainedAmuletNotice = "# has been cast the Stained Amulet, enter the code to remove the spell";
        ninja_Text.deleteInvitation = "Del invitation";
        ninja_Text.removedFriendRequests = "Removed # friend request";
        ninja_Text.splitAll = "Split all";
        ninja_Text.tryAgainLater = "Try again later";
        ninja_Text.autoConnectWait = "Automatically connect, please wait";
        ninja_Text.damageDodge = "DMG Dodge";
        ninja_Text.escapeThisPlace = "Escape from this place";
        ninja_Text.arena = "Arena";
        ninja_Text.visit = "Visit";
        ninja_Text.betSilver = "Bet Silver";
        ninja_Text.noHpPotion = "There's no HP Potion in Inventory, buy it at the Shizune NPCs in the villages";
        ninja_Text.noMpPotion = "There's no MP Potion in Inventory, buy it at the Shizune NPCs in the villages";
        ninja_Text.noFood = "There's no food in Inventory, buy it at the Shizune NPCs in the villages";
        ninja_Text.refine = "Refine";
        ninja_Text.putEquipmentAndRefinedStone = "Put equipment and Refined Stone in";
        ninja_Text.refinedStone = "Refined\nStone";
        ninja_Text.refineAction = "Refine";
        ninja_Text.equipmentRefined = "Equipment has been refined";
        ninja_Text.refineOneStat = "- Can only choose 1 static to refine;";
        ninja_Text.refineRandomStats = " Use 1 Refined Stone will have random stats;";
        ninja_Text.confirmRefine = "Do you agree to refine the equipment?";
        ninja_Text.continueRefine = "Continue";
        ninja_Text.confirmReceiveAllMail = "Do you agree to receive all Mail?";
        ninja_Text.operationRecorded = "Operation recorded";
        ninja_Text.joinClassFirst = "Can only use after joining the class.";
        // These fragments start with a space and a colon so that they can follow a map or
        // territory name. clanConquered and territoryCount embed a # for the clan name or the
        // count, while neutralZone has no marker.
        ninja_Text.clanConquered = " : Clan # conquered";
        ninja_Text.neutralZone = " : Neutral Zone";
        ninja_Text.levelTag = " (Level #)";
        ninja_Text.territoryCount = ": # territory";
        ninja_Text.statistical = "Statistical";
        ninja_Text.territoryExpInfo = "Clan that trains in occupied territory will gain 20% more exp, whereas other characters who are not belong to that clan will have 20% exp deducted. When attack monters on neutral maps, you will not receive 100% exp and Locked Silver, see more details in the Handbook";
        ninja_Text.seal = "Seal";
        ninja_Text.findAndSeal = "Find and seal #";
        ninja_Text.needCrayons = "Need to use crayons to activate this feature";
        ninja_Text.micPermission = "Please authorize permission to access the Micro device.";
        ninja_Text.micNotReady = "The Mirco device is not ready yet.";
        ninja_Text.holdMicButton = "You need to press the Mirco button for at least a few seconds to record voice messages";
        ninja_Text.micUnavailable = "The Mirco device is not ready, attach or authorize the Microphone, then restart the game to be able to record.";
        ninja_Text.pressMicToRecord = "Press the Microphone button to record voice messages...";
        ninja_Text.cancelAutoConnect = "Cancel auto connect";
        ninja_Text.tailedBeastEventInfo = "This event is for Clan conquering\nTailed Beast Territory, check Handbook for details";
        ninja_Text.noPet = "No Pet yet";
        ninja_Text.upgradeSkillsCost = "Upgrade skills with Silver or Gold";
        ninja_Text.atLeastRemain = "at least remain";
        ninja_Text.overPermittedSpeed = "GAME IS OVER THE PERMITTED SPEED";
        ninja_Text.deleteSkillsCost = "Delete skills with Silver or Gold";
        ninja_Text.deleteSkill = "Delete";
        ninja_Text.teamsCount = "Teams (#)";
        ninja_Text.teamsLabel = "Teams: ";
        ninja_Text.viewTeam = "View";
        ninja_Text.recentSendingList = "Recent Sending List";
        ninja_Text.collapse = "Collapse";
        ninja_Text.maxRefinedStones = "- Use 50 Refined Stones will have maximum stats";
        ninja_Text.enhance = "Enhance";
        ninja_Text.stayHere = "Stay here";
        ninja_Text.remainingReceipts = " (Remaining receipts of the day is #)";
        ninja_Text.unlockLimit = "Unlock limit";
        ninja_Text.cloneText = "Clone";
        ninja_Text.confirmUnlockClone = "Unlock Clone limit will cost 100 Gold, do you agree?";
        ninja_Text.exchangeBooks = "Exchange books";
        ninja_Text.highBattleBook = "High-level Battle Book (1.500 Gold)";
        ninja_Text.superBattleBook = "Super Battle Book (3.000 Gold)";
        ninja_Text.expandPocket = "Use to expand the pocket:";
        ninja_Text.confirmChangeCharacter = "Do you agree to log out and choose another character?";
        ninja_Text.taskList = "Task List";
        // Here the # is followed by a literal percent sign, so substituting 30 gives "- Maximum
        // ratio: 30%". In the three confirmation texts further on, % is a marker of its own and
        // does not stand for a percent.
        ninja_Text.maxRatio = "- Maximum ratio: #%";
        ninja_Text.buyCommand = "Buy Command";
        ninja_Text.openingGame = "Opening game, please wait for a moment....";
        ninja_Text.spinPerTopUp = "Every 1.000 accumulated top-ups, you will get 1 turn to spin to win Locked Gold";
        ninja_Text.removeAll = "Remove all";
        ninja_Text.notUnlockedYet = "Have not unlocked yet";
        ninja_Text.changeTarget = "Change target";
        ninja_Text.purchaseAction = "Purchase";
        ninja_Text.enterSearchName = "Enter the name to search";
        ninja_Text.fixedTarget = "Fixed target";
        ninja_Text.satisfactoryDisguise = "Satisfactory Disguise";
        ninja_Text.getting = "Getting";
        ninja_Text.teaShop = "Tea Shop";
        ninja_Text.blacksmith = "Blacksmith";
        ninja_Text.waitText = "Wait";
        ninja_Text.alreadyReceived = "Already received";
        ninja_Text.putRefinedEquipment = "Put refined equipment in";
        ninja_Text.collapseSpaced = "Collapse ";
        ninja_Text.confirmSplitRefine = "After splitting the equipment, it will return to its unrefined state. Continue?";
        ninja_Text.refineSplitSucceeded = "Equipment has been successfully splitted";
        ninja_Text.nameEngravedLower = "name engraved";
        ninja_Text.blueEquipment = "Blue equipment";
        ninja_Text.questItems = "Quest items";
        ninja_Text.captain = "Captain";
        ninja_Text.qualifierRemains = "Qualifier (remains #)";
        ninja_Text.round16Remains = "Round 16 (remains #)";
        ninja_Text.round8Remains = "Round 8 (remains #)";
        ninja_Text.semiFinalRemains = "Semi-final (remains #)";
        ninja_Text.finalRemains = "Final (remains #)";
        ninja_Text.qualifierWait = "Qualifier (wait #)";
        ninja_Text.manyCrystalsInside = "There are many Crystals inside";
        ninja_Text.requiredCrystalAmount = "- Amount of required Crystal:";
        ninja_Text.confirmActivatePetPower = "Activating a pet's power will cost 100 gold and 50 pieces of animal skin, do you want to continue?";
        // These three confirmations use more than one marker in each string: % and ! appear in all
        // three, and confirmRaisePet also has # for the level. Each is a different character, so
        // each slot can be told apart from the others; for example, 5, 200 and 10 fill it as
        // "Lv5", "200 Gold" and "10 Pet Disguise Shards".
        ninja_Text.confirmUpgradeSecretBook = "Upgrading the Secret Book will cost % Silver and ! Pet Disguise Shards, do you want to continue?";
        ninja_Text.confirmRaisePet = "Raising a pet to Lv# will cost % Gold and ! Pet Disguise Shards, do you want to continue?";
        ninja_Text.confirmUpgradeElementSeal = "Upgrading Element Seal will cost % Silver and ! Element Stone, do you want to continue?";
        ninja_Text.activateStrengtheningSeal = "Activate Strengthening Seal";
        ninja_Text.zone = "Zone";
        ninja_Text.zoneLegend = "c#whiteWhite: devious c#yellowYellow: stable c#redRed: full zone";
        ninja_Text.nameEngraved = "Name engraved";
        ninja_Text.confirmEngraveName = "Engraving a name on equipment will cost 100 Gold and randomly receive 1 stat. Each item can only be engraved with its name once and cannot be changed, do you agree to engrave the name?";
        ninja_Text.harvestable = "Harvestable";
        ninja_Text.applesRunOut = "The apples you brought with you have run out, do you want to go back and harvest apples?";
        ninja_Text.shortcutsReset = "Shortcuts have been set to default";
        ninja_Text.confirmLeaveArea = "Do you want to leave this area?";
        ninja_Text.viewDetailsMarket = "View details";
        ninja_Text.forSaleTitle = "For Sale";
        ninja_Text.notOpenForSale = "Items are not open for sale yet";
        ninja_Text.findLocationAndUse = "Find the right location and use";
        ninja_Text.inPocket = "in the pocket";
        ninja_Text.confirmSwitchToSideQuests = "You haven't reached the required level to continue the main quest, do you want to change to the side line to complete other quests?";
        ninja_Text.locationNumber = "Location #";
        ninja_Text.breakingBranches = "Breaking branches";
        ninja_Text.village = "Village";
        ninja_Text.levelColumn = "Level";
        ninja_Text.viewButton = "View";
        ninja_Text.tameDemonBeast = "Tame the Demon Beast";
        ninja_Text.utilityItemRequired = "Utility items must be purchased in the shop to use this feature";
        ninja_Text.itemName = "Item name";
        ninja_Text.retrieve = "Retrieve";
        ninja_Text.noSellingItem = "There is no selling item.";
        ninja_Text.totalValueLabel = "Total: ";
        ninja_Text.confirmRetrieveItem = "Do you want to retrieve this item?";
        ninja_Text.knightCardInvested = "You have invested in a knight card, after reaching the required level, you will get the reward";
        ninja_Text.nobleCardInvested = "You have invested in a noble card, after reaching the required level, you will get the reward";
        ninja_Text.errorTryLater = "An error occurred, please try again later!";
        ninja_Text.confirmLogoutChangeAccount = "Do you want to log out to change to another account?";
        ninja_Text.levelTooLowToBuy = "Not enough level to buy this item";
        ninja_Text.bestPrice = "Best price";
        ninja_Text.promoPackOnce = "Each promotional package can only be purchased once";
        ninja_Text.community = "Community";
        ninja_Text.drawsLeftToday = "You have # of draw(s) left today";
        ninja_Text.steamDown = "The Steam app is down, please restart the game from Steam.";
        ninja_Text.vietnamese = "Vietnamese";
        ninja_Text.english = "English";
        ninja_Text.selectLanguage = "Please select language";
        ninja_Text.addButton = "Add";
        // The marker is at the very start, so the language name becomes the first word of the
        // sentence.
        ninja_Text.confirmMainLanguage = "# will be used as the main language of the game. Do you want to continue?";
        // The ninja_Colors keys are fetched and joined once, when initialize runs, and the
        // combined string is stored. Anything those methods would return later does not reach this
        // field until initialize is called again. languageChangeHow continues the same sentence
        // and begins with a space for that reason.
        ninja_Text.languageChangeNote = ninja_Colors.colorRedKey() + "Note: " + ninja_Colors.colorWhiteKey() + "You can change to another language by:";
        ninja_Text.languageChangeHow = " selecting Menu > Language at the Login screen.";
        ninja_Text.skillPointsLabel = "Skill points:";
        ninja_Text.skillPointsNeeded = "Skill points needed:";
        ninja_Text.unachieved = "Unachieved";
        ninja_Text.confirmQuickMainQuest = "Quickly completing the main quest to enroll in the sect will consume 20 gold, do you want to continue?";
        ninja_Text.claimed = "Claimed";
        ninja_Text.skillPointInfo = "With every 100 exp, you will receive 1 skill point, use skill point to upgrade skill when your level is limited (level locked or new level has not yet been opened), you will still receive skill points";
        ninja_Text.firstRecharge = "First Recharge";
        ninja_Text.quick = "Quick";
        ninja_Text.refusedAdmission = "Refused admission";
        ninja_Text.noSectDamageSkill = "You haven't learned the sect's damage skill";
        ninja_Text.imageOptimization = "Image optimization";
        ninja_Text.timeOfOccurrence = "time of occurrence";
        ninja_Text.inProgress = "in progress";
        ninja_Text.deleteAccount = "Delete account";
        ninja_Text.menu = "Menu";
        ninja_Text.characterStimulateInfo = "Using on a character can stimulate power to level training";
        ninja_Text.deleteSkin = "Delete Skin";
        ninja_Text.confirmDeletePetSkin = "If you delete the pet skin, you will lose it permanently. Do you want to continue?";
        // The three tiers cover contiguous ranges: 20 to 99, 100 to 499, and 500 or more. Each
        // range is fixed in its own literal, so moving a boundary means editing two strings for
        // the edges to stay adjacent.
        ninja_Text.firstRechargeTier1 = "- 1st recharge from 20 -> 99, you will only receive 20 milestone";
        ninja_Text.firstRechargeTier2 = "- 1st recharge from 100 -> 499, you will only receive 200 milestone";
        ninja_Text.firstRechargeTier3 = "- 1st recharge from 500 or more, you will only receive 500 milestone";
        ninja_Text.confirmSwitchGame = "To switch to the Ultimate Arena game, you need to restart game, the game will turn off automatically, then you need to open the game one more time. Do you want to continue?";
        ninja_Text.switchGame = "Switch Game";
        ninja_Text.levelOpenTag = " (Level ";
        ninja_Text.doubleBenefitsUpTo = "Double the benefits up to ";
        ninja_Text.loginSteam = "Login Steam";
        // emptyStrings and noStrings are two distinct zero-length arrays. Iterating either yields
        // nothing, any index throws ArrayIndexOutOfBoundsException, and comparing the two with ==
        // gives false.
        ninja_Text.emptyStrings = new String[0];
        ninja_Text.noStrings = new String[0];
        // chatChannels holds four channel names. The separate newsChannels, chatTabs and
        // chatSettings lists further down each name channels in their own order and count, so an
        // index into one does not carry over to another.
        ninja_Text.chatChannels = (new String[] {
            "Current", "World", "Territory", "Help"
        });
        // accountLabels[0] is the field caption and accountLabels[1] the hint text. passwordLabels
        // follows the same pattern for the password field and adds "Server:" as a third entry.
        ninja_Text.accountLabels = (new String[] {
            "Account:", "Enter an account name or an email"
        });
        ninja_Text.passwordLabels = (new String[] {
            "Password:", "Input Password", "Server:"
        });
        // Java copies the reference each field holds at this moment into the new array. If these
        // five fields were assigned after this statement, the array would hold their earlier
        // values instead.
        ninja_Text.armorSlots = (new String[] {
            ninja_Text.bracelet, ninja_Text.shirt, ninja_Text.belt, ninja_Text.pants, ninja_Text.shoes
        });
        // The first entry reads weaponSlot rather than weapon. Both hold "Weapon", but only a
        // change to weaponSlot is reflected here.
        ninja_Text.accessorySlots = (new String[] {
            ninja_Text.weaponSlot, ninja_Text.necklace, ninja_Text.ring, ninja_Text.gem, ninja_Text.badge
        });
        // Positions 1 to 4 come from fields set earlier, while positions 0 and 5 are literals.
        // "Common mount" also appears as separate literals in mountShopTabs and companionTabs, so
        // rewording it here does not reach those arrays.
        ninja_Text.mountTabs = (new String[] {
            "Mount skin", ninja_Text.pet, ninja_Text.tips, ninja_Text.cloak, ninja_Text.press, "Common mount"
        });
        // Index 0 is "All", which shifts every class by one: the class at classDescriptions[i] is
        // classFilter[i + 1], so classDescriptions[1], whose weapon is Blade, matches
        // classFilter[2], "Blade Class".
        ninja_Text.classFilter = (new String[] {
            "All", "Sword Class", "Blade Class", "Arch Class", "Spike Class", "Fan Class"
        });
        // The five durations are text, "8 hour" up to "72 hour". Nothing numeric is stored
        // alongside them.
        ninja_Text.saleDurations = (new String[] {
            "8 hour", "16 hour", "24 hour", "48 hour", "72 hour"
        });
        ninja_Text.rankingCategories = (new String[] {
            "best player", "property", "wealthy", "attendance", "clan"
        });
        ninja_Text.newsChannels = (new String[] {
            "Vicinity news", "World news", "Hot news", "Class news", "Clan news", "Group news", "Private news", "Cross Server news"
        });
        ninja_Text.chatTabs = (new String[] {
            "Common", "Private", "Clan", "Group", "Class", "System"
        });
        ninja_Text.characterTabs = (new String[] {
            "Character", "Reserve", "Potential", "Skills", "Misc"
        });
        ninja_Text.potentialLabels = (new String[] {
            "Points:", "Strength:", "Chakra:", "Basic MP:", "Basic HP:"
        });
        // attackStats has 17 entries. The elemental entries run Thunder, Poison, Ice, Fire, Wind,
        // the same order as the elements array, first for element attack and then for breath.
        ninja_Text.attackStats = (new String[] {
            "Attack", "Attack mob", "Accuracy", "Ignore dodge", "Crit", "Attack when using critical hit", "Attack Thunder element", "Attack poison element", "Attack ice element", "Attack fire element", "Attack wind element", "Thunder breath", "Poison breath", "Ice breath", "Fire breath", "Wind breath", "Ignore resistance"
        });
        // defenseStats also has 17 entries, with its elemental resists and breath reductions in
        // the same element order. The "Element contrast " and "Reduce element contrast " entries
        // carry a trailing space inside the literal.
        ninja_Text.defenseStats = (new String[] {
            "Thunder resist", "Poison resist", "Ice resist", "Fire resist", "Wind resist", "Reduce damage", "Movement speed", "Dodge", "Reflect", "Crit resist", "Element contrast ", "Reduce element contrast ", "Reduce Thunder breath", "Reduce Poison breath", "Reduce Ice breath", "Reduce Fire breath", "Reduce Wind breath"
        });
        // expStats spans two source lines but is one array of 11 entries. Its three weekly entries
        // sit straight after their non-weekly counterparts: attendance, asset and enhancement.
        ninja_Text.expStats = (new String[] {
            "Monster attacking exp", "Richness points", "Attendance points", "Weekly attendance points", "Asset points", "Weekly asset points", "Enhancement points", "Weekly enhancement points", 
            "Training points", "Most recharge points", "Potential books"
        });
        // blankQuad holds four empty strings and blankOctet, further down, holds eight. Every
        // array built here is a separate object, so writing into one of these blank arrays does
        // not alter any other.
        ninja_Text.blankQuad = (new String[] {
            "", "", "", ""
        });
        // The five descriptions follow the element order, so classDescriptions[2], Ice with far
        // range and an arch, matches elements[2] "Ice" and classFilter[3] "Arch Class". The \n
        // breaks split each description into three lines.
        ninja_Text.classDescriptions = (new String[] {
            "Thunder Element\nAttack range: near\nWeapon: Sword", "Poison Element\nAttack range: far\nWeapon: Blade", "Ice Element\nAttack range: far\nWeapon: arch", "Fire element\nAttack range: far\nWeapon: Spike", "Wind element\nAttack range: near\nWeapon: Fan"
        });
        ninja_Text.serverAddressLabels = (new String[] {
            "Ip:", "Port:"
        });
        // The numbering in the text is one-based, while the array index is zero-based:
        // addFriendSlots[0] reads "Add friend 1" and addFriendSlots[9] reads "Add friend 10".
        ninja_Text.addFriendSlots = (new String[] {
            "Add friend 1", "Add friend 2", "Add friend 3", "Add friend 4", "Add friend 5", "Add friend 6", "Add friend 7", "Add friend 8", "Add friend 9", "Add friend 10"
        });
        ninja_Text.medicineShops = (new String[] {
            "Medicine", "Medicine (Untradeable coin)"
        });
        ninja_Text.foodMisc = (new String[] {
            "Food", "Misc"
        });
        ninja_Text.foodCourtShops = (new String[] {
            "Food court", "Food court (Untradeable coin)"
        });
        ninja_Text.mountShopTabs = (new String[] {
            "Premium mount", "Common mount", "Secret scroll", "Pet", "Mount skin"
        });
        // elements fixes the Thunder, Poison, Ice, Fire, Wind order that classDescriptions,
        // attackStats, defenseStats and the first five defenseTypes entries also follow.
        ninja_Text.elements = (new String[] {
            "Thunder", "Poison", "Ice", "Fire", "Wind"
        });
        ninja_Text.coinTypes = (new String[] {
            "Coin", "Untradeable coin"
        });
        // equipmentSlots interleaves the armor and accessory slots: armorSlots[i] lands at index
        // 2i and accessorySlots[i] at 2i + 1. Index 4 is therefore belt, which is armorSlots[2],
        // and index 5 is ring, which is accessorySlots[2].
        ninja_Text.equipmentSlots = (new String[] {
            ninja_Text.bracelet, ninja_Text.weaponSlot, ninja_Text.shirt, ninja_Text.necklace, ninja_Text.belt, ninja_Text.ring, ninja_Text.pants, ninja_Text.gem, ninja_Text.shoes, ninja_Text.badge
        });
        // Index 0 is female and index 1 male. youngTitles, greatTitles and siblingTitles further
        // down use the same order, so genders[1] "Male" pairs with youngTitles[1] "Young Mister".
        ninja_Text.genders = (new String[] {
            "Female", "Male"
        });
        // goldTypes holds the same two words as currencies[0] and currencies[1], and coinTypes the
        // same as currencies[2] and currencies[3]. All of them are separate arrays, so rewording a
        // currency here does not reach the shorter lists.
        ninja_Text.currencies = (new String[] {
            "Gold", "Untradeable Gold", "Coin", "Untradeable coin", "Spar", "Clan coin"
        });
        // armorSlotList has the same five elements as armorSlots but is a different array object.
        // accessorySlotList, on the next statement, leaves out the weapon, so accessorySlotList[i]
        // equals accessorySlots[i + 1]: index 0 is necklace.
        ninja_Text.armorSlotList = (new String[] {
            ninja_Text.bracelet, ninja_Text.shirt, ninja_Text.belt, ninja_Text.pants, ninja_Text.shoes
        });
        ninja_Text.accessorySlotList = (new String[] {
            ninja_Text.necklace, ninja_Text.ring, ninja_Text.gem, ninja_Text.badge
        });
        ninja_Text.goldTypes = (new String[] {
            "Gold", "Untradeable Gold"
        });
        // The units run from largest to smallest, with "min" abbreviated and "seconds" plural, so
        // the array holds six distinct spellings rather than one consistent form.
        ninja_Text.timeUnits = (new String[] {
            "month", "week", "day", "hour", "min", "seconds"
        });
        // craftingTabs has ten entries. blacksmithTabs, with eight, and enhanceTabs, with four,
        // cover overlapping subsets in a different order, so a tab index is only meaningful within
        // its own array.
        ninja_Text.craftingTabs = (new String[] {
            "Combine Gem", "Enhance", "Enhance Seal", "Decompose Enhance", "Move gear", "Inlay Crystal", "Decompose Crystal", "Combine Disguise", "Decompose Disguise", "Refine"
        });
        // Only discountLabels[2] carries a marker, for the number of purchases left. The other
        // three entries are used as written.
        ninja_Text.discountLabels = (new String[] {
            "Old price: ", "New price: ", "Remaining: # purchases", "Out of stock"
        });
        ninja_Text.untrengthenNotice = (new String[] {
            "- After untrengthen gear", "will be back to initial state"
        });
        ninja_Text.marketZones = (new String[] {
            "Gold Zone", "Locked gold", "Silver zone", "Clan", "Cheap price"
        });
        ninja_Text.buySell = (new String[] {
            "Buy", "Sell"
        });
        ninja_Text.distanceLabels = (new String[] {
            "near", "timeout"
        });
        // Of the ten entries, indices 7 to 9 are empty, and "Seashells" appears at both index 3
        // and index 5, so text alone cannot tell those positions apart.
        ninja_Text.seashellGameLabels = (new String[] {
            "Available seashells:", "Bet lvl: ", "Start", "Seashells", "Rewards", "Seashells", "Continue", "", "", ""
        });
        ninja_Text.blessingLabels = (new String[] {
            "Blessings", "Start"
        });
        ninja_Text.areaNames = (new String[] {
            "Area", "(crowded)", "(full)"
        });
        // groupLabels has 14 entries. The last is a complete sentence rather than a label, and
        // index 10 repeats the "Add friend" wording found elsewhere.
        ninja_Text.groupLabels = (new String[] {
            "Group", "Find Group", "Create Group", "Name:", "Class:", "lvl:", "Leave Group", "Block Group", "Stone out", "Transfer", "Add friend", "View info", "Chat", "You are not currently in the group."
        });
        // skillLabels has 11 entries, each ending in a colon and space except index 1. A value can
        // therefore be appended directly to most of them.
        ninja_Text.skillLabels = (new String[] {
            "Remaining points:", "Points", "Skill: ", "Required lvl: ", "Highest lvl: ", "Current lvl: ", "Next lvl: ", "Mp used: ", "Casting time: ", "Attack distance: ", "Maximum target: "
        });
        ninja_Text.lastRemaining = (new String[] {
            "Last: ", "Remaining: "
        });
        ninja_Text.clanTabs = (new String[] {
            "Info", "Member", "Item", "Skills", "View log"
        });
        ninja_Text.deathOptions = (new String[] {
            "Stay still", "Back to the village", "Back", "Revive"
        });
        // autoOptions lists 12 toggles in a fixed order. Reordering them moves every later index.
        ninja_Text.autoOptions = (new String[] {
            "Use apple while HP is still remain", "Use apple while MP is still remain", "Attack range", "Use support moves", "Use food", "Use locked gold to recovery", "Auto drink alcohol", "Auto merge stone (over 50%)", "Auto return to the death point", "Auto clean the trash", "Avoid demon beast", "Auto follow captain"
        });
        // Each hint is one long string split into lines by \n. In the first, the suggested shares
        // add up to 35 + 20 + 10 + 35 = 100 percent, and in the second, which leaves out Strength,
        // to 20 + 40 + 40 = 100. Both end with the same 2.500 Crit note.
        ninja_Text.potentialHints = (new String[] {
            "Strength: Increase Attack (suggested increase 35%)\nChakra: Increase Attack,Crit, HP, MP, Dodge (suggested increase 20%)\nMp c\u01a1 b\u1ea3n: Increase MP (suggested increase 10%)\nBasic HP: Increase HP (suggested increase 35%).\nNote: Crit points is only up to 2.500, if it exceeds 2.500, every 1 Crit point will increase 2 Attack points", "Do not use Strength to do Attack\nChakra: Increase Attack,Crit, HP, MP, Dodge (suggested increase 20%)\nBasic MP: Increase MP and Attack (suggested increase 40%)\nBasic HP: Increase HP (suggested increase 40%).\nNote: Crit points is only up to 2.500, if it exceeds 2.500, every 1 Crit point will increase 2 Attack points"
        });
        ninja_Text.settingsTabs = (new String[] {
            "Auto", "Pick up", "Skill", "System", "Shortcut"
        });
        // hokagePoints lists ten entries in the same slot order as equipmentSlots: bracer, weapon,
        // clothes, necklace, belt, ring, pants, pendant, shoes, badge.
        ninja_Text.hokagePoints = (new String[] {
            "Bracer Hokage points", "Weapon Hokage points", "Clothes Hokage points", "Necklace Hokage points", "Belt Hokage points", "Ring Hokage points", "Pants Hokage points", "Jade Pendant Hokage points", "Shoes Hokage points", "Badge Hokage points"
        });
        // The first eight entries name chat channels and the last six are sound and lag options,
        // 14 in total, so the channel names occupy indices 0 to 7.
        ninja_Text.chatSettings = (new String[] {
            "Nearby", "World", "Cross-Server", "System", "Clan", "Group", "Private", "Class", "Mute your own sound", "Reduce chat lag", "Mute World sound", "Background music", "Mute Clan sound", "Effect sound"
        });
        ninja_Text.topRankings = (new String[] {
            "Top-classed kid", "Practice", "Rich kid", "Most recharging"
        });
        ninja_Text.weeklyRankings = (new String[] {
            "Property", "Attendance", "Enhance", "Contribution"
        });
        ninja_Text.disguiseTabs = (new String[] {
            "Disguise", "Mount", "Disguise"
        });
        ninja_Text.playerInfoColumns = (new String[] {
            "Name", "lvl", "Class", "lvl PK", "Wealthy points", "Cape", "attendance"
        });
        ninja_Text.blankOctet = (new String[] {
            "", "", "", "", "", "", "", ""
        });
        // systemMenu must be assigned before gameMenu, which reads entries 1 and 3 from it.
        // Reordering these statements would make gameMenu copy whatever systemMenu held before
        // this call.
        ninja_Text.systemMenu = (new String[] {
            "Delete", "Keyboard", "Fanpage", "Settings", "Music", "Log out"
        });
        ninja_Text.npcShops = (new String[] {
            "Medicine", "Misc", "Food court", "Peerless Building", "Weapon", "Clothes", "Accessory", "Chest", "Weapon (Undefined Class)", "Wild Training Master", "Treasure Chest", "Trade", "Exchange Spar", "Blessings", "Table of ranking", "Giftcode"
        });
        // Two entries are copied from systemMenu at the moment this array is built, giving
        // {"Event", "Settings", "Get gifts", "Change Account", "Keyboard", "Exit"}. A later change
        // to systemMenu does not update gameMenu.
        ninja_Text.gameMenu = (new String[] {
            ninja_Text.event, ninja_Text.systemMenu[3], "Get gifts", "Change Account", ninja_Text.systemMenu[1], "Exit"
        });
        // The level in each filter is the index plus two: gemFilters[0] reads lvl 2 and
        // gemFilters[10] reads lvl 12.
        ninja_Text.gemFilters = (new String[] {
            "Below lvl 2 Gem", "Below lvl 3 Gem", "Below lvl 4 Gem", "Below lvl 5 Gem", "Below lvl 6 Gem", "Below lvl 7 Gem", "Below lvl 8 Gem", "Below lvl 9 Gem", "Below lvl 10 Gem", "Below lvl 11 Gem", "Below lvl 12 Gem"
        });
        // singleBlank, singleBlankSlot, blankEntry, blankLine and blankLabel are five separate
        // one-element arrays that each hold an empty string. Being distinct objects, they can be
        // written independently.
        ninja_Text.singleBlank = (new String[] {
            ""
        });
        ninja_Text.scratchCardLabels = (new String[] {
            "Please enter scratch card info", "ID:", "S\u1ed1 serial:", "Recharge amount", "Operator:"
        });
        ninja_Text.autoCollectOptions = (new String[] {
            "Auto collect item:", "Collect Gem", "Collect all gear", "Collect event item", "Collect other item", "Collect valuable item"
        });
        ninja_Text.secretSkill = (new String[] {
            "Secret", "skill"
        });
        ninja_Text.battlefield = (new String[] {
            "Battlefield"
        });
        ninja_Text.villageFilter = (new String[] {
            "All", "Stone Village", "Leaf Village"
        });
        // goldAmounts[i] reads (i + 1) × 100 Gold, so index 2 is "300 Gold". The amounts exist
        // only as text.
        ninja_Text.goldAmounts = (new String[] {
            "100 Gold", "200 Gold", "300 Gold", "400 Gold", "500 Gold"
        });
        ninja_Text.sparExchangeTabs = (new String[] {
            "Exchange Spar", "Gear"
        });
        ninja_Text.clanSkillTabs = (new String[] {
            "Points", "Attack", "Defense"
        });
        ninja_Text.changeSecretSkill = (new String[] {
            "Change Secret Skill"
        });
        ninja_Text.relationTabs = (new String[] {
            "Teammate", "Friend", "Enemy"
        });
        ninja_Text.coinTab = (new String[] {
            "Coin"
        });
        ninja_Text.handoverItem = (new String[] {
            "Handover Item"
        });
        ninja_Text.taskTabs = (new String[] {
            "Tasks", "Subtasks"
        });
        ninja_Text.teamTabs = (new String[] {
            "Private group", "Find group", "Nearby"
        });
        ninja_Text.preliminary = (new String[] {
            "Preliminary"
        });
        ninja_Text.paymentMethods = (new String[] {
            "Google", "Top up card"
        });
        ninja_Text.singleBlankSlot = (new String[] {
            ""
        });
        // refineRequirements spans two source lines and holds ten entries, the last one empty. For
        // the first five, both counts equal 5 × (index + 1), so index 3 reads "Need 20 vitalities,
        // 20 medicines".
        ninja_Text.refineRequirements = (new String[] {
            "Need 5 vitalities, 5 medicines", "Need 10 vitalities, 10 medicines", "Need 15 vitalities, 15 medicines", "Need 20 vitalities, 20 medicines", "Need 25 vitalities, 25 medicines", "Need 50 vitalities, 5 Iron Sand Stones", "Need 35 vitalities, 5 Infinity Stones", "Need 35 vitalities, 5 Gemstones", 
            "Need 35 vitalities, 5 Red Stones", ""
        });
        ninja_Text.kageNames = (new String[] {
            "Kazekage", "Mizukage", "Tsuchikage", "Sage"
        });
        // blankPair, emptyPair, blankCouple and emptyCouple are four separate two-element arrays
        // of empty strings, so filling one leaves the others blank.
        ninja_Text.blankPair = (new String[] {
            "", ""
        });
        ninja_Text.ninjaNames = (new String[] {
            "Uchiha Sasuke", "Nara Shikamaru", "Inuzuka Kiba", "Hyuga Neji", "Uzumaki Naruto", "Haruno Sakura", "Yamanaka Ino", "Hyuga Hinata", "Tenten"
        });
        ninja_Text.appleTopUp = (new String[] {
            "Apple", "Top up card"
        });
        // youngTitlesAlt and greatTitlesAlt, further down, have the same contents as these pairs
        // but are different arrays. masterTitles uses one word for both genders.
        ninja_Text.youngTitles = (new String[] {
            "Young Miss", "Young Mister"
        });
        ninja_Text.youngTitlesAlt = (new String[] {
            "Young Miss", "Young Mister"
        });
        ninja_Text.greatTitles = (new String[] {
            "Great Sister", "Great Brother"
        });
        ninja_Text.greatTitlesAlt = (new String[] {
            "Great Sister", "Great Brother"
        });
        ninja_Text.siblingTitles = (new String[] {
            "sister", "brother"
        });
        ninja_Text.masterTitles = (new String[] {
            "master", "master"
        });
        // mainMenu has 15 entries and contains both "Setting" at index 2 and "Settings" at index
        // 12. Matching on text would not tell those two entries apart by their meaning.
        ninja_Text.mainMenu = (new String[] {
            "Image quality", "Erase data", "Setting", "Homepage", "Fanpage", "Log out", "End game", "Tasks", "Team", "Relationship", "Clan", "Gifts", "Settings", "Change Character", "Protect Account"
        });
        ninja_Text.titlePetTabs = (new String[] {
            "Title", "Pets"
        });
        ninja_Text.crystalTypes = (new String[] {
            "Untradeable Crystal", "Tradeble Crystal"
        });
        ninja_Text.characterBackupTabs = (new String[] {
            "Character", "Backup"
        });
        // Index 0 is Monday and index 6 is Sunday.
        ninja_Text.weekdays = (new String[] {
            "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"
        });
        ninja_Text.welfareTabs = (new String[] {
            "Daily Online", "7 day online", "Level up", "Achievement", "Daily spending", "Weekly spending"
        });
        ninja_Text.activityTabs = (new String[] {
            "Activities", "Notifications", "Guide"
        });
        ninja_Text.guideTopics = (new String[] {
            "Food", "Cloak", "Costume", "Item chest", "Enhance", "Enchase Crystal", "Merge mount skin", "Seal enhancement", "Refine"
        });
        ninja_Text.rankingEventTabs = (new String[] {
            "Top Race", "Event", "Top of week", "Rewards"
        });
        // Indices 3 and 4 hold the same text, so only their position tells those two tabs apart.
        // disguiseTabs, disguiseDisplayModes and activityNames also repeat entries.
        ninja_Text.rechargeEventTabs = (new String[] {
            "Daily recharge", "Wheel", "Non-stop recharge", "Single recharge", "Single recharge"
        });
        ninja_Text.cardTabs = (new String[] {
            "Monthly card", "Permanent card", "Full package"
        });
        ninja_Text.investmentTabs = (new String[] {
            "Knight card", "Noble card", "Gift for all"
        });
        // The last tab label contains \n, so it spans two lines wherever it is shown.
        ninja_Text.rankEventTabs = (new String[] {
            "Recharge rank", "Common rank", "Full package", "Time\nwheel rolling"
        });
        ninja_Text.treasureTabs = (new String[] {
            "Treasure chest", "Make"
        });
        ninja_Text.flagNames = (new String[] {
            "Yellow flag", "Green flag", "Red flag"
        });
        ninja_Text.periodicRankings = (new String[] {
            "Property (weekly)", "Attendance (weekly)", "Enhance (weekly)", "Contribution (weekly)", "Ring (monthly)"
        });
        // Each tier's multiplier is ten times one more than its index: index 0 reads 10x and index
        // 4 reads 50x.
        ninja_Text.bestPlayerTiers = (new String[] {
            "Best player 10x", "Best player 20x", "Best player 30x", "Best player 40x", "Best player 50x"
        });
        // activityNames has nine entries. "Deadly Arena" appears at indices 3 and 4, and index 8
        // is empty.
        ninja_Text.activityNames = (new String[] {
            "Lattern Charade", "Perenial Beasts", "Ancient Tomb", "Deadly Arena", "Deadly Arena", "Territory War", "Weekend Fishing", "Climb Sun Mountain", ""
        });
        ninja_Text.configTabs = (new String[] {
            "Configuration", "Optimization", "Resolution", "Language"
        });
        // The first five entries each name a width by height, and the sixth is a prompt rather
        // than a size. Index 5 cannot be read as a resolution.
        ninja_Text.resolutions = (new String[] {
            "Resolution 400x240", "Resolution 800x480", "Resolution 960x640", "Resolution 1024x600", "Resolution 1200x720", "Click to change screen size"
        });
        // Entry 0 is the title, entry 1 the prompt shown for turning wide angle off, and entry 2
        // the prompt for turning it on.
        ninja_Text.wideAngleLabels = (new String[] {
            "Wide angle", "Disabling wide angle requires data reloading. Do you agree to reload data?", "Enabling wide angle requires data reloading, image will be lost down sized when playing with wide angle (only suitable for large resolution screens) Do you agree to reload the data?"
        });
        ninja_Text.serverTags = (new String[] {
            "LAST TIME", "NEW", "HOT"
        });
        // The potion levels descend from 60 at index 0 to 10 at index 6.
        ninja_Text.hpPotionOptions = (new String[] {
            "Uses lvl 60 HP potion", "Uses lvl 55 HP potion", "Uses lvl 50 HP potion", "Uses lvl 40 HP potion", "Uses lvl 30 HP potion", "Use lvl 20 HP potion", "Use lvl 10 HP potion"
        });
        // The ranges are stored as text in ascending order, and the last entry, "Unlimited", is
        // not a number.
        ninja_Text.attackRangeOptions = (new String[] {
            "100", "150", "200", "250", "300", "400", "500", "600", "Unlimited"
        });
        // The first five bindings are cells numbered 1 to 5 at indices 0 to 4, and the rest are
        // movement and interface actions, 14 entries in all.
        ninja_Text.keyBindings = (new String[] {
            "Cell number 1", "Cell number 2", "Cell number 3", "Cell number 4", "Cell number 5", "Move up", "Move down", "Move left", "Move right", "Change target", "Turn on/off auto attack", "Open bag", "Inventory", "Chat"
        });
        // Of the nine entries, index i names stone level i + 2 in its text, so index 0 reads lvl 2
        // and index 8 reads lvl 10.
        ninja_Text.stoneBelowFilters = (new String[] {
            "Stone lvl 2 and below", "Stone lvl 3 and below", "Stone lvl 4 and below", "Stone lvl 5 and below", "Stone lvl 6 and below", "Stone lvl 7 and below", " Stone lvl 8 and below", "Skip lvl 9 and below", "Stone lvl 10 and below"
        });
        ninja_Text.eventRewardTabs = (new String[] {
            "event", "Rewards"
        });
        // Index 0 collects everything. For indices 1 to 10 the level named in the text is the
        // index plus one, and index 11 is the single "only lvl 12" option, 12 entries in total.
        ninja_Text.stoneCollectFilters = (new String[] {
            "Collect all stones", "Collect stones lvl 2 and up", "Collect stones lvl 3 and up", "Collect stones lvl 4 and up", "Collect stones lvl 5 and up", "Collect stones lvl 6 and up", "Collect stones lvl 7 and up", "Collect stones lvl 8 and up", "Collect stones lvl 9 and up", "Collect stones lvl 10 and up", "Collect stones lvl 11 and up", "Only Collect stone lvl 12"
        });
        // After "All" at index 0, index k reads "Below k + 1 lines", so index 14 reads "Below 15
        // lines".
        ninja_Text.lineFilters = (new String[] {
            "All", "Below 2 lines", "Below 3 lines", "Below 4 lines", "Below 5 lines", "Below 6 lines", "Below 7 lines", "Below 8 lines", "Below 9 lines", "Below 10 lines", "Below 11 lines", "Below 12 lines", "Below 13 lines", "Below 14 lines", "Below 15 lines"
        });
        ninja_Text.accumulative = (new String[] {
            "Accumulative"
        });
        ninja_Text.medicineTab = (new String[] {
            "Medicine"
        });
        // medicineRequirements has nine entries for levels 1 to 9, one fewer than
        // refineRequirements, which ends with an extra empty entry.
        ninja_Text.medicineRequirements = (new String[] {
            "(Lvl 1 requirement) lvl 1 medicine", "(Lvl 2 requirement) lvl 2 medicine", "(Lvl 3 requirement) lvl 3 medicine", "(Lvl 4 requirement) Lvl 4 medicine", "(Lvl 5 requirement) lvl 5 medicine", "(Lvl 6 requirement) Iron Sand Gem", "(Lvl 7 requirement) Infinity Gem", "(Lvl 8 requirement) Gemstone", "(Lvl 9 requirement) Red Gem"
        });
        ninja_Text.emptyPair = (new String[] {
            "", ""
        });
        ninja_Text.blankCouple = (new String[] {
            "", ""
        });
        ninja_Text.emptyCouple = (new String[] {
            "", ""
        });
        // The six entries hold identical text, so the slots can only be told apart by index.
        ninja_Text.unopenedSlots = (new String[] {
            "Un opened", "Un opened", "Un opened", "Un opened", "Un opened", "Un opened"
        });
        ninja_Text.sealExchangeTabs = (new String[] {
            "Change seal", "Gear"
        });
        // The marker in the first entry stands for the update size or name, and the sentence
        // continues in the second entry.
        ninja_Text.updateDataNotice = (new String[] {
            "Update data #. Please connect", "to the Internet before starting to download."
        });
        ninja_Text.connectFailedLines = (new String[] {
            "Unable to connect to the server.", "Internet connection problem or", "the server is under maintenance."
        });
        // Index 0 keeps hanging up continuously, index 1 is 30 minutes, and from index 2 on the
        // hours equal the index minus one, so index 4 reads 3 hours.
        ninja_Text.hangOptions = (new String[] {
            "- Hang up continuously", "- Restart after 30 min while hanging", "- Restart after 1 hour while hanging", "- Restart after 2 hours while hanging", "- Restart after 3 hours while hanging", "- Restart after 4 hours while hanging", "- Restart after 5 hours while hanging"
        });
        ninja_Text.companionTabs = (new String[] {
            "Cloak", "Common mount", "Pet", "Seal"
        });
        ninja_Text.masterTabs = (new String[] {
            "Find a master", "Tasks"
        });
        ninja_Text.foodMiscTabs = (new String[] {
            "Food", "Misc"
        });
        ninja_Text.blacksmithTabs = (new String[] {
            "Enhance", "Teleport", "Inlay Crystal", "Decompose Crystal", "Combine Disguise", "Decompose Disguise", "Enhance Seal", "Refine"
        });
        ninja_Text.weeklyRewards = (new String[] {
            "Get weekly rewards"
        });
        ninja_Text.quickTravel = (new String[] {
            "Quick travel among villages"
        });
        // The level in each entry equals 10 + 5 × index, so index 6 reads lvl 40. The values exist
        // only as text.
        ninja_Text.dungeonList = (new String[] {
            "Training ground (lvl 10)", "Mysterious Cave (lvl 15)", "Ancient tomb (lvl 20)", "Pass Clans Challenge (lvl 25)", "Deadly Arena (lvl 30)", "Climb Sun Mountain (lvl 35)", "Climb Infinity tower (lvl 40)"
        });
        ninja_Text.questTypes = (new String[] {
            "Repeatable quest", "Demon Beast capture quest", "Routine", "Colored lantern quest"
        });
        ninja_Text.disguiseCraftTabs = (new String[] {
            "Combine Disguise", "Decompose Disguise"
        });
        ninja_Text.blankEntry = (new String[] {
            ""
        });
        ninja_Text.blankLine = (new String[] {
            ""
        });
        ninja_Text.blankLabel = (new String[] {
            ""
        });
        // Each exchange cost pairs a coin amount at index 0 with a gold amount at index 1:
        // 50.000.000 coin or 1.000 Gold here, and 30.000.000 coin or 500 Gold in lowExchangeCosts.
        ninja_Text.highExchangeCosts = (new String[] {
            "50.000.000 Untradeable coin", "1.000 Gold"
        });
        ninja_Text.lowExchangeCosts = (new String[] {
            "30.000.000 Untradeable coin", "500 Gold"
        });
        ninja_Text.screenModes = (new String[] {
            "- Standard Screen", "- Light Screen", "- Black Screen"
        });
        ninja_Text.discipleRequest = (new String[] {
            "Please accept me as your disciple"
        });
        ninja_Text.masterNames = (new String[] {
            "Sora", "Inuzuka", "Yamato", "Karu", "Kikunojou", "Kuranai", "Haruna", "Tamanaka", "Yakomo"
        });
        // Entries 1 and 2 hold the same text, so the four display modes show only three distinct
        // wordings.
        ninja_Text.disguiseDisplayModes = (new String[] {
            "Default", "Hide Disguise", "Hide Disguise", "Hide Disguise and Disguise"
        });
        ninja_Text.noOpen = (new String[] {
            "No", "Open"
        });
        ninja_Text.fontNames = (new String[] {
            "Default font", "Bold font", "Fine font", "Curvy font", "Floating font", "Classic font"
        });
        ninja_Text.moveModes = (new String[] {
            "Regular Move", "Flexible Move", "Move by click"
        });
        ninja_Text.enhanceTabs = (new String[] {
            "Enhance", "Teleport", "Inlay Crystal", "Decompose Crystal"
        });
        ninja_Text.mountSkinTabs = (new String[] {
            "Merge mount skin", "Detach mount skin", "Seal enhancement", "Teleport"
        });
        ninja_Text.gemTabs = (new String[] {
            "Iron Sand", "Infinity", "Red", "GemGem", "Decompose Gem"
        });
        ninja_Text.boosters = (new String[] {
            "Stamina Booster", "HP Booster", "Resistance Booster", "Agility Booster"
        });
        // The first five defense types follow the element order, and the remaining five are
        // non-elemental, ten entries in all.
        ninja_Text.defenseTypes = (new String[] {
            "Thunder Defense", "Poison Defense", "Ice Defense", "Fire Defense", "Wind Defense", "Invisible Defense", "Dodge Defense", "Reflect Defense", "Recover Defense", "Magic Defense"
        });
        ninja_Text.harvestActions = (new String[] {
            "Harvest", "One-click Harvest", "Fast Harvest", "Upgrade"
        });
        // The first three filters are top-level. The other 14 begin with a space, a dash and a
        // space, which is part of each stored string.
        ninja_Text.itemFilters = (new String[] {
            "All", "All Stones", "All Equipment", " - Weapon", " - Necklace", " - Ring", " - Gem", " - Badge", " - Hat", " - Shirt", " - Belt", " - Pants", " - Shoes", " - Command", " - Seashells", " - Crystal", " - Other"
        });
        ninja_Text.firstRechargeTiers = (new String[] {
            "Recharge any value and receive immediately", "Recharge reaching 100 gold milestone and receive immediately", "Recharge reaching 200 gold milestone and receive immediately"
        });
        ninja_Text.voteGame = (new String[] {
            "Vote Game"
        });
        // Index 0 reads "Not available", so the four named weapons occupy indices 1 to 4. This is
        // the last single-row array assigned before the two-row guide table.
        ninja_Text.weaponNames = (new String[] {
            "Not available", "Monster-subduing precious rod", "Nine-tooth spike-rake", "Ruyi jingu bang", "The nine verse of the shakujo"
        });
        // A two-row table where each row holds four entries. The first row is the topic titles and
        // the second the matching body texts, so an index taken in one row lines up with the same
        // index in the other. Body texts 0 and 2 embed style markers from ninja_TextStyle
        // around their headings, and those are evaluated once here. Body text 3 is empty.
        ninja_Text.guideTexts = (new String[][] {
            {
                "Equipment", "Cloak, Common mount, Pet, Mount skin", "Stat", "Unlocked silver, Locked gold"
            }, {
                ninja_Colors.colorYellowKey() + "- UPGRAE:\n" + ninja_Colors.colorWhiteKey()
                + "+ Select the equipment element according to \"Hidden stats activation\" and you should divide each set depending on the purpose of use.\n+ Prioritize to enhance the green or purple equipment.\n+ Prioritize weapon enhancement before other equipment and enhance according to the \"Enhancement activation\" milestones of each equipment.\n* Fully participate enough features and activities of the game to be able to find related materials in the most optimal way.\n"
                + ninja_Colors.colorYellowKey() + "- CRYSTAL:\n" + ninja_Colors.colorWhiteKey()
                + "+ Diamond: All elements resistance\n+ Amber: Increase attack point\n+ Jade: Increase Evasion\n+ Ruby: Increase HP\n+ Aquamarine: Increase accuracy\n+ Quartz: Recover HP\n+ Emerald: Critical\n+ Sapphire: Damage reduction (both human and monster)\n *Crystal source: Tower climbing, cross server of 4th Great shinobi war, Silver Wheel, Gifts in \"Benefit\".",
                "- CLOAK: You should buy cloak according to the highest richness points the character has.\n- COMMON MOUNT: Prioritize common mount that has life steal stats and the same weapon element.\n- PET: You should accumulate crystalstone 1 time to buy \"eagles\", then you can participate in-game events to get stronger pets.\n- MOUNT SKIN: Prioritize mount skin with high chakra stats first, then other stats.\n* You can purchase it with crystalstones from NPC Tobirama at Konoha School\n*Crystalstone source: Redeem attendance points, Top 16 of Survival Arena, Open lucky bag,  Exchange crystalstone items, Purchase on the market, Gold and locked gold shop, Gifts in \"Benefit\", Clan activity",
                ninja_Colors.colorYellowKey() + "1.MAIN STATS\n" + ninja_Colors.colorWhiteKey()
                + "- Ignore resistance: \n+  Ignore all enemy\u2019s resistances\n+ For example: Ignoring 3% resistances means there is a 3% chance of ignoring all enemy\u2019s resistances (all enemy\u2019s resistances).",
                ""
            }
        });
    }

}

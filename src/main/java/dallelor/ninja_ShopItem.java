package dallelor;

import java.io.IOException;

/**
 * Shop entry read from a message; strings start empty so an unread entry never holds null names.
 */
public final class ninja_ShopItem {
	public int id;
	public String name;
	public String description;
	public String iconPath;
	public int goldPrice;
	public int silverPrice;
	public int gemPrice;
	public int pointPrice;
	public long expireTime;
	public boolean isNew;
	public int sortOrder;
	public ninja_Item attributes;
	/** Icon, kind and drawing layers of the entry in the loaded shop table (ninja_Game.shopTable). */
	public short iconId;
	public byte type;
	public ninja_ShopItemFrame[][] frames;

	public ninja_ShopItem() {
		name = "";
		description = "";
		iconPath = "";
	}

	/**
	 * Fields must be read in exactly this order to match the message layout.
	 */
	public final void readFrom(ninja_Message message) throws IOException {
		this.id = message.reader.readShort();
		this.isNew = message.reader.readBoolean();
		this.name = message.reader.readUTF();
		this.description = message.reader.readUTF();
		this.iconPath = message.reader.readUTF();
		this.goldPrice = message.reader.readInt();
		this.silverPrice = message.reader.readInt();
		this.gemPrice = message.reader.readInt();
		this.pointPrice = message.reader.readInt();
		this.expireTime = message.reader.readLong();
		this.sortOrder = message.reader.readInt();
		ninja_Item tab = new ninja_Item();
		tab.read(message);
		// The attached item is kept only when its template id is not negative.
		if (tab.templateId >= 0) {
			this.attributes = tab;
		}
	}

	/**
	 * Returns the first positive value among gold, silver, gem, points and expiry.
	 */
	private long getBestPrice() {
		if (goldPrice > 0) {
			return goldPrice;
		}
		if (silverPrice > 0) {
			return silverPrice;
		}
		if (gemPrice > 0) {
			return gemPrice;
		}
		if (pointPrice > 0) {
			return pointPrice;
		}
		if (expireTime > 0) {
			return expireTime;
		}
		return 0L;
	}

	/** Sold in the shop: it has a price (the dialog then shows the price rows and the buy button). */
	public final boolean isShopItem() {
		return getBestPrice() > 0;
	}

	public final boolean isAvailable() {
		return attributes != null || getBestPrice() > 0;
	}
}

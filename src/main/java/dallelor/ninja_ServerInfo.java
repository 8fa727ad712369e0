package dallelor;

/**
 * One game server of the server list: where it is, its name, its tag and its last known status.
 */
public class ninja_ServerInfo {
	public short id;
	public String name;
	public String host;
	public int port;
	/** The group tag the server select popup sorts by ("" when none). */
	public String tag = "";
	/** The status text, set by ninja_ServerPingTask. */
	public String status;

	/** The server's row in the server list: its name, its tag in brackets and its status. */
	public final String getDisplayName() {
		String text = this.name;
		if (this.tag.length() > 0) {
			text = text + " [" + this.tag + "]";
		}
		if (this.status != null) {
			text = text + " - " + this.status;
		}
		return text;
	}

	public final ninja_ServerInfo copy() {
		ninja_ServerInfo copy = new ninja_ServerInfo();
		copy.id = this.id;
		copy.name = this.name;
		copy.host = this.host;
		copy.port = this.port;
		copy.tag = this.tag;
		copy.status = this.status;
		return copy;
	}
}

package stubs;

/** Stand-in servers' entry point: starts the portal (HTTP) and the game server (TCP) together. */
public final class StandIn {
	public static void main(String[] args) throws Exception {
		Portal.start();
		GameServer game = new GameServer(StandInWorld.GAME_PORT);
		game.start();
		System.out.println("stand-in game server on " + StandInWorld.HOST + ":" + game.port());
		System.out.println("start the client with -Dportal=http://" + StandInWorld.HOST + ":" + Portal.PORT + "/");
		Thread.currentThread().join();
	}
}

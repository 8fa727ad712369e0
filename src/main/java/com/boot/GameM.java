/*
 * Static entry points that work on the single ninja_Game instance: they fetch it, attach the app
 * and SDK listeners to it, and start play by first initialising and then starting the GameScr
 * instance.
 */
package com.boot;

import core.listener.AppEventListener;
import core.listener.SDKEventListener;

import dallelor.GameScr;
import dallelor.ninja_Game;

public class GameM extends ninja_Game {

	public static ninja_Game isFrozen() {
		return ninja_Game.getInstance();
	}
	
	public static void initEngine() {
		ninja_Game.getInstance();
	}

	public static void setAppEventListener(AppEventListener sdk) {
		ninja_Game.getInstance().appEventListener = sdk;
	}

	public static void setSdkEventListener(SDKEventListener sdk) {
		ninja_Game.getInstance().sdkEventListener = sdk;
	}

	public static void startGame() {
		GameScr.getInstance().init();
		GameScr.getInstance().start();
	}
	
	public static String getGameName() {
		return "NinjaOrigin";
	}
}

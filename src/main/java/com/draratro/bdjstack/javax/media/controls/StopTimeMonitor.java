/*
 * Relays a stop-time event to the one player registered at construction: stopAtTimeEvent sends an
 * action through a listener manager, and the action stops that player. After dispose the manager
 * is null, so any later event is ignored.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractPlayer;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import javax.media.Clock;

public class StopTimeMonitor implements StopAtTimeControl {
	private ListenerManager lm = new ListenerManager(false, 18);
	private AbstractPlayer player;

	public StopTimeMonitor(AbstractPlayer player) {
		lm.addListener(player);
		this.player = player;
	}

	public void dispose() {
		if (lm != null) {
			lm.removeListener(player);
			lm.dispose();
			lm = null;
			player = null;
		}
	}

	/**
	 * StopAtTimeActionを呼び出し、プレイヤを停止する
	 */
	public void stopAtTimeEvent() {
		if (lm != null) {
			lm.call(new StopAtTimeAction());
		}
	}

	/**
	 * プレイヤを停止
	 */
	private static class StopAtTimeAction implements Action {
		public void doIt(Object listener) {
			AbstractPlayer player = ((AbstractPlayer) listener);

			player.stopAtTime();
			// Clearing the stop time with Clock.RESET after stopping keeps the same time from
			// triggering a second stop.
			player.setStopTime(Clock.RESET);
		}
	}
}

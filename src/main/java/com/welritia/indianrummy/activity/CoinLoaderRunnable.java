/*
 * Logs a message and shows it in the progress loader of a Coin_per screen.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class CoinLoaderRunnable implements Runnable {
	final Coin_per coinPer;
	final String message;

	CoinLoaderRunnable(Coin_per coinPer, String message) {
		this.coinPer = coinPer;
		this.message = message;
	}

	@Override
	public void run() {
		Logger.log("Coin_per", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
		// Concatenating with "" passes the text "null" for a null message.
		coinPer.progress.show("" + message);
	}
}

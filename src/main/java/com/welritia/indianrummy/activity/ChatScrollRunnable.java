/*
 * Scrolls the chat history list to its last item by selecting the adapter's current count minus
 * one.
 */
package com.welritia.indianrummy.activity;

class ChatScrollRunnable implements Runnable
{
	final Chat_screen chatScreen;

	ChatScrollRunnable(Chat_screen chatScreen)
	{
		this.chatScreen = chatScreen;
	}

	public void run()
	{
		chatScreen.historyList.setSelection(chatScreen.messageAdapter.getCount() - 1);
	}
}

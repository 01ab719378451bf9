/*
 * Loops while keyboard.repeatStopped stays false, posting message 200 to deleteHandler and then
 * sleeping 100 ms, so deletion repeats ten times a second until release.
 */
package com.brinolin.klb.keyboard;

import android.os.Message;

final class DeleteRepeatThread extends Thread {
	final SecureKeyboard keyboard;
	
	DeleteRepeatThread(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	public final void run() {
		while (!keyboard.repeatStopped) {
			Message message = keyboard.deleteHandler.obtainMessage(200);
			keyboard.deleteHandler.sendMessage(message);
			try {
				// The first message is posted before this sleep, so the delete happens on press.
				// An interruption is ignored and the loop just checks the flag again.
				Thread.sleep(100L);
			} catch (InterruptedException ex) {
			}
		}
	}
}

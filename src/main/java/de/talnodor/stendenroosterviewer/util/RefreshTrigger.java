/*
 * Refresh callback: trigger runs the subclass's onTrigger on the calling thread.
 */
package de.talnodor.stendenroosterviewer.util;

public abstract class RefreshTrigger {

	public void trigger () {
		onTrigger ();
	}
	
	protected abstract void onTrigger ();
}

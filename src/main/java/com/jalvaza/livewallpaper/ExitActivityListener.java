/*
 * Dialog listener that finishes the given MainActivity, whichever button index is passed.
 */
package com.jalvaza.livewallpaper;

import android.content.DialogInterface;

class ExitActivityListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	ExitActivityListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.finish();
	}
}

/*
 * Dialog listener calling MainActivity.openShowbz with showbz.apk; an IOException is printed and
 * its text shown as a short toast.
 */
package com.jalvaza.livewallpaper;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.IOException;

class InstallShowbzListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	InstallShowbzListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		try {
			activity.openShowbz("showbz.apk");
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}

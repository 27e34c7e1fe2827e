/*
 * Launcher screen built on the settings activity. As soon as it is created, it asks whether to
 * install the picture store, offering install or exit.
 */
package com.jalvaza.livewallpaper;

import android.app.AlertDialog;
import android.os.Bundle;

import java.io.IOException;

public class MainActivity extends SettingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this).setMessage("是否安装图片商店？")
				.setPositiveButton("安装", new InstallShowbzListener(this))
				.setNegativeButton("退出", new ExitActivityListener(this)).show();
	}

	/**
	 * Passes the name to the inherited extractAndInstall and lets its IOException through to the
	 * caller.
	 */
	public void openShowbz(String fileName) throws IOException {
		extractAndInstall(fileName);
	}
}

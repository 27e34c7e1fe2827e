/*
 * Defines the single no-argument callback that a tap on a sprite runs.
 */
package com.jalvaza.livewallpaper;

/** 点击精灵时执行的动作 */
public interface Action {
	void execute();
}

// Stand-in for the engine's ScreenOrientation.
package org.andengine.b.c;

public enum e {
	PORTRAIT_FIXED
}

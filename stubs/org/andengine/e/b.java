// Stand-in for the engine's OnCreateResourcesCallback.
package org.andengine.e;

public interface b {
	void a();
}

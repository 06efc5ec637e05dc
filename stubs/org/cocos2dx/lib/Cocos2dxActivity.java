// Stand-in for the cocos2d-x engine's activity: a plain Activity that keeps the package name handed to the engine.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public String packageName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}

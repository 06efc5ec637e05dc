// The start: Android's launcher part, under Robolectric. Run with: mvn -q test -Dtest=Launch
package com.gallelor.basketballshooting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	// resolves the manifest's MAIN/LAUNCHER activity and starts it as the launcher does
	static ActivityController<? extends Activity> start() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activity =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Calling visible() attaches the window, so the views get laid out and the printed sizes
		// are real.
		return Robolectric.buildActivity(activity, intent).create().start().resume().visible();
	}

	@Test
	public void run() throws Exception {
		Activity activity = start().get();
		System.out.println("package " + activity.getPackageName() + ", activity " + activity.getLocalClassName());
		print(screen(activity), "");
	}

	// the view that the activity set as its content
	static android.view.View screen(Activity activity) {
		// The content frame holds what setContentView added, which is its child 0.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void print(android.view.View view, String indent) {
		// VISIBLE, INVISIBLE and GONE are 0, 4 and 8, so dividing by 4 gives indexes 0, 1 and 2;
		// for example GONE gives 8 / 4 = 2, which is "gone".
		String[] visibility = {"visible", "invisible", "gone"};
		System.out.println(indent + view.getClass().getSimpleName() + " " + visibility[view.getVisibility() / 4]
				+ " " + view.getWidth() + "x" + view.getHeight());
		// Recurses into group children, indenting two more spaces per level.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}

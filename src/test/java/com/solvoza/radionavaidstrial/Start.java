/*
 * Resolves the launcher activity through the package manager and builds it from the same intent
 * with setup(). It then prints the activity's class name and walks its decor view depth first,
 * printing each button's label in brackets and each other text view's text.
 */
package com.solvoza.radionavaidstrial;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher would, and prints what its main screen shows. Run by name
 * (README); the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// The resolved name is loaded as a class so that Robolectric can build that activity.
		Class<? extends android.app.Activity> activity = Class.forName(info.activityInfo.name)
				.asSubclass(android.app.Activity.class);
		View root = Robolectric.buildActivity(activity, launcher).setup().get().getWindow()
				.getDecorView();
		System.out.println(info.activityInfo.name);
		print(root);
	}

	private static void print(View view) {
		// Button is tested before TextView, since a Button is also a TextView; views that are
		// neither a TextView nor a ViewGroup print nothing.
		if (view instanceof Button)
			System.out.println("[" + ((Button) view).getText() + "]");
		else if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}

/*
 * launch turns the manifest's launcher entry into an intent through the package manager and loads
 * the named class. It then runs the class through Robolectric's setup, which creates, starts,
 * resumes and shows it; the game tests also start their activity this way. The start test lets
 * queued work run, prints the view tree, then draws the decor view into a bitmap written as PNG.
 */
package com.syvorix.guess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvorix.tool.Util;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here: launches the activity of the manifest's launcher
 * entry, prints the views it shows and saves the screen as target/start.png.
 * Run with: mvn test -Dtest=Start (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, which then fails on the next line.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		// Lets work posted during startup run before the screen is read and drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("Started " + activity.getComponentName().flattenToShortString());
		View screen = activity.getWindow().getDecorView();
		print(screen, "");
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			out.write(Util.bmpToByteArray(picture, true));
		}
	}

	private static void print(View view, String indent) {
		// Views without an id carry NO_ID (-1), so only positive ids are looked up by name.
		String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
		System.out.println(indent + view.getClass().getSimpleName() + id
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		// The instanceof test in the condition ends the loop at once for a plain View; each level
		// of depth adds two spaces of indent.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}

// The app's start on this machine: Robolectric stands in for the Android device (with Google services) and system. It
// starts the news API stand-in (stubs/server), launches the manifest's launcher activity (or the
// activity that a VIEW intent of the address given as argument resolves to) as Android would,
// runs the main looper, starts each activity that the app asks for, returns to the one below when
// an activity finishes, and saves every screen it shows under target/screens/. The texts of start.taps (comma-separated) are tapped in turn, one
// whenever a screen has settled.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	public static void main(String[] args) {
		System.setProperty("start.address", args.length > 0 ? args[0] : "");
		org.junit.runner.Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {System.out.println(failure.getTrace());}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		NewsApiServer.startAsProxy();
		// Frames come every 16 ms of the clock, as on a device, so endless animations let it move on.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		Application app = RuntimeEnvironment.getApplication();
		// The device has Google services, whose package GCM registration asks for.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		String address = System.getProperty("start.address", "");
		Intent intent = address.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		String[] taps = System.getProperty("start.taps", "").isEmpty() ? new String[0] : System.getProperty("start.taps").split(",");
		int tapped = 0;
		// The back stack, as the system keeps it: the top activity shows; when it finishes, the one below returns.
		ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
		for (int screen = 1; screen <= 20; screen++) {
			ActivityController<? extends Activity> top = stack.peek();
			if (intent != null && app.getPackageManager().resolveActivity(intent, 0) == null) {
				System.out.println("Left to the system, outside the app: " + intent);
				intent = null;
			}
			if (intent != null) {
				String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
				ActivityController<? extends Activity> next = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
				if (top != null) {
					top.pause().stop();
					if (top.get().isFinishing()) {stack.pop().destroy();}
				}
				stack.push(next);
			} else if (top != null && top.get().isFinishing()) {
				stack.pop().pause().stop().destroy();
				if (stack.isEmpty()) {break;}
				stack.peek().restart().resume();
			} else if (top != null && tapped < taps.length) {
				tap(top.get(), taps[tapped++]);
			} else {
				break;
			}
			ActivityController<? extends Activity> controller = stack.peek();
			intent = null;
			Bitmap frame = null;
			// About 4 s of frames, with time for the app's background requests every sixth frame.
			for (int tick = 0; intent == null && tick < 250; tick++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				frame = draw(controller.get());
				if (tick % 6 == 5) {Thread.sleep(50);}
				intent = shadowOf(app).getNextStartedActivity();
			}
			String name = controller.get().getClass().getSimpleName();
			System.out.println("Activity " + name + " shown: " + save(frame, screen + "-" + name));
		}
	}

	/**
	 * Touches the middle of the first view on screen showing this text, as a finger would.
	 */
	static void tap(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		Rect visible = new Rect();
		int i = 0;
		while (i < found.size() && !found.get(i).getGlobalVisibleRect(visible)) {i++;}
		if (i == found.size()) {
			// None on screen: the finger first scrolls the first one into view.
			View view = found.get(0);
			view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
			view.getGlobalVisibleRect(visible);
		}
		float x = visible.exactCenterX(), y = visible.exactCenterY();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
		System.out.println("Tapped \"" + text + "\"");
	}

	/**
	 * Draws the activity's window as the display shows it; its animations move on with each frame.
	 */
	static Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// The window is drawn at this frame's time, as the device's renderer does.
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Draws the activity's window into target/screens/NAME.png and returns that path.
	 */
	public static String saveScreen(Activity activity, String name) throws Exception {
		return save(draw(activity), name);
	}

	static String save(Bitmap bitmap, String name) throws Exception {
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}

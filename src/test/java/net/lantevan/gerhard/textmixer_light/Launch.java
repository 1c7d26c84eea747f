/*
 * Drives MainActivity under Robolectric from system properties. The source text is set first. Each
 * step is then applied as a click, a long click, a spinner selection or a rebuild of the activity,
 * and the main looper is drained before the fields and any new toast are printed. After the last
 * step it dumps the button labels and spinner entries, then draws the decor view into a bitmap.
 * The activity field is replaced on restart, so view and text always resolve ids against the
 * current instance.
 */
package net.lantevan.gerhard.textmixer_light;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric plays the phone that hosts MainActivity. Run it with
 * mvn test -Dtest=Launch -Dtext="..." -Dsteps="...", steps being comma-separated button ids,
 * mode:N, lang:N, long:dohelp and restart. It prints the fields after each step and writes
 * target/screen.png at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/**
	 * Replaced on each restart step; every lookup goes through this field.
	 */
	private MainActivity activity;

	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		((TextView) view("source")).setText(System.getProperty("text", ""));
		for (String step : System.getProperty("steps", "").split(",")) {
			step = step.trim();
			if (step.isEmpty()) continue;
			int toasts = ShadowToast.shownToastCount();
			if (step.equals("restart")) {
				// The old instance is paused, not destroyed, before a fresh one is set up; the new
				// one shows whatever text the app carried over.
				controller.pause();
				controller = Robolectric.buildActivity(MainActivity.class).setup();
				activity = controller.get();
			}
			else if (step.startsWith("mode:") || step.startsWith("lang:")) {
				((Spinner) view(step.substring(0, 4))).setSelection(Integer.parseInt(step.substring(5)));
			}
			else if (step.startsWith("long:")) view(step.substring(5)).performLongClick();
			else view(step).performClick();
			// Runs queued main-looper work, such as the spinner's item-selected callback, so the
			// printed fields reflect the step.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("after " + step + ":\n  source: " + text("source") + "\n  result: "
					+ text("result") + "\n  help:   " + text("help"));
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("  toast:  " + ShadowToast.getTextOfLatestToast());
				// Only the copy buttons put text on the clipboard, so it is read just for them.
				if (step.startsWith("copy")) {
					ClipboardManager clipboard =
							(ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					System.out.println("  clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
				}
			}
		}
		System.out.println("screen:");
		for (String id : new String[] {"label1", "label2", "reverse", "mix", "example", "delete", "dohelp",
				"copySource", "copyResult"}) {
			System.out.println("  " + id + ": " + text(id));
		}
		for (String id : new String[] {"mode", "lang"}) {
			Spinner spinner = (Spinner) view(id);
			StringBuilder entries = new StringBuilder();
			// Entries are joined with "/", e.g. items A, B, C give "A/B/C".
			for (int i = 0; i < spinner.getCount(); i++) entries.append(i == 0 ? "" : "/").append(spinner.getItemAtPosition(i));
			System.out.println("  " + id + ": " + entries + " (selected " + spinner.getSelectedItem() + ")");
		}
		View root = activity.getWindow().getDecorView();
		// Sized to the laid-out decor view; the NATIVE graphics mode makes draw produce real
		// pixels.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory, so the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private View view(String id) {
		// Ids are resolved by resource name at run time, so step strings use the layout's id
		// names.
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}
}

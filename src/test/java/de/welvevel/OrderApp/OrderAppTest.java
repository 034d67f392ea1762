/*
 * Robolectric tests that drive the OrderApp screen the way a user would: tapping and long-pressing
 * list rows, choosing options menu items and answering the dialogs these open. They check the
 * visible rows, the toasts and the menu. The helpers here are shared with ShowTotalActivityTest.
 * Each test starts from a fresh launch, and the last test also checks that the rows survive
 * through the file "orderlist.data" and the saved instance state Bundle.
 */
package de.welvevel.OrderApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderAppTest {

	/**
	 * Each row renders as item name, a space, the count, then a bar, matching the format that rows
	 * builds.
	 */
	static final String DEFAULT_ROWS = "Glühwein 0|Glühwein Schlehen 0|Glühwein Holunder 0|";

	/** Starts the app as a launcher would: the activity that the manifest's MAIN/LAUNCHER entry names. */
	static ActivityController<? extends Activity> launch() throws Exception {
		// Resolving the launch intent from the package manager means these tests follow whichever
		// activity the manifest marks as launcher, rather than naming OrderApp directly.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("de.welvevel.OrderApp");
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so the list is filled
		// before any helper reads it.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The rows as the ListView shows them: ITEM_CELL and COUNT_CELL of each. */
	static String rows(Activity activity) {
		ListView list = activity.findViewById(R.id.ORDERS);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Asking the adapter for a fresh view at each position renders every row, whether or
			// not the ListView has laid it out on screen.
			View row = list.getAdapter().getView(i, null, list);
			shown.append(((TextView) row.findViewById(R.id.ITEM_CELL)).getText()).append(' ')
				.append(((TextView) row.findViewById(R.id.COUNT_CELL)).getText()).append('|');
		}
		return shown.toString();
	}

	static void tap(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.ORDERS);
		// No row view is passed, and the position doubles as the id, so the app's click handling
		// can depend only on the position.
		list.performItemClick(null, position, position);
	}

	static void longPress(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.ORDERS);
		// The registered long-click listener is invoked directly, so this fails if the activity
		// has not set one.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	static void menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
	}

	static void answer(int button) {
		// Idling the main looper runs any work the button click posted, so the dialog's effect is
		// visible before the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsDefaultRowsAndSixMenuItems() throws Exception {
		Activity activity = launch().get();
		assertEquals(OrderApp.class, activity.getClass());
		assertEquals(DEFAULT_ROWS, rows(activity));
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Total reset", menu.findItem(R.id.totalreset).getTitle());
		assertEquals(6, menu.size());
	}

	@Test
	public void tapCountsUpAndLongPressCountsDownButNotBelowZero() throws Exception {
		Activity activity = launch().get();
		tap(activity, 1);
		assertEquals("One more Glühwein Schlehen", ShadowToast.getTextOfLatestToast());
		longPress(activity, 1);
		assertEquals("One less Glühwein Schlehen", ShadowToast.getTextOfLatestToast());
		// The reset clears the toast from the first long press, so the null check below proves
		// that a long press at zero shows no toast.
		ShadowToast.reset();
		longPress(activity, 1);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(DEFAULT_ROWS, rows(activity));
	}

	@Test
	public void addTakesTypedOrEmptyNameAndCancelAddsNothing() throws Exception {
		Activity activity = launch().get();
		menu(activity, R.id.add);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New item", shadowOf(dialog).getTitle().toString());
		((EditText) dialog.findViewById(R.id.itemname_edit)).setText("Punsch");
		answer(AlertDialog.BUTTON_POSITIVE);
		menu(activity, R.id.add);
		((EditText) dialog.findViewById(R.id.itemname_edit)).setText("");
		answer(AlertDialog.BUTTON_POSITIVE);
		menu(activity, R.id.add);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// The empty name still adds a row, which renders as " 0|", and the cancelled third dialog
		// adds none.
		assertEquals(DEFAULT_ROWS + "Punsch 0| 0|", rows(activity));
	}

	@Test
	public void deleteRemovesOneTappedRowAfterOkOnly() throws Exception {
		Activity activity = launch().get();
		menu(activity, R.id.del);
		// Only the first tap after OK removes its row: the second tap at position 0 then counts up
		// Glühwein Schlehen, which has moved into that position.
		answer(AlertDialog.BUTTON_POSITIVE);
		tap(activity, 0);
		tap(activity, 0);
		assertEquals("Glühwein Schlehen 1|Glühwein Holunder 0|", rows(activity));
		menu(activity, R.id.del);
		answer(AlertDialog.BUTTON_NEGATIVE);
		tap(activity, 1);
		menu(activity, R.id.del);
		answer(AlertDialog.BUTTON_POSITIVE);
		longPress(activity, 0);
		tap(activity, 0);
		// After the last OK, the long press and tap must keep both rows, with Glühwein Schlehen
		// still at 1.
		assertEquals("Glühwein Schlehen 1|Glühwein Holunder 1|", rows(activity));
	}

	@Test
	public void resetSetsEveryCountToZero() throws Exception {
		Activity activity = launch().get();
		tap(activity, 0);
		tap(activity, 2);
		menu(activity, R.id.reset);
		assertEquals("Orders reset", ShadowToast.getTextOfLatestToast());
		assertEquals(DEFAULT_ROWS, rows(activity));
	}

	@Test
	public void listIsKeptInFileAndInstanceState() throws Exception {
		ActivityController<? extends Activity> first = launch();
		tap(first.get(), 0);
		Bundle state = new Bundle();
		// Pausing the activity writes the list to its file, so a second launch without state
		// already shows the count of 1.
		first.pause().saveInstanceState(state);
		assertEquals("Glühwein 1|Glühwein Schlehen 0|Glühwein Holunder 0|", rows(launch().get()));

		tap(first.get(), 0);
		// Mode 0 is Context.MODE_PRIVATE, so this overwrites the app's list file with bytes that
		// are not a list.
		try (FileOutputStream garbage = first.get().openFileOutput("orderlist.data", 0)) {
			garbage.write("not a list".getBytes());
		}
		// Restored from the Bundle, the activity shows the counts despite the bad file, while the
		// plain launch below falls back to the default rows.
		assertEquals("Glühwein 2|Glühwein Schlehen 0|Glühwein Holunder 0|",
				rows(Robolectric.buildActivity(OrderApp.class).setup(state).get()));
		assertEquals(DEFAULT_ROWS, rows(launch().get()));
	}
}

/*
 * Tests for the running totals kept next to the orders. Total add moves the order counts into the
 * totals and zeroes the orders, Total reset clears only the totals, and Total show opens
 * ShowTotalActivity to list them. Up navigation from that screen has to lead back to OrderApp. The
 * file uses the launch, tap, menu and rows helpers from OrderAppTest.
 */
package de.welvevel.OrderApp;

import static de.welvevel.OrderApp.OrderAppTest.launch;
import static de.welvevel.OrderApp.OrderAppTest.menu;
import static de.welvevel.OrderApp.OrderAppTest.rows;
import static de.welvevel.OrderApp.OrderAppTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.content.Intent;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowTotalActivityTest {

	/** Chooses Total show and opens the activity that it starts, with its intent. */
	static Activity showTotal(Activity orders) {
		menu(orders, R.id.totalshow);
		// The activity is built from the intent that OrderApp actually started, so any extras it
		// carries reach ShowTotalActivity as they would on a device.
		Intent intent = shadowOf(orders).getNextStartedActivity();
		assertEquals(ShowTotalActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ShowTotalActivity.class, intent).setup().get();
	}

	@Test
	public void totalAddMovesCountsIntoTotalsThatTotalShowLists() throws Exception {
		Activity orders = launch().get();
		tap(orders, 0);
		menu(orders, R.id.totaladd);
		tap(orders, 0);
		tap(orders, 2);
		menu(orders, R.id.totaladd);
		assertEquals("Orders added to the total", ShadowToast.getTextOfLatestToast());
		assertEquals(OrderAppTest.DEFAULT_ROWS, rows(orders));
		// Worked example: the first add moves Glühwein 1, and the second adds Glühwein 1 more and
		// Holunder 1, giving 2, 0, 1.
		assertEquals("Glühwein 2|Glühwein Schlehen 0|Glühwein Holunder 1|", rows(showTotal(orders)));
	}

	@Test
	public void totalResetClearsTotalsOnly() throws Exception {
		Activity orders = launch().get();
		tap(orders, 1);
		menu(orders, R.id.totaladd);
		tap(orders, 1);
		menu(orders, R.id.totalreset);
		assertEquals("Total reset", ShadowToast.getTextOfLatestToast());
		// The second tap came after the add, so it stays in the orders, and resetting the totals
		// leaves it there.
		assertEquals("Glühwein 0|Glühwein Schlehen 1|Glühwein Holunder 0|", rows(orders));
		assertEquals(OrderAppTest.DEFAULT_ROWS, rows(showTotal(orders)));
	}

	@Test
	public void upGoesToOrderApp() throws Exception {
		Activity total = showTotal(launch().get());
		// Up leaves the process through the activity client: record the intent that it hands on.
		Intent[] up = new Intent[1];
		// Every call on the proxy except navigateUpTo returns null. navigateUpTo stores the intent
		// passed as its second argument and reports success.
		IActivityClientController system = ActivityClient.setActivityClientController(
			(IActivityClientController) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IActivityClientController.class }, (proxy, method, args) -> {
					if (!method.getName().equals("navigateUpTo")) return null;
					up[0] = (Intent) args[1];
					return true;
				}));
		try {
			menu(total, android.R.id.home);
		} finally {
			// Restoring the saved controller in finally keeps the proxy from leaking into later
			// tests even if the menu click throws.
			ActivityClient.setActivityClientController(system);
		}
		assertEquals(OrderApp.class.getName(), up[0].getComponent().getClassName());
	}
}

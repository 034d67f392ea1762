/*
 * Shows the list handed over by the main activity, with each entry's name and its total in the
 * same row layout, and goes back to the parent activity on Up.
 */
package de.welvevel.OrderApp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowTotalActivity extends Activity {

	private SimpleAdapter totalOrder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		ArrayList<HashMap<String, String>> orderList;
		ListView listView;
		
		// Reads the Bundle under OrderApp.EXTRA_ORDERLIST and the list inside it under orderList,
		// the keys that totalShow writes.
		orderList = (ArrayList<HashMap<String,String>>) 
			getIntent().getBundleExtra(OrderApp.EXTRA_ORDERLIST).getSerializable("orderList");
		
		listView = (ListView) findViewById(R.id.ORDERS);

		// Binds total instead of count into COUNT_CELL, so the order row layout is reused for
		// totals.
		totalOrder = new SimpleAdapter(this, 
				orderList, 
				R.layout.order_row, 
				new String[] { "item", "total" }, 
				new int[]{ R.id.ITEM_CELL, R.id.COUNT_CELL });
		
		listView.setAdapter(totalOrder);
		
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Respond to the action bar's Up/Home button
            NavUtils.navigateUpFromSameTask(this);
            return true;
        default:
    		return super.onOptionsItemSelected(item);
        }
    }

}

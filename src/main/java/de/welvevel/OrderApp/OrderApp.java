/*
 * Keeps a running tally of ordered drinks as a list of string maps with the keys item, count and
 * total, where the numbers are held as decimal text. The list comes from instance state, else from
 * a private file, else from three default entries, and is bound to a ListView showing name and
 * current count. A tap raises a count and a long press lowers it, while a one-shot delete mode
 * armed through a dialog turns the next tap into removal. Menu actions clear counts, fold them
 * into totals, show or clear totals and add entries, and every pause writes the list back to the
 * file.
 */
package de.welvevel.OrderApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderApp extends Activity {
	
	private static final int DIALOG_NEW_ITEM = 0;
    private static final int DIALOG_TAP_TO_DEL = 1;
    
	/**
	 * Key of the Bundle that carries the list to ShowTotalActivity, which reads it back through
	 * this same constant.
	 */
	public static final String EXTRA_ORDERLIST = "de.sha-bang.OrderApp.ORDERLIST";
	
	/**
	 * Armed by the OK button of the tap-to-delete dialog; the next tap removes an entry and
	 * disarms it, while a long press or most menu actions disarm it without removing anything.
	 */
	private boolean deleteMode = false;
	/**
	 * Shared by the adapter and the action methods, which change the maps in place and mostly call
	 * notifyDataSetChanged on myOrder afterwards so the rows refresh.
	 */
	private ArrayList<HashMap<String, String>> orderList;
	private SimpleAdapter myOrder;

	/** ListView initialisieren mit ersten Items */
	private void initOrderList() {
		HashMap<String, String> orderItem;
		
		// Replaces any existing list, so it is only called from onCreate, before the adapter is
		// built.
		orderList = new ArrayList<HashMap<String, String>>();
		
		orderItem = new HashMap<String, String>();
		orderItem.put("item", "Glühwein");
		// Every entry starts with count and total as the text "0", since the other methods parse
		// both with Integer.parseInt.
		orderItem.put("count", "0");
		orderItem.put("total", "0");
		orderList.add(orderItem);
		
		orderItem = new HashMap<String, String>();
		orderItem.put("item", "Glühwein Schlehen");
		orderItem.put("count", "0");
		orderItem.put("total", "0");
		orderList.add(orderItem);
		
		orderItem = new HashMap<String, String>();
		orderItem.put("item", "Glühwein Holunder");
		orderItem.put("count", "0");
		orderItem.put("total", "0");
		orderList.add(orderItem);
	}
	
	/** Setze einen Eintrag der Bestell-Liste auf einen neuen Wert rauf/runter bzw. lösche Eintrag,
	 *  wenn updval 0 ist
	 */
	private void updateOrder(AdapterView<?> parent, int position, int updval) {
		HashMap<String, String> item;
		int currentcount;
		// The returned map is the entry held in orderList, so the put below changes the list entry
		// itself.
		item = (HashMap<String, String>) parent.getItemAtPosition(position);
		currentcount = Integer.parseInt(item.get("count"));
		// Example: count 2 with updval -1 becomes 1 and shows the less toast; count 0 with updval
		// -1 matches neither branch, so nothing changes and no toast appears.
		if (updval == 0) {
			// In den Lösch-Modus wurde noch ins Feld getippt, also gelöscht ...
			orderList.remove(item);
			myOrder.notifyDataSetChanged();				
		} else if (updval > 0 || currentcount > 0) {
			// Es gilt: 0 wird nie unterschritten ...
			item.put("count", ""+(currentcount + updval));
			myOrder.notifyDataSetChanged();
			// ... und eine Rückmeldung gibt es auch noch:
			Toast.makeText(getApplicationContext(), 
				String.format(
					updval > 0 ? getResources().getText(R.string.toast_ack_more).toString()
					: getResources().getText(R.string.toast_ack_less).toString(),
					item.get("item")), 
				Toast.LENGTH_SHORT).show();
		}
	}

	
	/** Bestellliste zurücksetzen */			
	private void resetOrders() {
		// Only counts are cleared here; totals keep their values.
		for (int i = 0; i < orderList.size(); i++) {
			orderList.get(i).put("count", "0");
		}
		myOrder.notifyDataSetChanged();
		Toast.makeText(getApplicationContext(), 
			R.string.toast_reset, Toast.LENGTH_SHORT).show();
	}
	
	/** Bestelllisteninhalte zur Gesamtliste dazurechnen */
	private void totalAdd() {
		for (int i = 0; i < orderList.size(); i++) {
			int count = Integer.parseInt(orderList.get(i).get("count"));
			int total = Integer.parseInt(orderList.get(i).get("total"));
			// Example: count 3 and total 5 become total 8 and count 0, so a later reset of the
			// counts no longer drops those 3.
			orderList.get(i).put("total", ""+(total+count));
			orderList.get(i).put("count", "0");
		}
		myOrder.notifyDataSetChanged();
		Toast.makeText(getApplicationContext(), 
					   R.string.toast_totaladd, Toast.LENGTH_SHORT).show();		
	}
	
	/** Gesamtliste anzeigen */				
	private void totalShow() {
		Bundle exchange;
		Intent i;
		exchange = new Bundle(1);
		i = new Intent(this, ShowTotalActivity.class);
		// The whole list goes in under the key orderList, and ShowTotalActivity reads these same
		// two keys.
		exchange.putSerializable("orderList", orderList);
		i.putExtra(EXTRA_ORDERLIST, exchange);
		startActivity(i);
	}

	/** Gesamtliste zurücksetzen */			
	private void totalReset() {
		for (int i = 0; i < orderList.size(); i++) {
			// No adapter refresh follows, as the main list shows only item and count, which this
			// leaves alone.
			orderList.get(i).put("total", "0");
		}
		Toast.makeText(getApplicationContext(), 
				R.string.toast_totalreset, Toast.LENGTH_SHORT).show();		
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		
		FileInputStream saveFile = null;
		ObjectInputStream is;
		ListView listView;
		
		listView = (ListView) findViewById(R.id.ORDERS);
		
		// Instance state comes first, since it holds the list as of the last onSaveInstanceState.
		if (icicle != null && icicle.containsKey("orderList")) {
			/** Zur wiederhergestellten Liste */
			orderList = (ArrayList<HashMap<String,String>>) 
				icicle.getSerializable("orderList");
		} else {
			/** Oder aus der Datei ... */
			try {
				// On the first run this file does not exist yet, which leads to the
				// FileNotFoundException branch and the default entries.
				saveFile = openFileInput("orderlist.data");
				is = new ObjectInputStream(saveFile);
				// Read and class errors below fall back to the three default entries.
				orderList = (ArrayList<HashMap<String,String>>) is.readObject();
				is.close();
			} catch (FileNotFoundException e) {
				/** Keine Datei da -> Erste Liste initialisieren ... */
				initOrderList();
			} catch (ClassNotFoundException e) {
				// Datei scheint beschädigt zu sein ...
				initOrderList();
			} catch (IOException e) {
				System.out.println(e);
				// Datei scheint beschädigt zu sein ...
				initOrderList();
			} finally {
				try {
					// Closes the raw stream as well, for failures where the ObjectInputStream was
					// never built or never closed.
					if (saveFile != null) saveFile.close();
				} catch (IOException e) {
					System.out.println(e);
				}
			}
		}
		
		// Maps the keys item and count onto the two text cells of each row; total stays in the
		// maps but is not shown here.
		myOrder = new SimpleAdapter(this, 
				orderList, 
				R.layout.order_row, 
				new String[] { "item", "count" }, 
				new int[]{ R.id.ITEM_CELL, R.id.COUNT_CELL });
		
		listView.setAdapter(myOrder);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (! deleteMode) {
					// Bestellliste Position hochzählen
					updateOrder(parent, position, 1);
				} else {
					// In den Lösch-Modus wurde noch ins Feld getippt, also löschen ...
					updateOrder(parent, position, 0);
					// Delete mode lasts for a single tap.
					deleteMode = false;
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// Bestellliste Position runterzählen
				updateOrder(parent, position, -1);
				deleteMode = false;
				return true;
			}
		});		
	}
	
	public void onSaveInstanceState(Bundle istate) {
		super.onSaveInstanceState(istate);
		// Lets onCreate take the list from icicle instead of the file when the activity is
		// recreated.
		istate.putSerializable("orderList", orderList);
	}
	
	public void onPause() {
		super.onPause();
		
		FileOutputStream saveFile = null;
		ObjectOutputStream os;
		
		try {
			// The file is rewritten on every pause, and onCreate reads it back when no instance
			// state exists. A write error is only printed and leaves the last complete file.
			saveFile = openFileOutput("orderlist.data.tmp", MODE_PRIVATE);
			os = new ObjectOutputStream(saveFile);
			os.writeObject(orderList);
			os.close();
			// Writing under the temporary name keeps a partly written list away from
			// orderlist.data; the move over the real name happens only after writeObject and close
			// succeed.
			getFileStreamPath("orderlist.data.tmp").renameTo(getFileStreamPath("orderlist.data"));
		} catch (IOException e) {
			System.out.println(e);
		} finally {
			try {
				// Closes the file stream too, for failures where the ObjectOutputStream was never
				// built or never closed.
				if (saveFile != null) saveFile.close();
			} catch (IOException e) {
				System.out.println(e);
			}
		}
	}
	
	
	/** Dialog: New Item + Tap to Delete */
    @Override
	protected Dialog onCreateDialog(int id) {
    	final View textEntryView;
        Dialog dialog = null;
        
        // showDialog builds each id's dialog once through this method and reuses that instance
        // later; an unknown id returns null.
        switch(id) {
        
        // dialog to enter the name of a new order item
        case DIALOG_NEW_ITEM:
        	// create view dynamically
        	textEntryView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text_entry, 
    				null);
        	// create dialog object
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_new_item)
                // inject this view into the dialog layout
                .setView(textEntryView)
                .setPositiveButton(R.string.dialog_ok, 
                					new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int whichButton) {
							                    /* Der User hat bestätigt */
							                	// Bezeichnung aus dem Feld holen...
							                	HashMap<String,String> orderItem = new HashMap<String,String>();
							                	// Whatever the field holds becomes the name, empty
							                	// text included, and the new entry is appended at
							                	// the end with zero count and total.
							                	orderItem.put("item", 
							                			((EditText)textEntryView
							                					.findViewById(R.id.itemname_edit))
							                					.getText().toString());
							                	orderItem.put("count", "0");
							                	orderItem.put("total", "0");
							                	orderList.add(orderItem);
							                	myOrder.notifyDataSetChanged();
							                }
						                })
               .setNegativeButton(R.string.dialog_cancel, 
            		   				new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int whichButton) {
							                    // Der User hat abgebrochen, nix zu tun.
							                }
							            })
               .create();
            break;

        case DIALOG_TAP_TO_DEL:
            dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.dialog_title_tap_to_delete)
                .setPositiveButton(R.string.dialog_ok,
                					new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int whichButton) {
							                    /* Der User hat bestätigt */
							                	deleteMode = true;
							                }
						                })
               .setNegativeButton(R.string.dialog_cancel,
            		   				new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int whichButton) {
							                    /* Der User hat abgebrochen -> deactivate deletemode */
							                	deleteMode = false;
							                }
							            })
               .create();
            break;
        }
        return dialog;
    }
    
	/** Menu-Unterstützung */    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.add: 
        	// Each action except del disarms delete mode first; del leaves it as it is until its
        	// dialog's buttons decide.
        	deleteMode = false;
        	showDialog(DIALOG_NEW_ITEM);
        	return true;
        case R.id.del:
        	showDialog(DIALOG_TAP_TO_DEL);
        	return true;
        case R.id.reset:
        	deleteMode = false;
        	resetOrders();
        	return true;
        case R.id.totaladd:
        	deleteMode = false;
        	totalAdd();
        	return true;
        case R.id.totalshow:
        	deleteMode = false;
        	totalShow();
        	return true;
        case R.id.totalreset:
        	deleteMode = false;
        	totalReset();
        	return true;
        default:
            // Items not handled above go to the default handling.
            return super.onOptionsItemSelected(item);
        }
    }

}

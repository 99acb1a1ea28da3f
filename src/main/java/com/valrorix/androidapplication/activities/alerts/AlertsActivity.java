/*
 * Shows the alerts handed over by the launching screen as a list inside an overlay, and returns
 * the tapped alert to that screen as the activity result. When the alerts tutorial may be shown,
 * onCreate first pads the list with sample alerts up to two rows. loadList then binds the list,
 * and showTutorial starts the tutorial screen. onActivityResult later removes the samples again or
 * finishes, depending on the request code. Any touch on the root view, the back key and a tapped
 * alert all close the screen through done.
 */
package com.valrorix.androidapplication.activities.alerts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.tutorial.TutorialAlertasActivity;
import com.valrorix.androidapplication.adapters.AlertAdapter;
import com.valrorix.androidapplication.model.Alert;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class AlertsActivity extends Activity {
	
	/**
	 * Shared with the adapter; onActivityResult removes entries from it and then rebinds through
	 * loadList.
	 */
	private List<Alert> alerts;	
	private AlertAdapter vAlertAdapter;
	private ListView vList;
	
	private View vContent;
	private TextView vNoContent;
	
	private View mRootView;
    private ViewGroup mTrack;
	private LayoutInflater mInflater;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        
        // The caller must put a serializable List of Alert under "ALERTS"; the cast is unchecked.
        @SuppressWarnings("unchecked")
		List<Alert> desArray = (List<Alert>) getIntent().getExtras().getSerializable("ALERTS");
        alerts = desArray;

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mRootView = (ViewGroup) mInflater.inflate(R.layout.alert, null);
        
		// A touch anywhere on the root closes the overlay; returning false lets the touch still
		// reach other listeners.
		mRootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {				
				done();				
				return false;
			}
		});
		
        mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
        setContentView(mRootView);
        
		// Cleared so the track holds only the single alert_content view added below.
		mTrack.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		vContent = inflater.inflate(R.layout.alert_content, null);

		TextView vTitle = (TextView) vContent.findViewById(R.id.alert_title);
		vNoContent = (TextView) vContent.findViewById(R.id.alert_no_content_msg);
		vList = (ListView) vContent.findViewById(R.id.alert_list);
		
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, this, vTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, this, vNoContent);
		
		mTrack.addView(vContent);
		
		if (Preferences.canShowTutorial("showAlertsTutorial")) {	

			// An empty list gets a sample whose id "123456" lets onActivityResult recognise it
			// later as a sample.
			if (alerts.isEmpty()) {
				alerts = new ArrayList<Alert>();

				Alert a = new Alert();
				a.id = "123456";
				a.date = "2013-09-15 16:47:00";
				a.tag = "Sección";
				a.message = "Así luciría una alerta con noticia.";				
				a.showed = true;
				alerts.add(a);
				
			}
			
			// A list of exactly one alert, real or sample, gets a second sample with an empty id,
			// so the tutorial always shows two rows.
			if (alerts.size() == 1) {
				
				Alert a2 = new Alert();
				a2.id = "";
				a2.date = "2013-09-15 10:30:00";
				a2.tag = "Sección";
				a2.message = "Así luciría una alerta.";				
				a2.showed = true;
				alerts.add(a2);			
				
			}
		}

		// The padded list is bound before the tutorial starts, so the sample rows are already in
		// place underneath it.
		loadList();
		showTutorial();
		
    }
    
	public void onResume() {
		super.onResume();
		AnalyticsManager.logPage("Alertas");
		AppUtils.setAppToBackground(this, false);
	}

	public void onStop() {
		super.onStop();
		AppUtils.setAppToBackground(this, true);
	}
	
	/*
	 * Method that loads the news list.
	 */
	private void loadList() {
		// Asigning the adapter
		vAlertAdapter = new AlertAdapter(this, 0, alerts);
		vList.setAdapter(vAlertAdapter);
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Alert alert = vAlertAdapter.getItem(position);
				// An alert is only marked as seen once; notifying the adapter redraws its row.
				if (!alert.showed) {
					alert.showed = true;
					vAlertAdapter.notifyDataSetChanged();
				}			
				
				// An empty id marks an alert with no news item, so it is logged under a different
				// label and sent back with an empty ALERT_ID.
				if (alert.id.isEmpty()) {
					AnalyticsManager.logAlertEvent("Ver alerta: " + alert.message);
				} else {
					AnalyticsManager.logAlertEvent("Ver noticia: " + alert.message);
				}
				
				Intent intent = new Intent();
				intent.putExtra("ALERT_SECTION", alert.tag);
				intent.putExtra("ALERT_TITLE", alert.message);
				intent.putExtra("ALERT_ID", (alert.id.isEmpty())?"":alert.id);
				// The caller receives section, message and id; done then closes the overlay.
				setResult(RESULT_OK, intent);
				done();
			}
		});
		
		// With no alerts the list is hidden and the no-content message is shown instead.
		if (alerts == null || alerts.size() == 0) {
			vList.setVisibility(View.GONE);
			vNoContent.setVisibility(View.VISIBLE);
		} else {
			vList.setVisibility(View.VISIBLE);
			vNoContent.setVisibility(View.GONE);
		}
	}
	

	/**
	 * The request code tells onActivityResult how to react: 1472 in tutorial mode, 1345 otherwise.
	 * If the launch throws, the trace is printed and the list stays on screen.
	 */
	private void showTutorial() {
		if (Preferences.canShowTutorial("showAlertsTutorial")) {			

			try {
				Intent intent = new Intent(this, TutorialAlertasActivity.class);
				if (Preferences.isTutorialMode()) {
					startActivityForResult(intent, 1472);
				} else {
					startActivityForResult(intent, 1345);
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    switch (requestCode) {
		    // Only a two-item list can hold samples. If the first item has id "123456", the list
		    // started empty and both rows are samples, so all are cleared. Otherwise a second row
		    // with the plain sample message is dropped. For example, one real alert padded to
		    // [real, sample] becomes [real].
		    case 1345:	    	
		    	if (alerts.size() == 2) {
		    		if (alerts.get(0).id.equals("123456")) {
		    			alerts.clear();
		    		} else {
		    			if (alerts.get(1).message.equals("Así luciría una alerta.")) {
		    				alerts.remove(1);
		    			}
		    		}
			    	loadList();
		    	}
		    break;
		    
		    // OK passes an empty OK result back and finishes; CANCELED turns tutorial mode off and
		    // finishes; any other result code leaves the screen open.
		    case 1472:
		    	if (resultCode == RESULT_OK) {
		    		Intent intent = new Intent();			
					setResult(RESULT_OK, intent);
					finish();			
		    	} else if (resultCode == RESULT_CANCELED){
		    		Preferences.setTutorialMode(false);
		    		finish();
		    	}
		    break;
	    }
	}
	
	/**
	 * The transition is overridden right after finish so the exit uses the delayed fade-out.
	 */
	private void done() {		
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out_delayed);
	}
	
	/**
	 * Back is consumed and closes the overlay with done's animation; all other keys get the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			done();			
		} else {
			result = super.onKeyDown(keyCode, event);
		}
	    return result;
	}
}

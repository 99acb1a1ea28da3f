/*
 * Fetches lottery results off the UI thread, stores each result in the local database and hands
 * the list to the activity that started the task. That activity must implement TaskListener,
 * because the constructor casts it. A progress dialog covers the work.
 */
package com.valrorix.android.activities.loteria;

import android.app.Activity;
import android.os.AsyncTask;

import com.valrorix.android.businessentities.Lotteries;
import com.valrorix.android.businessentities.LotteryGame;
import com.valrorix.android.customviews.ENDProgressDialog;
import com.valrorix.android.databasemanagers.LotteryDBManager;
import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.managers.LotteryManager;
import com.valrorix.android.parsers.LotteryParser;

/*
 * A task to fetch the lottery results and insert them into the DB
 */

public class LotteryResultFetchTask extends AsyncTask<Void, Void, Boolean> {

	private Activity activity;	
	private TaskListener listener;
	private Lotteries lotteries;	
	
	public LotteryResultFetchTask(Activity activity){		
		this.activity=activity;
		listener = (TaskListener)activity;		
	}
	
	@Override
	public void onPreExecute(){						
		super.onPreExecute();	
		ENDProgressDialog.showProgressDialog(activity);
		}
		
		
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean success=false;
		try {
			if(lotteries!=null){
			lotteries.clear();}
			lotteries = (Lotteries) LotteryManager.getLotteryDetails(new LotteryParser());	
			
			//insert data into the database 
			LotteryDBManager lotteryDBManager= new LotteryDBManager(activity);
			
			for(int i=0; i< lotteries.size(); i++){
				for(int j=0; j< lotteries.get(i).getLotteryResults().size(); j++){
					// Each result is stored with the list's update date, its game name and its
					// index j within that game as text, so a game's first draw is stored as "0".
					lotteryDBManager.insertData(lotteries.get(i).getLotteryResults().get(j), lotteries.getUpdatedDate(), lotteries.get(i).getGameName(), Integer.toString(j));
				}
			}			
			
			
			if( (lotteries!=null) && (lotteries.size()>0)) {
			success=true;
			}			
		} catch (Exception e) {				
			// Any exception from the fetch or the inserts ends up here and leaves success false,
			// so the listener is not called.
			e.printStackTrace();
		}	
		
		return success;
	}
		
	@Override
	protected void onPostExecute(Boolean success) {		
		// Dismissed whatever the outcome, so a failed fetch does not leave the dialog on screen.
		ENDProgressDialog.dismissProgressDialog();
		try{
			// Only a fetch that gave games is handed on; listener exceptions are caught.
			if (success)
				listener.onFinished(lotteries);
		} catch (Exception e) {	
			e.printStackTrace();
		}					
	}
	
}

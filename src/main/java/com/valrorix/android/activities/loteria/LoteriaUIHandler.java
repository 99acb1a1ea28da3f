/*
 * Builds and fills a results screen for six lottery games from an Activity's layout.
 * setUpLotteryViews must run first. It caches the six result containers and six title views in
 * fields, hides the titles, and labels five game headers with an image and a name.
 * onLotteryFetchSuccess then empties every container, reveals the titles and walks the Lotteries
 * list by position. The position of each game, not its name, picks which container and which cell
 * layout it uses.
 */
package com.valrorix.android.activities.loteria;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.android.businessentities.Lotteries;
import com.valrorix.android.businessentities.LotteryGame;
import com.valrorix.android.businessentities.LotteryResult;
import com.valrorix.android.helpers.ENDDateFormater;
import com.facebook.android.R;

import java.util.List;

/*
 * Handles UI initialization for the Loteria screen. 
 */
public class LoteriaUIHandler {

	/**
	 * Source of every view lookup, the inflater, the assets and the color resources.
	 */
	private Activity activity;	
	/**
	 * Containers and title views stay null until setUpLotteryViews runs, so calling
	 * onLotteryFetchSuccess earlier throws a NullPointerException.
	 */
	private LinearLayout loteriaResultLayout;
	private LinearLayout lotoResultLayout;
	private LinearLayout pega2ResultList;
	private LinearLayout pega3ResultList;
	private LinearLayout pega4ResultList;
	private LinearLayout revanchaResultList;
	private RelativeLayout loteriaTitleView;
	private RelativeLayout lotoTitleView;
	private RelativeLayout pega2TitleView;
	private RelativeLayout pega3TitleView;
	private RelativeLayout pega4TitleView;
	private RelativeLayout revanchaTitleView;
	/**
	 * Overwritten by every inflate in onLotteryFetchSuccess, so it carries no state from one cell
	 * to the next.
	 */
	private RelativeLayout lotteryResultCell;
	/**
	 * Reused for five different header views in turn; after setup it points at the Pega 4 header.
	 */
	private RelativeLayout otherGamesTitleView;
	/**
	 * Shows the date of the first game's first result, and is only set when that game has exactly
	 * one result.
	 */
	private TextView traditionalDate;
	
	/**
	 * Only stores the activity; no view is looked up until setUpLotteryViews.
	 */
	public LoteriaUIHandler(Activity activity) {
		this.activity = activity;
	}

	
	/*
	 * Initialize the UI elements.
	 */
	public void setUpLotteryViews() {

		// Each lookup assumes the activity's content view already holds these ids; a missing id
		// yields null, and the next call on it throws.
		loteriaResultLayout = (LinearLayout) activity.findViewById(R.id.loteria_resultlist);
		lotoResultLayout = (LinearLayout) activity.findViewById(R.id.loteria_resultlistloto);
		revanchaResultList = (LinearLayout) activity.findViewById(R.id.loteria_resultlistrevancha);
		pega2ResultList = (LinearLayout) activity.findViewById(R.id.loteria_resultlistpega2);
		pega3ResultList = (LinearLayout) activity.findViewById(R.id.loteria_resultlistpega3);
		pega4ResultList = (LinearLayout) activity.findViewById(R.id.loteria_resultlistpega4);
		loteriaTitleView = (RelativeLayout) activity.findViewById(R.id.loteria_result);
		lotoTitleView = (RelativeLayout) activity.findViewById(R.id.loto_resultlist);
		revanchaTitleView = (RelativeLayout) activity.findViewById(R.id.revancha_resultlist);
		pega2TitleView = (RelativeLayout) activity.findViewById(R.id.pega2_resultlist);
		pega3TitleView = (RelativeLayout) activity.findViewById(R.id.pega3_resultlist);
		pega4TitleView = (RelativeLayout) activity.findViewById(R.id.pega4_resultlist);

		// INVISIBLE keeps each title's space in the layout, unlike GONE, so the screen does not
		// shift when the titles are shown after a fetch.
		loteriaTitleView.setVisibility(LinearLayout.INVISIBLE);
		lotoTitleView.setVisibility(LinearLayout.INVISIBLE);
		revanchaTitleView.setVisibility(LinearLayout.INVISIBLE);
		pega2TitleView.setVisibility(LinearLayout.INVISIBLE);
		pega3TitleView.setVisibility(LinearLayout.INVISIBLE);
		pega4TitleView.setVisibility(LinearLayout.INVISIBLE);

		traditionalDate = (TextView) activity.findViewById(R.id.lotteria_updateddate);

		TextView lotteryAlertText = (TextView) activity.findViewById(R.id.lotteryResultAlert);
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Helvetica.ttf");
		lotteryAlertText.setTypeface(typeface);
	
		// Every header view contains the same two inner ids, so the same lookups repeat on five
		// different parents to set each game's image and caption; the first game's header is not
		// set here.
		otherGamesTitleView = (RelativeLayout) activity.findViewById(R.id.lottery_resultlotoimage);
		otherGamesTitleView.findViewById(R.id.lotterygame_titleimage).setBackgroundResource(R.drawable.chancegame_loto);
		((TextView)otherGamesTitleView.findViewById(R.id.lotterygame_title)).setText("Loto");
		otherGamesTitleView = (RelativeLayout) activity.findViewById(R.id.lottery_resultrevanchaimage);
		otherGamesTitleView.findViewById(R.id.lotterygame_titleimage).setBackgroundResource(R.drawable.chancegame_revancha);
		((TextView)otherGamesTitleView.findViewById(R.id.lotterygame_title)).setText("Revancha");
		otherGamesTitleView = (RelativeLayout) activity.findViewById(R.id.pega2_titleimage);
		otherGamesTitleView.findViewById(R.id.lotterygame_titleimage).setBackgroundResource(R.drawable.chancegame_pega2);
		((TextView)otherGamesTitleView.findViewById(R.id.lotterygame_title)).setText("Pega 2");
		otherGamesTitleView = (RelativeLayout) activity.findViewById(R.id.lottery_resultpega3image);
		otherGamesTitleView.findViewById(R.id.lotterygame_titleimage).setBackgroundResource(R.drawable.chancegame_pega3);
		((TextView)otherGamesTitleView.findViewById(R.id.lotterygame_title)).setText("Pega 3");
		otherGamesTitleView = (RelativeLayout) activity.findViewById(R.id.lottery_resultpega4image);
		otherGamesTitleView.findViewById(R.id.lotterygame_titleimage).setBackgroundResource(R.drawable.chancegame_pega4);
		((TextView)otherGamesTitleView.findViewById(R.id.lotterygame_title)).setText("Pega 4");
	}
	
	
	public void onLotteryFetchSuccess(Lotteries lotteries) { // Fills the result views with the fetched lottery results

		// Clearing first means a repeated fetch replaces the old cells instead of appending to
		// them.
		revanchaResultList.removeAllViews();
		loteriaResultLayout.removeAllViews();
		lotoResultLayout.removeAllViews();
		pega2ResultList.removeAllViews();
		pega3ResultList.removeAllViews();
		pega4ResultList.removeAllViews();
	
		// Show the title of each game
		loteriaTitleView.setVisibility(LinearLayout.VISIBLE);
		lotoTitleView.setVisibility(LinearLayout.VISIBLE);
		revanchaTitleView.setVisibility(LinearLayout.VISIBLE);
		pega2TitleView.setVisibility(LinearLayout.VISIBLE);
		pega3TitleView.setVisibility(LinearLayout.VISIBLE);
		pega4TitleView.setVisibility(LinearLayout.VISIBLE);
		
		// Positions are fixed: 0 fills loteriaResultLayout, 1 Loto, 2 Revancha, and 3 to 5 the
		// Pega 2, 3 and 4 lists.
		for(int i=0;i<lotteries.size();i++) {
			LayoutInflater inflator = LayoutInflater.from(activity);
			String[] winnersNames;
			if(i==0) {
				// For the first game the number of results picks the layout: more than one result
				// gives one summary cell per draw, and a single result gives one prize row per
				// winner.
				for(int k=0;k<lotteries.get(0).getLotteryResults().size();k++){
					List<String> winnerIds = lotteries.get(0).getLotteryResults().get(k).getWinners();
					// The array is rebuilt for each result and only slot k is used, so it acts as
					// one string per draw.
					winnersNames = new String[lotteries.get(i).getLotteryResults().size()];
					if(lotteries.get(i).getLotteryResults().size() > 1) {
						// Joins the winners with a trailing dash, e.g. winners "12", "34" and "56"
						// give "12-34-56-". The substring below trims the last dash, giving
						// "12-34-56".
						for(int j=0;j<winnerIds.size();j++) {
							if(winnersNames[k]==null) {
								winnersNames[k] = winnerIds.get(j)+"-";
							} else {
								winnersNames[k] = winnersNames[k]+winnerIds.get(j)+"-";
							}
						}
						lotteryResultCell = (RelativeLayout) inflator.inflate(R.layout.lotteryresult_othercell,null);	
						// Even result positions take the first background and odd ones the second,
						// giving alternating stripes.
						if(k%2==0) {
							lotteryResultCell.setBackgroundResource(R.drawable.chancegame_result_1);
						} else {
							lotteryResultCell.setBackgroundResource(R.drawable.chancegame_result_2);
						}
						TextView winnerPositionLoto = (TextView) lotteryResultCell.findViewById(R.id.result_idother);
						// The position field of this cell shows the draw date, and the joined
						// numbers go in the number field.
						String date = ENDDateFormater.formatDateLoteria(lotteries.get(i).getLotteryResults().get(k).getDate(),"MM/dd/yyyy");					
						winnerPositionLoto.setTextColor(activity.getResources().getColor(R.color.loteriaTextColor));
						winnerPositionLoto.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Helvetica.ttf"));	
						winnerPositionLoto.setText(date);		
						TextView resultIdLoto = (TextView) lotteryResultCell.findViewById(R.id.lottery_resultnumber_other);
						// With no winners the string stays null, so the number field keeps
						// whatever text the cell layout defines.
						if(winnersNames[k] !=null) {
							// setTextSize with one argument uses scaled pixels, so this is 10sp;
							// only the first game's summary cells are shrunk.
							resultIdLoto.setTextSize(10);
							resultIdLoto.setText(winnersNames[k].substring(0,winnersNames[k].length()-1).replaceAll("\r\n", ""));
						}								
						loteriaResultLayout.addView(lotteryResultCell);						
					} else {			
						// One prize row per winner. The date label is rewritten on every pass with
						// the same value, and any failure while formatting or setting it is
						// ignored so the rows still build.
						for(int j=0;j<winnerIds.size();j++) {								
							try {
								String date =ENDDateFormater.formatDateLoteria(lotteries.get(i).getLotteryResults().get(0).getDate(),"MM/dd/yyyy");
								traditionalDate.setText(date);								
							} catch (Exception e) {}						
							lotteryResultCell = (RelativeLayout) inflator.inflate(R.layout.loteria_resultcell,null);	
							// Stripes here follow the winner index j, since this game has only one
							// result.
							if(j%2==0) {
								lotteryResultCell.setBackgroundResource(R.drawable.chancegame_result_1);
							} else {
								lotteryResultCell.setBackgroundResource(R.drawable.chancegame_result_2);
							}
							TextView winnerPositionLoteria = (TextView) lotteryResultCell.findViewById(R.id.result_id);
							winnerPositionLoteria.setTextColor(activity.getResources().getColor(R.color.loteriaTextColor));
							winnerPositionLoteria.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Helvetica.ttf"));
							// j+1 is added as an int before the text is joined, so j=0 gives "1er
							// Premio", j=1 "2do Premio", j=2 "3er Premio", and j=3 and j=4 give
							// "4to" and "5to Premio". From j=5 on, the label keeps the layout's
							// own text.
							if((j==0) || (2==j)) {
								winnerPositionLoteria.setText(j+1+"er Premio");
							} else if(1==j) {
								winnerPositionLoteria.setText(j+1+"do Premio");
							} else if((3==j) || (4==j)) {
								winnerPositionLoteria.setText(j+1+"to Premio");
							}					
							TextView resultId = (TextView) lotteryResultCell.findViewById(R.id.lottery_resultnumber);
							// \r\n pairs in the raw winner value are stripped before display.
							resultId.setText(winnerIds.get(j).replaceAll("\r\n", ""));				
							loteriaResultLayout.addView(lotteryResultCell);						
						}						
					}					
				}
				
			} else if ((1==i) || (2==i)) {					
				// Loto and Revancha use the same summary cell as the first game's multi-draw case,
				// without the smaller text size.
				for(int k=0;k<lotteries.get(i).getLotteryResults().size();k++){
					List<String> winnerIds = lotteries.get(i).getLotteryResults().get(k).getWinners();
					winnersNames = new String[lotteries.get(i).getLotteryResults().size()];
					for(int j=0;j<winnerIds.size();j++) {
						if(winnersNames[k]==null) {
							winnersNames[k] = winnerIds.get(j)+"-";
						} else {
							winnersNames[k] = winnersNames[k]+winnerIds.get(j)+"-";
						}
					}
					lotteryResultCell = (RelativeLayout) inflator.inflate(R.layout.lotteryresult_othercell,null);	
					if(k%2==0) {
						lotteryResultCell.setBackgroundResource(R.drawable.chancegame_result_1);
					} else {
						lotteryResultCell.setBackgroundResource(R.drawable.chancegame_result_2);
					}
					TextView winnerPositionLoto = (TextView) lotteryResultCell.findViewById(R.id.result_idother);
					String date = ENDDateFormater.formatDateLoteria(lotteries.get(i).getLotteryResults().get(k).getDate(),"MM/dd/yyyy");					
					winnerPositionLoto.setTextColor(activity.getResources().getColor(R.color.loteriaTextColor));
					winnerPositionLoto.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Helvetica.ttf"));
					winnerPositionLoto.setText(date);									
					TextView resultIdLoto = (TextView) lotteryResultCell.findViewById(R.id.lottery_resultnumber_other);
					if(winnersNames[k] !=null) {
						resultIdLoto.setText(winnersNames[k].substring(0,winnersNames[k].length()-1).replaceAll("\r\n", ""));
					}							
					if(1==i) {
						lotoResultLayout.addView(lotteryResultCell);
					}
					if(2==i) {
						revanchaResultList.addView(lotteryResultCell);
					}
				}						
			} else {				
				// From position 3 up, each winner gets its own cell, but stripes and date follow
				// the result index k, so all winners of one draw share a colour and a date.
				for(int k=0;k<lotteries.get(i).getLotteryResults().size();k++){
					List<String> winnerIds = lotteries.get(i).getLotteryResults().get(k).getWinners();					
					for(int j=0;j<winnerIds.size();j++) {					
						lotteryResultCell = (RelativeLayout) inflator.inflate(R.layout.lotteryresult_othercell,null);	
						if(k%2==0) {
							lotteryResultCell.setBackgroundResource(R.drawable.chancegame_result_1);
						} else {
							lotteryResultCell.setBackgroundResource(R.drawable.chancegame_result_2);
						}
						TextView winnerPosition = (TextView) lotteryResultCell.findViewById(R.id.result_idother);											
						String date = ENDDateFormater.formatDateLoteria(lotteries.get(i).getLotteryResults().get(k).getDate(),"MM/dd/yyyy");					
						winnerPosition.setTextColor(activity.getResources().getColor(R.color.loteriaTextColor));
						winnerPosition.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Helvetica.ttf"));
						winnerPosition.setText(date);						
						TextView resultId = (TextView) lotteryResultCell.findViewById(R.id.lottery_resultnumber_other);
						// Spaces are removed as well as \r\n, so a value such as "1 2" shows as
						// "12".
						resultId.setText(winnerIds.get(j).replaceAll("\r\n", "").replaceAll(" ", ""));
											
						if(3==i){
							pega2ResultList.addView(lotteryResultCell);
						}
						
						if(4==i){
							pega3ResultList.addView(lotteryResultCell);
						}
						
						if(5==i){
							pega4ResultList.addView(lotteryResultCell);
						}					
					}
				}	
			}		
		}	
	}
	
	
}

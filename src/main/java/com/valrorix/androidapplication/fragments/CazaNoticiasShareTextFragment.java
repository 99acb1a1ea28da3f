/*
 * Collects a text-only news report in two steps on a ViewFlipper. Child 0 takes a comment, written
 * on a separate screen opened through the host activity; child 1 offers ten topic tags that each
 * toggle on and off. The upload is created in the constructor with the text type. It receives the
 * comment through grabComment or onActivityResult, and the selected tags when the tags continue
 * button is tapped, after which it goes to the login screen. Each tag view keeps its selected
 * state in its view tag, where non-null means selected.
 */
package com.valrorix.androidapplication.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.CommentResultActivity;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.model.CazaNoticiasUpload;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.CommentListeningFragment;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class CazaNoticiasShareTextFragment extends Fragment implements ENDFragment, View.OnClickListener, BackableFragment, CommentListeningFragment {

	// Comment result
	private final static int COMMENT_RESULT_REQUEST = 1293;
	
    private TextView title;
    private TextView text;
    private TextView aboutLbl;
    
    // Tags
    private TextView tag1;
    private TextView tag2;
    private TextView tag3;
    private TextView tag4;
    private TextView tag5;
    private TextView tag6;
    private TextView tag7;
    private TextView tag8;
    private TextView tag9;
    private TextView tag10;
    
    private ImageView continueBtn;
    private ImageView tagsContinueBtn;
    
    private ViewFlipper vflpContinue_Tags;
    
    private CazaNoticiasUpload mUpload;
	
	/**
	 * The upload is created here, so it exists before any view does. The text type makes the login
	 * screen's back action return to "CAZA_NOTICIAS_TEXT".
	 */
	public CazaNoticiasShareTextFragment(){
		super();
		
		mUpload = new CazaNoticiasUpload();
		mUpload.type = CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypeText;
	}

	/**
	 * Returns a fresh fragment with no arguments; pTag has no effect.
	 */
	public static CazaNoticiasShareTextFragment newInstance(String pTag) {
		CazaNoticiasShareTextFragment f = new CazaNoticiasShareTextFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.caza_noticias_share_text_fragment, container, false);
        
     // Set the title text
        TextView header = (TextView) v.findViewById(R.id.titlebar_title);
        
     // Set the buttons
        ImageView lBack = (ImageView) v.findViewById(R.id.titlebar_back);
        lBack.setOnClickListener(this);        	
    	
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), header);
		
		loadCommentUi(v);
		
		return v;
	}
	
	/**
	 * From the comment step it returns to "CAZA_NOTICIAS" when an activity is attached; from the
	 * tags step it flips back one child. Both branches return true, so the back press counts as
	 * consumed.
	 */
	public boolean goBack(){
		if (vflpContinue_Tags.getDisplayedChild() == 0)
		{
			if(getValroRixActivity() != null)
				getValroRixActivity().backToTag("CAZA_NOTICIAS");
			return true;
		}
		else
		{
			vflpContinue_Tags.showPrevious();
			return true;
		}
	}
	
	public void customOnResume(){
	}
	
	public void customOnPause(){
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
			case COMMENT_RESULT_REQUEST:
				// Only RESULT_OK with the "commentResult" extra updates the upload and the label.
				// Unlike grabComment, this path leaves the label's text color unchanged.
				if (resultCode == getActivity().RESULT_OK) {
					String lComment = data.getStringExtra("commentResult");
					mUpload.comment = lComment;
					text.setText(lComment);
				}
				break;
		
			default:
				break;
		}
	}
	
	
	//------------------------------------
	// User Interface
	//------------------------------------
	
	private void loadCommentUi(View v){
		title = (TextView) v.findViewById(R.id.caza_noticias_add_lbl);
		
		text = (TextView) v.findViewById(R.id.caza_noticias_click_lbl);
		text.setOnClickListener(this);
		
		continueBtn = (ImageView) v.findViewById(R.id.caza_noticias_continue_btn);
		continueBtn.setOnClickListener(this);
		
		vflpContinue_Tags = (ViewFlipper) v.findViewById(R.id.vflpContinue_Tags);
		aboutLbl = (TextView) v.findViewById(R.id.caza_noticias_about_lbl);
		
		// Tags
		tag1 = (TextView) v.findViewById(R.id.caza_noticias_tag_1);
		tag2 = (TextView) v.findViewById(R.id.caza_noticias_tag_2);
		tag3 = (TextView) v.findViewById(R.id.caza_noticias_tag_3);
		tag4 = (TextView) v.findViewById(R.id.caza_noticias_tag_4);
		tag5 = (TextView) v.findViewById(R.id.caza_noticias_tag_5);
		tag6 = (TextView) v.findViewById(R.id.caza_noticias_tag_6);
		tag7 = (TextView) v.findViewById(R.id.caza_noticias_tag_7);
		tag8 = (TextView) v.findViewById(R.id.caza_noticias_tag_8);
		tag9 = (TextView) v.findViewById(R.id.caza_noticias_tag_9);
		tag10 = (TextView) v.findViewById(R.id.caza_noticias_tag_10);
		
		tag1.setOnClickListener(this);
		tag2.setOnClickListener(this);
		tag3.setOnClickListener(this);
		tag4.setOnClickListener(this);
		tag5.setOnClickListener(this);
		tag6.setOnClickListener(this);
		tag7.setOnClickListener(this);
		tag8.setOnClickListener(this);
		tag9.setOnClickListener(this);
		tag10.setOnClickListener(this);
		
		tagsContinueBtn = (ImageView) v.findViewById(R.id.caza_noticias_tags_continue_btn);
		tagsContinueBtn.setOnClickListener(this);
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getActivity(), text);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), aboutLbl, tag1, tag2, tag3, tag4, tag5, tag6, tag7, tag8, tag9, tag10);
	}

	//------------------------------------
	// UI Logic
	
	@Override
	public void grabComment(String pComment, CommentResultActivity.ShareType pType) {
		mUpload.comment = pComment;
		
		text.setText(pComment);
		text.setTextColor(Color.BLACK);
	}
	
	/**
	 * Clears any error background, then opens the comment screen with the current comment, or ""
	 * if there is none, so an earlier entry can be edited.
	 */
	private void getComment() {
		text.setBackgroundResource(R.drawable.insert_text_background);
		getValroRixActivity().goToGetComment(this, mUpload.comment != null ? mUpload.comment : "", CommentResultActivity.CommentType.EYE);
	}
	
	/**
	 * Builds a new list in the fixed order tag1 to tag10, whatever order the user tapped them in.
	 * It returns an empty list when nothing is selected.
	 */
	private List<String> getSelectedTags() {
		List<String> lTags = new ArrayList<String>();
		
		if (tag1.getTag() != null)
			lTags.add("Denuncia");
		if (tag2.getTag() != null)
			lTags.add("Accidentes");
		if (tag3.getTag() != null)
			lTags.add("Buena noticias");
		if (tag4.getTag() != null)
			lTags.add("Entretenimiento");
		if (tag5.getTag() != null)
			lTags.add("Deportes");
		if (tag6.getTag() != null)
			lTags.add("Eventos");
		if (tag7.getTag() != null)
			lTags.add("Turismo");
		if (tag8.getTag() != null)
			lTags.add("Mascotas");
		if (tag9.getTag() != null)
			lTags.add("Clima");
		if (tag10.getTag() != null)
			lTags.add("Otros");
		
		return lTags;
	}
	
	private ValroRixActivity getValroRixActivity() {
		return (ValroRixActivity)getActivity();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
			case R.id.titlebar_back:
				goBack();
				break;
			case R.id.caza_noticias_continue_btn:
			{
				String lError = "";
				
				// The step passes only if the comment is non-null and non-blank and the label's
				// default text color is black. For example, a comment of "   " fails on the trim
				// check, even if the label is black.
				if(mUpload.comment == null || mUpload.comment.trim().isEmpty() || text.getTextColors().getDefaultColor() != Color.BLACK) {
					lError = getActivity().getResources().getString(R.string.must_insert_comment_error);
				}
			
				if (lError.equals("")) {
					vflpContinue_Tags.showNext();
				} else {
					// Clearing the label does not clear mUpload.comment, so the next getComment
					// call offers the earlier text again.
					text.setText("");
					text.setBackgroundResource(R.drawable.empty_error);
					Toast.makeText(getActivity(), lError, Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case R.id.caza_noticias_click_lbl:
				getComment();
				break;
			// Every tag case follows the same toggle. A selected tag goes back to the blue
			// background and a null view tag; an unselected one gets the black background and
			// "Pressed". Each case touches only its own view, so the order of the cases does not
			// matter.
			case R.id.caza_noticias_tag_1:
				if (tag1.getTag() != null) {
					tag1.setBackgroundResource(R.drawable.blue_tag);
					tag1.setTag(null);
				}
				else {
					tag1.setBackgroundResource(R.drawable.black_tag);
					tag1.setTag("Pressed");
				}
				break;
			case R.id.caza_noticias_tag_3:
				if (tag3.getTag() != null) {
					tag3.setBackgroundResource(R.drawable.blue_tag);
					tag3.setTag(null);
				}
				else {
					tag3.setBackgroundResource(R.drawable.black_tag);
					tag3.setTag("Pressed");
				}
				break;
			case R.id.caza_noticias_tag_5:
				if (tag5.getTag() != null) {
					tag5.setBackgroundResource(R.drawable.blue_tag);
					tag5.setTag(null);
				}
				else {
					tag5.setBackgroundResource(R.drawable.black_tag);
					tag5.setTag("Pressed");
				}
				break;
			case R.id.caza_noticias_tag_7:
				if (tag7.getTag() != null) {
					tag7.setBackgroundResource(R.drawable.blue_tag);
					tag7.setTag(null);
				}
				else {
					tag7.setBackgroundResource(R.drawable.black_tag);
					tag7.setTag("Pressed");
				}
				break;
			case R.id.caza_noticias_tag_9:
				if (tag9.getTag() != null) {
					tag9.setBackgroundResource(R.drawable.blue_tag);
					tag9.setTag(null);
				}
				else {
					tag9.setBackgroundResource(R.drawable.black_tag);
					tag9.setTag("Pressed");
				}
				break;
			case R.id.caza_noticias_tag_2:
				if (tag2.getTag() != null) {
					tag2.setBackgroundResource(R.drawable.blue_tag);
					tag2.setTag(null);
				}
				else {
					tag2.setBackgroundResource(R.drawable.black_tag);
					tag2.setTag("Pressed");
				}
				break;
			case R.id.caza_noticias_tag_4:
				if (tag4.getTag() != null) {
					tag4.setBackgroundResource(R.drawable.blue_tag);
					tag4.setTag(null);
				}
				else {
					tag4.setBackgroundResource(R.drawable.black_tag);
					tag4.setTag("Pressed");
				}
				break;
			case R.id.caza_noticias_tag_6:
				if (tag6.getTag() != null) {
					tag6.setBackgroundResource(R.drawable.blue_tag);
					tag6.setTag(null);
				}
				else {
					tag6.setBackgroundResource(R.drawable.black_tag);
					tag6.setTag("Pressed");
				}
				break;
			case R.id.caza_noticias_tag_8:
				if (tag8.getTag() != null) {
					tag8.setBackgroundResource(R.drawable.blue_tag);
					tag8.setTag(null);
				}
				else {
					tag8.setBackgroundResource(R.drawable.black_tag);
					tag8.setTag("Pressed");
				}
				break;
			case R.id.caza_noticias_tag_10:
				if (tag10.getTag() != null) {
					tag10.setBackgroundResource(R.drawable.blue_tag);
					tag10.setTag(null);
				}
				else {
					tag10.setBackgroundResource(R.drawable.black_tag);
					tag10.setTag("Pressed");
				}
				break;
			case R.id.caza_noticias_tags_continue_btn:
				// No minimum is checked here, so the upload may carry an empty tag list before it
				// is passed to the login screen.
				mUpload.tags = getSelectedTags();
				getValroRixActivity().goToCazaNoticiasLogin(mUpload);
				break;
		}
	}
	
}

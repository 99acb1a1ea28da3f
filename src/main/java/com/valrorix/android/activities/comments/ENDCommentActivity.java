/*
 * Shows the Disqus comment thread for one news item and lets the signed-in user post, reply, like
 * comments and vote on the news item. The news URL, title, message and id come from intent extras.
 * The thread is looked up by URL, its comments are fetched in the order picked in the spinner, and
 * they fill the shared postItems list that the list adapter renders. Each network call is an
 * AsyncTask that opens the shared progress dialog, writes disqusThreadItem or postItems on its
 * worker thread, and updates the UI in onPostExecute. When no thread exists yet, one is created
 * first and buttonClicked decides which action resumes afterwards.
 */
package com.valrorix.android.activities.comments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.valrorix.android.activities.adapters.ENDCommentListAdapter;
import com.valrorix.android.activities.adapters.ENDCommentSpinnerAdapter;
import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDDataStore;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.DisqusPost;
import com.valrorix.android.businessentities.DisqusPostItems;
import com.valrorix.android.businessentities.DisqusThreadItem;
import com.valrorix.android.businessentities.UserProfile;
import com.valrorix.android.cache.ImageDownloaderThread;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.cache.RemoteResourceManagerObserver;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.net.ApiException;
import com.valrorix.android.net.DisqusAPI;
import com.valrorix.android.parsers.DisqusLikeCommentParser;
import com.valrorix.android.parsers.DisqusPostsParser;
import com.valrorix.android.parsers.DisqusThreadParser;
import com.valrorix.android.parsers.DisqusVoteParser;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Screen state lives in the fields below; disqusThreadItem stays null until a fetch, create or
 * vote task assigns it, and most handlers branch on whether it and its thread id are set.
 */
public class ENDCommentActivity extends ImageActivity {

	/**
	 * Created once in initData and afterwards changed only in place (clear, addAll, element
	 * updates); this same object is handed to ENDCommentListAdapter when the adapter is first
	 * built.
	 */
	private DisqusPostItems postItems;
	/**
	 * Spinner position 0 maps to "desc" and position 1 to "asc" in spinnerListener, and the
	 * refresh handler maps back the same way.
	 */
	private static final String[] commentOrder = {"El más reciente primero", "El más antiguo primero"};
	/**
	 * Replaced as a whole by CreateThreadTask, FetchThreadDetailsTask and voteForNewsThreadTask
	 * from their worker threads; a code of "0" is treated as success everywhere.
	 */
	private DisqusThreadItem disqusThreadItem;
	private String newsUrl;
	private RemoteResourceManager resourceManager;
	private RemoteResourceManagerObserver observer;
	private String title;
	private String message;
	private String identifier;
	private Spinner commentSpinner;
	private EditText commentTextField;
	private ENDCommentListAdapter commentListAdapter;
	private ListView commentsListView;
	private ProgressDialog progressDialog;
	/**
	 * Either "desc" or "asc"; besides the fetch order it decides whether a newly posted comment is
	 * put at the front or the end of postItems.
	 */
	private String fetchOrder;
	private UserProfile userProfile;
	private SpinnerAdapter spinnerAdapter;
	private TextView noOflikesNewsItem;
	/**
	 * Records the pending action so that onCreateDisqusThread can resume it after a thread is
	 * created, and so that updateNoOfLikesForNewsItem can choose between the likes and dislikes
	 * label.
	 */
	private int buttonClicked;
	private final int likeButton = 1;
	private final int postButton = 2;
	private final int dislikeButton = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		// setUpViews must run before initData, because initData attaches the listener to
		// commentSpinner, which is looked up here.
		setUpViews();
		initAdWhirlLayout();
		initData();	
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts the analytics session that onStop ends, and logs this screen's name.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Comentar");

	}

	/**
	 * Nothing is fetched here; loading is started by spinnerListener or the refresh button.
	 * resourceManager stays null without an SD card, and updateCommentsListView then skips
	 * observer registration.
	 */
	private void initData() {
		postItems = new DisqusPostItems();
		//Read the news details passed in the intent
		newsUrl = getIntent().getStringExtra("news_url");
		message = getIntent().getStringExtra("message");
		title = getIntent().getStringExtra("title");
		identifier = getIntent().getStringExtra("news_id");
		userProfile = ENDDataStore.getUserProfile(this);		
		if(ValroRixApp.isSdCardPresent()) {
			resourceManager = ((ValroRixApp)getApplicationContext()).getResourceManager();
		}		
		// Matches spinner position 0, the first entry of commentOrder.
		fetchOrder = "desc";
		//set the data to listener
		if(userProfile != null) {
			// The listener is attached only when a profile is stored, so without one comments load
			// only through the refresh button.
			commentSpinner.setOnItemSelectedListener(spinnerListener);
		}
	}

	private void initAdWhirlLayout() {
		LinearLayout adWhirlListLayout = (LinearLayout) findViewById(R.id.AdwhirlCommentLayout);
		ENDAdWhirl.addAdWhirlLayout(adWhirlListLayout, this);

	}

	/**
	 * This method initializes the UI controls
	 */
	private void setUpViews() {
		commentsListView = (ListView) findViewById(R.id.commentsList);
		commentSpinner = (Spinner)this.findViewById(R.id.comment_spinner);
		commentTextField = (EditText)this.findViewById(R.id.commentTextField);
		noOflikesNewsItem = (TextView)findViewById(R.id.noOfLikes_News);
		spinnerAdapter = new ENDCommentSpinnerAdapter(this, R.layout.spinner_dropdown_item,commentOrder);
		commentSpinner.setAdapter(spinnerAdapter);
		//Hides the softkeyboard when the activity is first loaded
		hideKeyBoard();

	}
	/**
	 * Hides the keyboard
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentTextField.getWindowToken(), 0);

	}
	/**
	 * Fetch 'threadID' by calling task when view is first loaded
	 */
	private void getThreadDetails(int index) {
		// The index travels as a string because the task takes String parameters, and it is parsed
		// back there. For example, getThreadDetails(1) executes (newsUrl, "1"), which stores order
		// "asc" on the fetched thread.
		if(ValroRixApp.isNetworkAvailable(this)) {
			new FetchThreadDetailsTask().execute(newsUrl, Integer.toString(index));
		}else {
			ViewUtils.showToast("Error al contacto con el servidor", this);
		}
	}
	/**
	 * Fetch the comments using threadId
	 */
	private void onFetchThreadId() {
		// Runs only after FetchThreadDetailsTask succeeded. It shows the like count, then fetches
		// comments in the order that task stored on the thread.
		if(disqusThreadItem.getCode() != null && disqusThreadItem.getCode().equals("0")) {
			if(disqusThreadItem.getLikes() != null) {
				noOflikesNewsItem.setText(new StringBuilder(String.valueOf(disqusThreadItem.getLikes())).append(" likes").toString());
			}
			fetchAllComments(disqusThreadItem.getOrder());
		}
	}
	/**
	 * Fetch all the comments for a news item
	 * @param order(Ascending, Descending)
	 */
	private void fetchAllComments(String order) {
		if(ValroRixApp.isNetworkAvailable(this)) {
			// Needs disqusThreadItem to be non-null; each caller reaches this only after a thread
			// has been fetched or checked.
			new FetchAllCommentsTask().execute(disqusThreadItem.getThreadId(), order);
		}else {
			ViewUtils.showToast("Error al contacto con el servidor", this);
		}
	}

	/**
	 * Refresh the list of comments for a news item
	 * @param view(Refresh button)
	 */
	public void onClickRefreshButton(View view) {
		if(ValroRixApp.isNetworkAvailable(this)) {
			// Without a thread id, the thread must be looked up before comments can be fetched.
			// The index passed down (0 or 1) keeps the current fetchOrder.
			if(disqusThreadItem == null || disqusThreadItem.getThreadId() == null) {
				if(fetchOrder.equals("desc")) {
					getThreadDetails(0);
				}else if(fetchOrder.equals("asc")) {
					getThreadDetails(1);
				}
			}else{
				// A fetchOrder other than "desc" or "asc" would make refresh do nothing; the code
				// only ever sets those two values.
				if(fetchOrder.equals("desc")) {
					fetchAllComments("desc");
				}else if(fetchOrder.equals("asc")) {
					fetchAllComments("asc");
				}
			}

		}else {
			ViewUtils.showToast("Error de conexión. Por favor, verifique su conexión de internet.", this);
		}

	}
	/**
	 * Continues the pending action once the disqus thread has been created
	 */
	private void onCreateDisqusThread() {
		// Called only after CreateThreadTask succeeds. "1" votes for the news item and "-1" votes
		// against it.
		if(buttonClicked == postButton) {
			postCommentOnDisqus();
		}else if(buttonClicked == likeButton) {
			voteForNewsItem("1");
		}else if(buttonClicked == dislikeButton) {
			voteForNewsItem("-1");
		}
	}
	/**
	 * Like or dislike the news when user clicks on thumbs up or thumbs down button
	 */
	private void voteForNewsItem(String voteId) {
		if(ValroRixApp.isNetworkAvailable(this)) {
			// setUpDisqusPostValues reads disqusThreadItem's thread id, so a thread must already
			// exist. The analytics event is logged when the task starts, whatever its outcome.
			DisqusPost postItem = setUpDisqusPostValues();
			postItem.setLike(voteId);
			new voteForNewsThreadTask().execute(postItem);
			//FlurryTracking for Likes
			if(disqusThreadItem != null && disqusThreadItem.getTitle() != null) {
				FlurryManager.logLikeNoticiasBtnClicked(disqusThreadItem.getTitle());
			}

		}else {
			ViewUtils.showToast("Error al contacto con el servidor", this);
		}
	}
	/**
	 * Update the listView after postItems list has been populated
	 */
	private void updateCommentsListView() throws Exception{
		//Download images asynchronously
		startImageDownload();
		//Hide the keyboard and clear the comment field
		hideKeyBoard();
		commentTextField.setText("");
		// The first call builds the adapter and, with an SD card, registers an observer so that
		// finished avatar downloads refresh the list. Later calls only notify the adapter of
		// in-place changes to postItems.
		if(commentListAdapter != null) {
			commentListAdapter.notifyDataSetChanged();
		}else {
			commentListAdapter = new ENDCommentListAdapter(this,postItems, resourceManager);
			if(ValroRixApp.isSdCardPresent()) {
				observer = new RemoteResourceManagerObserver(this, commentListAdapter);
				resourceManager.addObserver(observer);
			}
			commentsListView.setAdapter(commentListAdapter);
		}
	}
	/**
	 * Downloads the images in another thread 
	 */
	private void startImageDownload() throws Exception {
		// Collects one avatar URL per comment, in list order, and starts a new download thread on
		// every call, so each list update requests all avatars again.
		ArrayList< String > urlList = new ArrayList< String >();
		for (DisqusPost unit: postItems){
			urlList.add(unit.getAvatarImageUrl());
		}
		new ImageDownloaderThread(resourceManager, urlList).start();

	}
	/**
	 * Show progress dialog to indicate the user that background task is running
	 */
	private void showProgressDialog() {
		// A new dialog is created for each task. The field keeps only the latest one, and that is
		// the one dismissProgressDialog closes.
		progressDialog = new ProgressDialog(ENDCommentActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Cargando");
		progressDialog.show();
	}
	/**
	 * Dismiss progress dialog
	 */
	private void dismissProgressDialog() {
		// Guards the case where no task has shown a dialog yet.
		if( progressDialog != null) {
			progressDialog.dismiss();
		}


	}
	/**
	 * Posts the typed comment, creating the disqus thread first when needed
	 * @param view(post button)
	 */
	public void onClickPostCommentButton(View view) {
		if(ValroRixApp.isNetworkAvailable(this)) {
			buttonClicked = postButton;
			// A code of "0" means the thread already exists, so the comment is posted directly.
			// Otherwise the thread is created first and buttonClicked makes onCreateDisqusThread
			// post afterwards. A missing disqusThreadItem is handled the same way.
			if(disqusThreadItem != null && "0".equals(disqusThreadItem.getCode())) {
				postCommentOnDisqus();
			}else{
				createDisqusThread();
			}
			//Flurry tracking
			FlurryManager.logPostCommentBtnClicked();

		}else {
			ViewUtils.showToast("Error al contacto con el servidor", this);
		}

	}
	/**
	 * Implements the replyToComment button click
	 */
	public void replyToComment(View replyButton) {
		if(ValroRixApp.isNetworkAvailable(this)) {
			// The button's tag holds the comment's index in postItems as text. For example, tag
			// "3" replies to postItems.get(3).
			int tag = Integer.parseInt(replyButton.getTag().toString());
			showReplyDialogBox(tag);
		}else {
			ViewUtils.showToast("Error al contacto con el servidor", this);
		}
	}
	/**
	 * Implements like comment
	 * @param likeBtn
	 */
	public void onClickLikeComment(View likeBtn) {
		if(ValroRixApp.isNetworkAvailable(this)) {
			// userProfile is read here without a null check, so this handler expects a stored
			// profile. Own comments and comments already marked liked are refused with a toast,
			// and only other cases start the task.
			int tag = Integer.parseInt(likeBtn.getTag().toString());
			DisqusPost postItem = getDisqusPostValuesForLike(tag);
			if(!TextUtils.equals(postItems.get(tag).getAuthorName(), userProfile.getUsername()) 
					&& !postItems.get(tag).getIsLiked()) {
				new LikeDisqusCommentTask().execute(postItem);
			}else if(TextUtils.equals(postItems.get(tag).getAuthorName(), userProfile.getUsername())){
				ViewUtils.showToast("No se puede, al igual que sus propios comentarios.", this);
			}else if(postItems.get(tag).getIsLiked()) {
				ViewUtils.showToast("El usuario ya ha gustado este comentario.", this);
			}
		}else {
			ViewUtils.showToast("Error al contacto con el servidor", this);
		}

	}
	/**
	 * Builds a like request for the comment at index tag. selectedTag is carried along so that
	 * LikeDisqusCommentTask can update the same row afterwards.
	 */
	private DisqusPost getDisqusPostValuesForLike(int tag) {
		DisqusPost disqusPost = new DisqusPost();
		if(userProfile != null) {
			if(userProfile.getEmail() != null) {
				disqusPost.setAuthorEmail(userProfile.getEmail().replaceAll("\t", ""));
			}
			if(userProfile.getUsername() != null) {
				disqusPost.setAuthorName(userProfile.getUsername().replaceAll("\t", ""));
			}
			// Set whenever non-null, which includes the empty default from getUserImageUrl. The
			// other builders also require a length above zero.
			if(getUserImageUrl() != null) {
				disqusPost.setAvatarImageUrl(getUserImageUrl());
			}
		}
		disqusPost.setLike("1");
		disqusPost.setPostID(postItems.get(tag).getPostID());
		disqusPost.setSelectedTag(tag);
		// getSSOUserId returns "" when nothing is stored, so the author id is set only for a real
		// stored value.
		if(getSSOUserId() != null && !getSSOUserId().equals("")) {
			disqusPost.setAuthorId(getSSOUserId());
		}
		return disqusPost;
	}
	/**
	 * Implements like button for news item
	 */
	public void onClicklikeNewsButton(View view){
		if(ValroRixApp.isNetworkAvailable(this)) {
			buttonClicked = likeButton;
			// With a thread id the vote is sent at once. Otherwise the thread is created and
			// onCreateDisqusThread sends "1" because buttonClicked is likeButton.
			if(disqusThreadItem != null && disqusThreadItem.getThreadId() != null) {
				voteForNewsItem("1");
			}else {
				createDisqusThread();
			}
		}else {
			ViewUtils.showToast("Error al contacto con el servidor", this);
		}
	}
	/**
	 * Implements dislike button for news item
	 */
	public void onClickdislikeNewsButton(View view) {
		if(ValroRixApp.isNetworkAvailable(this)) {
			buttonClicked = dislikeButton;
			// Same flow as the like button, but buttonClicked = dislikeButton makes the deferred
			// vote "-1".
			if(disqusThreadItem != null && disqusThreadItem.getThreadId() != null) {
				voteForNewsItem("-1");
			}else {
				createDisqusThread();
			}
		}else {
			ViewUtils.showToast("Error al contacto con el servidor", this);
		}

	}
	/**
	 * Implements click on reply dialog when user clicks on reply button
	 * @param tag
	 */
	private void showReplyDialogBox(final int tag) {
		// The reply goes through PostCommentTask like a new comment, so it is inserted at the
		// front or end of postItems according to fetchOrder. disqusThreadItem must be non-null
		// when the Reply button is pressed.
		final View layout = View.inflate(this, R.layout.comment_replylayout, null);
		final EditText savedText = (EditText)layout.findViewById(R.id.replyText);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(0);
		builder.setPositiveButton("Responder", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text is trimmed before the emptiness check, so a reply of only spaces is
				// refused.
				String replyText = savedText.getText().toString().trim();
				if(!replyText.equals("")) {
					DisqusPost disqusPost = new DisqusPost();

					if(disqusThreadItem.getThreadId() != null) {
						disqusPost.setThread(disqusThreadItem.getThreadId());
					}
					if(userProfile != null) {
						if(userProfile.getEmail() != null) {
							disqusPost.setAuthorEmail(userProfile.getEmail().replaceAll("\t", ""));
						}
						if(userProfile.getUsername() != null) {
							disqusPost.setAuthorName(userProfile.getUsername().replaceAll("\t", ""));
						}
						if(getUserImageUrl() != null && getUserImageUrl().length()>0) {
							disqusPost.setAvatarImageUrl(getUserImageUrl());
						}
					}
					if(!replyText.equals("")) {
						// Prefixes the replied author's name. For example, author "user1" and
						// reply "hola" give the message "@user1 hola".
						disqusPost.setMessage("@"+postItems.get(tag).getAuthorName()+" "+replyText);
					}
					// The parent id is set only when the replied comment carries a thread value.
					if(postItems.get(tag).getThread() != null) {
						disqusPost.setParent(postItems.get(tag).getPostID());
					}
					if(getSSOUserId() != null && !getSSOUserId().equals("")) {
						disqusPost.setAuthorId(getSSOUserId());
					}
					if(disqusPost != null) {
						new PostCommentTask().execute(disqusPost);
					}

				}else {
					ViewUtils.showToast("Comentar Campo vacío", ENDCommentActivity.this);
				}
			}
		});
		builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setView(layout);
		builder.create();
		builder.show();
	}



	/**
	 * Create a new disqus thread for the news item
	 */
	private void createDisqusThread() {
		// Built from the intent extras. CreateThreadTask stores the server's answer in
		// disqusThreadItem, which later requests read for the thread id.
		DisqusThreadItem threadItem = new DisqusThreadItem();
		threadItem.setTitle(title);
		threadItem.setIdentifier(identifier);
		threadItem.setMessage(message);
		threadItem.setUrl(newsUrl);
		new CreateThreadTask().execute(threadItem);
	}
	/**
	 * Update the no of likes for a news item when user clicks on thumbs up or thumbs down button
	 */
	private void updateNoOfLikesForNewsItem() {
		// The label changes only for a count above zero. A dislike replaces the likes text in the
		// same view; for example, a dislikes value of "4" shows "4 dislikes".
		if(buttonClicked == likeButton) {
			if(disqusThreadItem.getLikes() != null && Integer.parseInt(disqusThreadItem.getLikes()) >0) {
				noOflikesNewsItem.setText(new StringBuilder(String.valueOf(disqusThreadItem.getLikes())).
						append(" likes").toString());
			}
		}else if(buttonClicked == dislikeButton) {
			if(disqusThreadItem.getDislikes() != null && Integer.parseInt(disqusThreadItem.getDislikes()) >0) {
				noOflikesNewsItem.setText(new StringBuilder(String.valueOf(disqusThreadItem.getDislikes())).
						append(" dislikes").toString());
			}
		}
	}
	/**
	 * When user posts a comment, update the comment list
	 */
	private void postCommentOnDisqus() {
		// Only an exactly empty field is refused; unlike the reply dialog, the text is not trimmed
		// first.
		if(!commentTextField.getText().toString().equals("")) {
			DisqusPost postItem = setUpDisqusPostValues();
			if(postItem != null) {
				new PostCommentTask().execute(postItem);
			}
		}else {
			ViewUtils.showToast("Comentar Campo vacío", ENDCommentActivity.this);
		}
	}
	/**
	 * Update or create the required parameters for a disqus post
	 * @return postItem
	 */
	public DisqusPost setUpDisqusPostValues() {
		// Shared by posting and voting. It reads disqusThreadItem's thread id, so a thread must
		// exist before this is called.
		DisqusPost disqusPost = new DisqusPost();
		if(disqusThreadItem.getThreadId() != null) {
			disqusPost.setThread(disqusThreadItem.getThreadId());
		}
		// The message, author fields and author URL are filled only when a profile is stored; the
		// SSO id below does not depend on the profile.
		if(userProfile != null) {
			if(userProfile.getEmail() != null) {
				disqusPost.setAuthorEmail(userProfile.getEmail().replaceAll("\t", ""));
			}
			if(userProfile.getUsername() != null) {
				disqusPost.setAuthorName(userProfile.getUsername().replaceAll("\t", ""));
			}
			if(getUserImageUrl() != null && getUserImageUrl().length()>0) {
				disqusPost.setAvatarImageUrl(getUserImageUrl());
			}
			if(commentTextField.getText().toString() != null) {
				// Each "<br>" becomes a space; for example, "a<br>b" is sent as "a b".
				disqusPost.setMessage(commentTextField.getText().toString().replaceAll("<br>", " "));
			}
			disqusPost.setAuthorUrl(newsUrl);
		}
		if(getSSOUserId() != null && !getSSOUserId().equals("")) {
			disqusPost.setAuthorId(getSSOUserId());
		}
		return disqusPost;
	}

	/**
	 * Return the stored user image url
	 */
	private String getUserImageUrl() {
		// Returns "" when no image URL is stored, which is why callers also test the length.
		String imageUrl = getSharedPreferences("PHOTO_URL", Context.MODE_PRIVATE).
		getString("USER_IMAGEURL", "");
		return imageUrl;
	}
	/**
	 * Return the stored SSO user id
	 */
	private String getSSOUserId() {
		// Returns "" when no SSO id is stored.
		String userId = getSharedPreferences("SSO_UserID", Context.MODE_PRIVATE).
		getString("SSO_USERID", "");
		return userId;
	}
	/**
	 * Implements the spinner on item selected listener for performing comment fetch operation
	 */
	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// With no thread id, the chosen order is remembered and the position is carried
			// through FetchThreadDetailsTask to the thread. Otherwise comments are fetched again
			// directly in the new order.
			if(disqusThreadItem == null || disqusThreadItem.getThreadId() == null) {
				fetchOrder = (position == 0) ? "desc" : "asc";
				getThreadDetails(position);

			}else {
				if(position == 0) {
					fetchOrder = "desc";
					fetchAllComments("desc");
				}else {
					fetchOrder = "asc";
					fetchAllComments("asc");
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * This method gets called when user clicks on Back button 
	 * @param view(Back button)
	 */
	public void onBackButtonClicked(View view) {
		// Closes this screen only; the activity that opened it stays below.
		finish();
	}
	/**
	 * This method gets called when user clicks on Configuration button 
	 * @param view(Configuration button)
	 */
	public void onClickConfigurationButton(View view) {
		// Opens the configuration screen on top of this one.
		Intent myIntent = new Intent(ENDCommentActivity.this, ENDConfigurationActivity.class);
		startActivity(myIntent);
	}
	/**
	 * This method gets called when user clicks on the home page button
	 * @param view(home page button)
	 */
	public void onClickValroRixButton(View view) {
		// Opens the fixed home page in whatever app handles ACTION_VIEW for this URI.
		Uri uri = Uri.parse( "http://www.periodico.example/");
		Intent intent = new Intent( Intent.ACTION_VIEW,uri );
		startActivity( intent );
	}

	/**
	 * Create disqus thread - AsynchTask for network activity
	 */
	private class CreateThreadTask extends AsyncTask<DisqusThreadItem, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		@Override
		protected Boolean doInBackground(DisqusThreadItem... params) {
			Boolean result = false;
			try {
				DisqusThreadItem threadItem = params[0];
				// The server's answer replaces disqusThreadItem from the worker thread. Any
				// exception, or a code other than "0", makes the result false.
				disqusThreadItem = (DisqusThreadItem) DisqusAPI.createDisqusThreadForNewsId(new DisqusThreadParser(), threadItem);
				if(disqusThreadItem != null && disqusThreadItem.getCode().equals("0")) {
					result = true;
				}
			}catch (Exception e) {
				e.printStackTrace(); 
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			if(result) {
				// onPostExecute already runs on the main thread, where runOnUiThread executes the
				// runnable at once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onCreateDisqusThread();
					}
				});
			}else {
				ViewUtils.showToast("Error al contacto con el servidor", ENDCommentActivity.this);
			}
		}
	}

	/**
	 * Fetch Thread Details -AsynchTask for network activity
	 */ 
	private class FetchThreadDetailsTask extends AsyncTask<String, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				if(params.length > 0) {
					String url = params[0];
					// params[1] is the spinner index sent by getThreadDetails; 0 stores "desc" on
					// the thread and any other value stores "asc".
					int order = Integer.parseInt(params[1]);
					disqusThreadItem  = (DisqusThreadItem) DisqusAPI.fetchThreadDetails(new DisqusThreadParser(), url);
					if(disqusThreadItem != null && disqusThreadItem.getCode().equals("0")) {
						if(order == 0) {
							disqusThreadItem.setOrder("desc");
						}else{
							disqusThreadItem.setOrder("asc");
						}
						result = true;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			if(result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onFetchThreadId();
					}
				});
			}else {
				// Any failure, including a network error, is reported with the same "no comments"
				// toast.
				ViewUtils.showToast("No hay comentarios para esta noticia", ENDCommentActivity.this);
			}
		}
	}

	/**
	 * Post Comment to Disqus - AsynchTask for network activity
	 */
	private class PostCommentTask extends AsyncTask<DisqusPost, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		@Override
		protected Boolean doInBackground(DisqusPost... params) {
			Boolean result = false;
			try {
				if(params.length > 0) {
					DisqusPost postItem = params[0];
					// This local postItems holds only the server's answer and hides the activity
					// field of the same name. On a "desc" order, a list [A, B] with a new comment
					// C becomes [C, A, B]; on "asc" it becomes [A, B, C]. The shared list is
					// changed on the worker thread before onPostExecute refreshes the adapter.
					DisqusPostItems postItems  = (DisqusPostItems) DisqusAPI.postCommentToThread(new DisqusPostsParser(), postItem);
					if(postItems != null && postItems.getResponseCode().equals("0")) {
						if(fetchOrder.equals("desc")) {
							ENDCommentActivity.this.postItems.addAll(0, postItems);
						}else if(fetchOrder.equals("asc")) {
							ENDCommentActivity.this.postItems.addAll(postItems);
						}
						result = true;
					}
				}
			}catch (Exception e) {				
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			if(result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							updateCommentsListView();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else {
				ViewUtils.showToast("Error al contacto con el servidor", ENDCommentActivity.this);
			}
		}
	}

	/**
	 * fetchAllPosts - AsynchTask for network activity
	 */
	private class FetchAllCommentsTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Hands the fetched comments from the worker thread to onPostExecute, so the shared list
		 * is replaced only on the main thread.
		 */
		private DisqusPostItems fetchedItems;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				if(params.length > 0) {
					try {
						String threadId = params[0];
						String order = params[1];
						DisqusPostItems postItem  = (DisqusPostItems) DisqusAPI.fetchAllPosts(new DisqusPostsParser(), threadId, order);
						// Success needs no response string, at least one comment and a code of
						// "0". An empty thread ends in the "no comments" toast and leaves the
						// current list unchanged.
						if(postItem.getResponseString() == null && postItem != null && postItem.size() > 0 &&
								postItem.getResponseCode() != null && postItem.getResponseCode().equals("0")) {
							fetchedItems = postItem;
							result = true;
						}
					}catch (ApiException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {

					}

				}
			}catch (Exception e) {				
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			if(result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is cleared and refilled in place rather than replaced, so the
						// existing adapter's list object stays the one that is updated.
						if(postItems != null) {
							postItems.clear();
						}
						postItems.addAll(fetchedItems);
						try {
							updateCommentsListView();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else {
				ViewUtils.showToast("No hay comentarios para esta noticia", ENDCommentActivity.this);
			}
		}
	}
	/**
	 * Like Disqus comment - AsynchTask for network activity
	 */
	private class LikeDisqusCommentTask extends AsyncTask<DisqusPost, Void, DisqusPost> {
		/**
		 * Set on the worker thread and read in onPostExecute to choose between refreshing the list
		 * and showing the error toast.
		 */
		private boolean liked = false;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		@Override
		protected DisqusPost doInBackground(DisqusPost... params) {
			DisqusPost disqusItem = null;
			try {
				if(params.length > 0) {
					DisqusPost disqusPost = params[0];
					// The like response is kept local, so disqusThreadItem keeps the thread state.
					// onPostExecute reads the liked flag, not the returned value, which is always null here.
					DisqusThreadItem likeItem = (DisqusThreadItem) DisqusAPI.likeOrDislikeDisqusComment(new DisqusLikeCommentParser(), disqusPost);
					if(likeItem != null && "0".equals(likeItem.getCode())) {
						// Raises the stored like count of the liked comment by one; for example,
						// "5" becomes "6". Marking it liked makes onClickLikeComment refuse a
						// second like.
						int noOfLikes = Integer.parseInt(postItems.get(disqusPost.getSelectedTag()).getLike());
						noOfLikes = noOfLikes + 1;
						postItems.get(disqusPost.getSelectedTag()).setLike(String.valueOf(noOfLikes));
						postItems.get(disqusPost.getSelectedTag()).setIsLiked(true);	
						liked = true;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return disqusItem;
		}
		@Override
		protected void onPostExecute(DisqusPost disqusListItem) {
			dismissProgressDialog();
			if(liked) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							updateCommentsListView();
						}catch (Exception e) {	
						}
					}
				});
			}else {
				ViewUtils.showToast("Error al contacto con el servidor", ENDCommentActivity.this);
			}

		}
	}
	/**
	 * voteForNewsThreadTask- AsynchTask for network activity
	 */
	private class voteForNewsThreadTask extends AsyncTask<DisqusPost, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		@Override
		protected Boolean doInBackground(DisqusPost... params) {
			Boolean result = false;
			try {
				if(params.length > 0) {
					DisqusPost postItem = params[0];
					// The vote answer replaces disqusThreadItem, and updateNoOfLikesForNewsItem
					// reads its likes or dislikes from it.
					disqusThreadItem  = (DisqusThreadItem) DisqusAPI.likeOrDislikeDisqusThread(new DisqusVoteParser(), postItem);
					if(disqusThreadItem != null && disqusThreadItem.getCode().equals("0")) {
						result = true;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			if(result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// buttonClicked still holds the like or dislike choice that started this
						// vote, which picks the label to show.
						updateNoOfLikesForNewsItem();                                                                    
					}
				});
			}else {
				ViewUtils.showToast("Error al contacto con el servidor", ENDCommentActivity.this);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the analytics session started in onStart.
		FlurryAgent.onEndSession(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(observer != null) {
			// Removes the observer added in updateCommentsListView; observer is non-null only when
			// that call registered it with resourceManager.
			resourceManager.deleteObserver(observer);
		}
	}

}

/*
 * Builds a news report to upload, made either of up to five photos or of a single video, along
 * with topic tags and a comment, and hands the finished CazaNoticiasUpload to the activity's login
 * step. Media arrive through a context menu that starts camera or gallery intents.
 * onActivityResult resolves the returned path, fixes photo rotation from EXIF, and routes the path
 * to addItem or, when replaceItem set mIsChanging, to replacePath. mPhotoPaths and mVideoPath hold
 * the current media, and refreshList rebuilds the item views after every change. A ViewFlipper
 * moves between a tags page and a comment page, and the about button checks everything before
 * buildUpload fills in the upload.
 */
package com.valrorix.androidapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.CommentResultActivity;
import com.valrorix.androidapplication.adapters.CazaNoticiasPhotoListAdapter;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.model.CazaNoticiasUpload;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.CommentListeningFragment;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CazaNoticiasPhotoListFragment extends Fragment implements ENDFragment, View.OnClickListener, BackableFragment, CommentListeningFragment{

    /**
     * Gallery request codes; onActivityResult compares requestCode against these to tell where a
     * result came from.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int SELECT_VIDEO = 2;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. A gallery video above this size, or of length zero,
     * raises the size alert in onActivityResult.
     */
    private static final long VIDEO_FILE_SIZE_LIMIT = 5 * 1024 * 1024;

    /**
     * Camera request codes, kept apart from the gallery codes so each source is handled by its own
     * branch.
     */
    private static final int PHOTO_CAMERA_REQUEST = 1888;
    private static final int VIDEO_CAMERA_REQUEST = 1889;
    
    /**
     * Its result carries a "commentResult" extra instead of a media path, so onActivityResult
     * keeps it out of the add/replace routing.
     */
    private static final int COMMENT_RESULT_REQUEST = 1293;

    private LinearLayout lloPhotoItemContainer;
    private LinearLayout addMoreBtn;
    private TextView addMoreLbl;

    private TextView tagsLbl;
    private CharSequence mTagsTitleSingle;
    private TextView tag1, tag2, tag3, tag4, tag5, tag6, tag7, tag8, tag9, tag10;
    private ImageView tagsContinueBtn;

    private TextView aboutLbl, aboutText;
    private ImageView aboutContinueBtn;

    private TextView title, subtitle;
    private TextView altTitle, altSubtitle;
    private ImageView photoBtn;
    private TextView photoLbl;
    private ImageView videoBtn;
    private TextView videoLbl;
    private ImageView textBtn;
    private TextView textLbl;

    private ViewFlipper vflpTags_Comment;
    private ScrollView svPhotoList;

    private CazaNoticiasPhotoListAdapter mPhotoAdapter;

    /**
     * CopyOnWriteArrayList lets removeItem remove entries inside a for-each loop, because the loop
     * walks a snapshot. In photo mode mUpload.filesPaths points at this same list, so changes here
     * show up in the upload.
     */
    private List<String> mPhotoPaths = new CopyOnWriteArrayList<String>();
    private String mVideoPath;
    private boolean mIsVideo;
    /**
     * Set by replaceItem so that the next media result replaces mPathToChange instead of
     * appending. Cleared by replacePath, or by any non-OK result.
     */
    private boolean mIsChanging;
    private String mPathToChange;
    private CazaNoticiasUpload mUpload = new CazaNoticiasUpload();

    /**
     * Last resolved paths. They persist between results, and onActivityResult reads whichever
     * matches the fragment's mode.
     */
    private String selectedImagePath;
    private String selectedVideoPath;

    /**
     * Target file handed to the camera as EXTRA_OUTPUT. It is saved in onSaveInstanceState because
     * the fragment may be recreated while the camera app runs, and the PHOTO_CAMERA_REQUEST branch
     * reads it.
     */
    private File photoFile;
    private String fileName;

    /**
     * Argument key for the mode; the path goes under the "path" key next to it.
     */
    public static final String IS_VIDEO = "isvideo";

    private static final String TAG = "EyeMenu";
    public static final String EYE_MENU_RESULT = "eyeresult";

    /**
     * The framework needs this public no-argument constructor to recreate the fragment. It leaves
     * every media field empty, and onCreate refills them from the arguments.
     */
    public CazaNoticiasPhotoListFragment()
    {
    }

    /**
     * State comes from the constructor arguments, or from the fragment's arguments when it is
     * restored. In photo mode the first path seeds mPhotoPaths,
     * and the upload shares that list.
     */
    private CazaNoticiasPhotoListFragment(boolean pIsVideo, String lPath)
    {
        setMedia(pIsVideo, lPath);
    }

    /**
     * In photo mode each call appends, so two calls add the path twice; onCreate guards against
     * that. In video mode the path becomes both mVideoPath and the upload's preview path.
     */
    private void setMedia(boolean pIsVideo, String lPath)
    {
        mIsVideo = pIsVideo;

        if (pIsVideo)
        {
            mVideoPath = lPath;
            mUpload.type = CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypeVideo;
            mUpload.videoPreviewFilePath = lPath;
        }
        else
        {
            mPhotoPaths.add(lPath);
            mUpload.type = CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypePhoto;
            // Shares the list by reference rather than copying it, so later edits to mPhotoPaths
            // reach the upload.
            mUpload.filesPaths = mPhotoPaths;
        }
    }

    /**
     * Puts the mode and path into the arguments so that an instance rebuilt through the
     * no-argument constructor can recover them in onCreate.
     */
    public static CazaNoticiasPhotoListFragment newInstance(String pTag, boolean pIsVideo, String lPath){
        CazaNoticiasPhotoListFragment f = new CazaNoticiasPhotoListFragment(pIsVideo, lPath);
        Bundle lArgs = new Bundle();
        lArgs.putBoolean(IS_VIDEO, pIsVideo);
        lArgs.putString("path", lPath);
        f.setArguments(lArgs);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when restoring, and only if this instance holds no media yet. That is the case
        // after recreation through the empty constructor. An instance built by newInstance already
        // ran setMedia and is skipped. Only the path from the arguments comes back, not photos
        // added later.
        if (savedInstanceState != null && getArguments() != null && mPhotoPaths.isEmpty() && mVideoPath == null)
        {
            setMedia(getArguments().getBoolean(IS_VIDEO), getArguments().getString("path"));
        }
        // Restores the camera target so a PHOTO_CAMERA_REQUEST result that arrives after
        // recreation still finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null)
        {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (photoFile != null)
        {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.caza_noticias_photo_list_comments_view, container, false);
        // Registering the root view lets the photo and video icons open the media menu through
        // openContextMenu(getView()).
        registerForContextMenu(v);

        TextView header = (TextView) v.findViewById(R.id.titlebar_title);
        ImageView lBack = (ImageView) v.findViewById(R.id.titlebar_back);
        lBack.setOnClickListener(this);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), header);

        // These must run before refreshList, which uses lloPhotoItemContainer, tagsLbl and
        // addMoreBtn assigned here.
        loadPhotoListUI(v);
        loadPhotoSubmitUI(v);

        refreshList();

        return v;
    }

    @Override
    public boolean goBack() 
    {
        // Child 0 is the tags page. From there the activity returns to "CAZA_NOTICIAS"; from the
        // comment page it steps back to tags. It always returns true, which tells the caller the
        // back press was handled.
        if(vflpTags_Comment.getDisplayedChild() == 0)
        {
            getValroRixActivity().backToTag("CAZA_NOTICIAS");
        }
        else
        {
            if(!mIsVideo)
            {
                addMoreBtn.setVisibility(View.VISIBLE);
            }
            vflpTags_Comment.showPrevious();
        }
        return true;
    }

    @Override
    public void customOnResume() {}

    @Override
    public void customOnPause() {}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflateLayout = getActivity().getMenuInflater();
        // The mode picks the menu. Its items are handled in onContextItemSelected, and the same
        // menu serves adding and replacing.
        if(mIsVideo)
        {
            inflateLayout.inflate(R.menu.caza_noticias_video_menu, menu);
        }
        else
        {
            inflateLayout.inflate(R.menu.caza_noticias_photo_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) 
    {
        switch (menuItem.getItemId()) {
            case R.id.menu_photo_camera:
                callPhotoCamera();
                break;
            case R.id.menu_photo_library:
                callPhotoGallery();
                break;
            case R.id.menu_video_camera:
                callVideoCamera();
                break;
            case R.id.menu_video_library:
                callVideoGallery();
                break;
            default:
                break;
        }   
        return super.onOptionsItemSelected(menuItem);
    }

    private void loadPhotoListUI(View v)
    {
        RelativeLayout lChild = (RelativeLayout) v.findViewById(R.id.rloChild);
        // The ViewFlipper is reached as the parent of rloChild rather than by id, so the layout
        // must keep rloChild as a direct child of the flipper.
        vflpTags_Comment = (ViewFlipper) lChild.getParent();
        svPhotoList = (ScrollView) v.findViewById(R.id.svPhotoList);

        lloPhotoItemContainer = (LinearLayout) v.findViewById(R.id.lloPhotoItemContainer);
        addMoreBtn = (LinearLayout) v.findViewById(R.id.caza_noticias_add_more);
        addMoreBtn.setOnClickListener(this);
        // Registered so that openContextMenu(addMoreBtn) in onClick can show the media menu.
        registerForContextMenu(addMoreBtn);
        addMoreLbl = (TextView) v.findViewById(R.id.caza_noticias_add_more_lbl);

        tagsLbl =  (TextView) v.findViewById(R.id.caza_noticias_tags_lbl);
        // Keeps the layout's singular tags title so refreshList can put it back when the photo
        // count drops to one or zero.
        mTagsTitleSingle = tagsLbl.getText();
        tag1 =  (TextView) v.findViewById(R.id.caza_noticias_tag_1);
        tag2 =  (TextView) v.findViewById(R.id.caza_noticias_tag_2);
        tag3 =  (TextView) v.findViewById(R.id.caza_noticias_tag_3);
        tag4 =  (TextView) v.findViewById(R.id.caza_noticias_tag_4);
        tag5 =  (TextView) v.findViewById(R.id.caza_noticias_tag_5);
        tag6 =  (TextView) v.findViewById(R.id.caza_noticias_tag_6);
        tag7 =  (TextView) v.findViewById(R.id.caza_noticias_tag_7);
        tag8 =  (TextView) v.findViewById(R.id.caza_noticias_tag_8);
        tag9 =  (TextView) v.findViewById(R.id.caza_noticias_tag_9);
        tag10 =  (TextView) v.findViewById(R.id.caza_noticias_tag_10);

        // Every tag shares onClick, where a non-null view tag marks it as selected;
        // getSelectedTags reads that marker.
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

        aboutLbl = (TextView) v.findViewById(R.id.caza_noticias_about_lbl);
        aboutText = (TextView) v.findViewById(R.id.caza_noticias_about_txt);
        aboutText.setOnClickListener(this);
        aboutContinueBtn = (ImageView) v.findViewById(R.id.caza_noticias_about_btn);
        aboutContinueBtn.setOnClickListener(this);

        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), addMoreLbl);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), aboutLbl, tag1, tag2, tag3, tag4, tag5, tag6, tag7, tag8, tag9, tag10);

        // In video mode the add-more button starts hidden. refreshList then shows it again only if
        // no video is set.
        if(mIsVideo)
        {
            addMoreLbl.setText("Añade un vídeo.");
            addMoreBtn.setVisibility(View.GONE);
        }
    }

    private void loadPhotoSubmitUI(View v)
    {
        title = (TextView) v.findViewById(R.id.caza_noticias_share_lbl);
        // The default title and subtitle are hidden in favour of the alternate continue/upload
        // labels.
        title.setVisibility(View.GONE);
        subtitle = (TextView) v.findViewById(R.id.caza_noticias_click_lbl);
        subtitle.setVisibility(View.GONE);
        altTitle = (TextView) v.findViewById(R.id.caza_noticias_continue_lbl);
        altTitle.setVisibility(View.VISIBLE);
        altSubtitle = (TextView) v.findViewById(R.id.caza_noticias_upload_lbl);
        altSubtitle.setVisibility(View.VISIBLE);
        photoBtn = (ImageView) v.findViewById(R.id.caza_noticias_photo_icon);
        photoBtn.setOnClickListener(this);
        photoLbl = (TextView) v.findViewById(R.id.caza_noticias_photo_lbl);
        videoBtn = (ImageView) v.findViewById(R.id.caza_noticias_video_icon);
        videoBtn.setOnClickListener(this);
        videoLbl = (TextView) v.findViewById(R.id.caza_noticias_video_lbl);
        textBtn = (ImageView) v.findViewById(R.id.caza_noticias_text_icon);
        textBtn.setOnClickListener(this);
        textLbl = (TextView) v.findViewById(R.id.caza_noticias_text_lbl);

        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), photoLbl, videoLbl, textLbl);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), title, altTitle);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR, getActivity(), subtitle, altSubtitle);
    }

	  @Override
	  public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	    {
	        super.onActivityResult(requestCode, resultCode, data);
	        
	        // Every branch below dereferences data, except the photo camera one, which relies on
	        // photoFile.
	        if (resultCode == Activity.RESULT_OK)
	        { 
	        	 boolean isVideoSizeExceeded = false;
	        	 
	            if(requestCode == SELECT_PICTURE)
	            {
	                // getPath turns the content URI into a file path, falling back to
	                // CazaNoticiasFragment.copyToLocalFile when the media store gives none.
	                Uri selectedImageUri = data.getData();
	                selectedImagePath = getPath(selectedImageUri);
	                
                    // Rotation failures are swallowed, including OutOfMemoryError from decoding a
                    // full-size bitmap, so the picked photo is still added, unrotated.
                    try
                    {
                        fixImageOrientation(selectedImagePath);
                    }
                    catch(OutOfMemoryError | Exception ex){}
	                
	            }
	            
	            if (requestCode == PHOTO_CAMERA_REQUEST) {
	                if (resultCode == Activity.RESULT_OK) {
	                    // The camera wrote the picture into photoFile, passed as EXTRA_OUTPUT, so
	                    // its path is used as the selected image.
	                    selectedImagePath = photoFile.getAbsolutePath();
	                } else if (data != null && data.getData() != null) {
	                    String path = data.getData().getPath();
	                    if (path.equals(photoFile.getAbsolutePath())) {
	                    	selectedImagePath = path;
	                    }
	                }
                    
                    try
                    {
                        fixImageOrientation(selectedImagePath);
                    }
                    catch(OutOfMemoryError | Exception ex){}

	            }
	            if (requestCode ==SELECT_VIDEO) {
                    Uri selectedVideoUri = data.getData();
                    // Content URIs go through the media store lookup. Any other scheme, such as
                    // file, already holds a usable path.
                    if (selectedVideoUri.getScheme().contains("content")) {
                        selectedVideoPath = getPath(selectedVideoUri);
                    } else {
                        selectedVideoPath = selectedVideoUri.getPath();
                    }
                    
                    final File videoSelectedFile = new File(selectedVideoPath);
                    
                    // File.length returns 0 for a file that does not exist or cannot be read, so
                    // an unresolved path also counts as out of range. Example: a 6 MB file is
                    // 6,291,456 bytes, which is over 5,242,880, so the alert is raised.
                    final long fileSize = videoSelectedFile.length();

                    if(fileSize > VIDEO_FILE_SIZE_LIMIT || fileSize == 0) {
                        
                        isVideoSizeExceeded = true;

                    }
	            }
                if (requestCode == VIDEO_CAMERA_REQUEST) 
                {
                    // The video camera got no output URI, so the captured clip's URI comes back in
                    // data and is resolved like a gallery pick.
                    Uri selectedVideoUri = data.getData();
                    selectedVideoPath = getPath(selectedVideoUri);
                    
                }
    			// The comment result carries no path. Otherwise the fragment's mode, not the request
    			// code, decides which picked path is used.
    			// Video mode takes selectedVideoPath and photo mode takes selectedImagePath.
    			// mIsChanging, set in replaceItem, sends it to replacePath instead of addItem.
    			String lPath;
                if(mIsVideo && requestCode != COMMENT_RESULT_REQUEST)
                {
                    lPath = selectedVideoPath;
                    if(mIsChanging)
                    {
                        replacePath(lPath);
                    }
                    else
                    {
                        addItem(lPath);
                    }
                }
                else if(requestCode != COMMENT_RESULT_REQUEST)
                {
                    lPath = selectedImagePath;
                    if(mIsChanging)
                    {
                        replacePath(lPath);
                    }
                    else
                    {
                        addItem(lPath);
                    }
                }
                
                // The alert appears after the path has already been added or replaced above.
                if (isVideoSizeExceeded) {
    				String alertMessage = getResources().getString(R.string.caza_noticias_video_size_exceeded);
    				AlertUtils.showErrorAlert(getValroRixActivity(), alertMessage);
                }
                
                if (requestCode == COMMENT_RESULT_REQUEST)
                {
                	// The comment screen's result is stored in the upload and mirrored in the
                	// about field.
                	String lComment = data.getStringExtra("commentResult");
            		mUpload.comment = lComment;
            		aboutText.setText(lComment);
            	}
          
	        }
	        else
	        {
	        	// A cancelled pick ends any pending replacement, so the next successful pick
	        	// appends instead of replacing a stale path.
	        	mIsChanging = false;
	        	mPathToChange = null;
	        }
	    }

    /**
     * In video mode the single video is replaced and the photo list is emptied. In photo mode the
     * path is appended, and the add-more button is hidden when the count reaches exactly five.
     * Example: adding the fifth photo gives size 5, so the button goes away and no sixth can be
     * requested through it.
     */
    private void addItem(String pPath)
    {
        if(mIsVideo)
        {
        	AnalyticsManager.logCazaNoticiasEvent("Añadir video");
            mVideoPath = pPath;
            mPhotoPaths.clear();
            mUpload.videoPreviewFilePath = mVideoPath;
        }
        else
        {
        	AnalyticsManager.logCazaNoticiasEvent("Añadir foto");
            mPhotoPaths.add(pPath);
            mUpload.filesPaths = mPhotoPaths;
            if(mPhotoPaths.size() == 5)
            {
                addMoreBtn.setVisibility(View.GONE);
            }
        }
        refreshList();
    }

    /**
     * In photo mode the new path takes the position of mPathToChange, so order is kept. Example:
     * [a, b, c] with b replaced by d becomes [a, d, c]. In video mode the single video and its
     * preview path are swapped.
     */
    private void replacePath(String pPath)
    {
        if(!mIsVideo)
        {
            int index = mPhotoPaths.indexOf(mPathToChange);
            mPhotoPaths.set(index, pPath);
            mIsChanging = false;
            mPathToChange = null;
        }
        else
        {
            mVideoPath = pPath;
            mUpload.videoPreviewFilePath = mVideoPath;
            mIsChanging = false;
        }
        refreshList();
    }

    /**
     * Records which path is being changed, then opens the media menu anchored on lblChangePhoto.
     * The resulting pick arrives in onActivityResult and goes to replacePath because mIsChanging
     * is set.
     */
    public void replaceItem(String pPath)
    {
    	mIsChanging = true;
    	mPathToChange = pPath;
    	
        TextView tmp = (TextView) getView().findViewById(R.id.lblChangePhoto);
        if(mIsVideo)
        {
        	AnalyticsManager.logCazaNoticiasEvent("Cambiar video");
            getValroRixActivity().openContextMenu(tmp);
        }
        else
        {
        	AnalyticsManager.logCazaNoticiasEvent("Cambiar foto");
            getValroRixActivity().openContextMenu(tmp);
        }

    }

    /**
     * Photos are matched by reference identity (==), so pPath must be the very String instance
     * held in mPhotoPaths, such as the tag refreshList puts on each item view. After a removal the
     * add-more button returns once fewer than five remain. In video mode the path is cleared and
     * refreshList shows add-more again.
     */
    public void removeItem(String pPath)
    {
        if(!mIsVideo)
        {
            for(String lPath : mPhotoPaths)
            {
                if(pPath == lPath)
                {
                	AnalyticsManager.logCazaNoticiasEvent("Foto removida");
                    mPhotoPaths.remove(lPath);
                    if(mPhotoPaths.size() < 5 && addMoreBtn.getVisibility() != View.VISIBLE)
                    {
                        addMoreBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        else
        {
        	AnalyticsManager.logCazaNoticiasEvent("Video removido");
            mVideoPath = null;
        }
        refreshList();
    }

    /**
     * Rebuilds all item views from scratch on each call. Photo paths are copied into a fresh list
     * for the adapter. The tags title is plural for more than one photo: two photos show titleN,
     * while one or zero show the saved singular title. Video mode lists at most the one video.
     */
    private void refreshList()
    {
        List<String> lList = new ArrayList<String>();
        lloPhotoItemContainer.removeAllViews();

        if(!mIsVideo)
        {
            for(String lPath: mPhotoPaths)
            {
                lList.add(lPath);
                
            }
            if(lList.size() > 1)
            {
                tagsLbl.setText(getActivity().getResources().getString(R.string.caza_noticias_tags_titleN));
            }
            else
            {
                tagsLbl.setText(mTagsTitleSingle);
            }
        }
        else
        {
            if(mVideoPath != null)
            {
                lList.add(mVideoPath);
                addMoreBtn.setVisibility(View.GONE);
            }
            else
            {
                addMoreBtn.setVisibility(View.VISIBLE);
            }
            tagsLbl.setText(getActivity().getResources().getString(R.string.caza_noticias_tags_title_video));
        }

        // The adapter serves only as a view factory. Each row is inflated with a null convertView
        // and parent, tagged with its path, and added to the LinearLayout inside the ScrollView.
        mPhotoAdapter = new CazaNoticiasPhotoListAdapter(this, 0, lList, mIsVideo);

        for(int i = 0; i < mPhotoAdapter.getCount(); i ++)
        {
            View item = mPhotoAdapter.getView(i, null, null);
            String lTag = mPhotoAdapter.getItem(i);
            item.setTag(lTag);
            lloPhotoItemContainer.addView(item);
        }
    }

    /**
     * The cast requires the fragment to be attached to a ValroRixActivity; any other host throws
     * ClassCastException.
     */
    private ValroRixActivity getValroRixActivity() {
        return (ValroRixActivity) getActivity();
    }

    /**
     * Clears any error background left by the about button, then opens the comment screen
     * prefilled with the current comment, or an empty string if there is none.
     */
    private void getComment()
    {
        aboutText.setBackgroundResource(R.drawable.insert_text_background);
        getValroRixActivity().goToGetComment(this, mUpload.comment != null ? mUpload.comment : "", CommentResultActivity.CommentType.EYE);
    }
    

    /**
     * Callback path for a comment result. Besides storing and showing the text, it sets the text
     * colour to black, which the COMMENT_RESULT_REQUEST branch does not do.
     */
    @Override
    public void grabComment(String pComment, CommentResultActivity.ShareType pType) {

        mUpload.comment = pComment;
        aboutText.setText(pComment);
        aboutText.setTextColor(Color.BLACK);
    }

    /**
     * In video mode filesPaths becomes a new one-element list holding mVideoPath. In photo mode it
     * is mPhotoPaths itself. The identifier is the Date.toString text of the current time.
     */
    private void buildUpload()
    {
        List<String> lList = new ArrayList<String>();

        if(mIsVideo)
        {
            lList.add(mVideoPath);
        }
        else
        {
            lList = mPhotoPaths;
        }
        mUpload.filesPaths = lList;

        Calendar lCal = Calendar.getInstance();
        mUpload.identifier = lCal.getTime().toString();

        mUpload.tags = getSelectedTags();
    }

    /**
     * Labels come out in fixed order, tag1 through tag10, one for each view whose tag is non-null.
     * Example: with tag2 and tag9 selected the result is ["Accidentes", "Clima"].
     */
    private List<String> getSelectedTags()
    {
        List<String> lTags = new ArrayList<String>();
        if(tag1.getTag() != null)
        {
            lTags.add("Denuncia");
        }
        if(tag2.getTag() != null)
        {
            lTags.add("Accidentes");
        }
        if(tag3.getTag() != null)
        {
            lTags.add("Buena noticias");
        }
        if(tag4.getTag() != null)
        {
            lTags.add("Entretenimiento");
        }
        if(tag5.getTag() != null)
        {
            lTags.add("Deportes");
        }
        if(tag6.getTag() != null)
        {
            lTags.add("Eventos");
        }
        if(tag7.getTag() != null)
        {
            lTags.add("Turismo");
        }
        if(tag8.getTag() != null)
        {
            lTags.add("Mascotas");
        }
        if(tag9.getTag() != null)
        {
            lTags.add("Clima");
        }
        if(tag10.getTag() != null)
        {
            lTags.add("Otros");
        }

        return lTags;
    }

    /**
     * The file name is made unique by the current millisecond. When no external files directory is
     * available photoFile is null and nothing is launched, so the menu choice has no visible
     * effect.
     */
    private void callPhotoCamera() {
        fileName = "END Capture_" + System.currentTimeMillis() + ".jpg";

        photoFile = getExternalStorageDir(getValroRixActivity(), fileName);
        if (photoFile != null) { //!= null, if sdcard is present
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, PHOTO_CAMERA_REQUEST);
        }
    }

    /**
     * Opens a chooser over apps that return an image; the result lands in the SELECT_PICTURE
     * branch.
     */
    private void callPhotoGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * No EXTRA_OUTPUT is given, so the camera app picks where to store the clip and returns its
     * URI.
     */
    private void callVideoCamera() {
    	Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);

    	startActivityForResult(cameraIntent, VIDEO_CAMERA_REQUEST);
    }

    private void callVideoGallery() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Select Picture"), SELECT_VIDEO);
    }
    

	
    /**
     * Reads the EXIF orientation, defaulting to -1 when the tag is absent, and rewrites the file
     * only for 90, 180 or 270. The full-size bitmap (inSampleSize 1) is decoded, rotated and saved
     * over the original as JPEG at quality 100. Bitmap.compress writes no EXIF, so a later read
     * sees no rotation and the turn is not applied twice. Other values, including the flipped
     * orientations, leave the file untouched.
     */
    private void fixImageOrientation(String imagePath) {

                try{

                int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,-1);

                Log.i(TAG,"orientation: "+orientation);

                if(orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270 || orientation == ExifInterface.ORIENTATION_ROTATE_180){
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inSampleSize = 1;
                    Bitmap realImage = BitmapFactory.decodeFile(imagePath, o);

                        if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
                            realImage=rotate(realImage, 90);
                        else if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
                            realImage=rotate(realImage, 270);
                        else if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
                            realImage=rotate(realImage, 180);

                    FileOutputStream fos = new FileOutputStream(imagePath);
                    realImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();

                }


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
   
    
    /**
     * The matrix rotates about the origin, and createBitmap works out the rotated bounds, so 90
     * and 270 swap the dimensions: a 4000x3000 image becomes 3000x4000. Passing true filters the
     * result for smoother edges.
     */
    private Bitmap rotate(Bitmap image, float rotation){
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);

        int width = image.getWidth();
        int height = image.getHeight();

        Bitmap rotatedBitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
        return rotatedBitmap;

    }

    /**
     * Asks the media store for the DATA column of the URI through the activity-managed query. With
     * no cursor, a file URI yields its own path and anything else falls back to copyToLocalFile. A
     * missing column, an empty cursor or a null value also falls back to the copy.
     */
    @SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getValroRixActivity().managedQuery(uri, projection, null, null, null);
        if (cursor == null) {
            return "file".equals(uri.getScheme()) ? uri.getPath() : CazaNoticiasFragment.copyToLocalFile(getValroRixActivity(), uri);
        }
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String lPath = (column_index >= 0 && cursor.moveToFirst()) ? cursor.getString(column_index) : null;
        return lPath != null ? lPath : CazaNoticiasFragment.copyToLocalFile(getValroRixActivity(), uri);
    }

    /**
     * Returns a File inside the app's external files directory without creating it, or null when
     * external storage is unavailable. NoSuchMethodError covers platforms without
     * getExternalFilesDir: the same Android/data/<package>/files path is then built by hand and
     * created if needed.
     */
    public static File getExternalStorageDir(Activity activity, String fileName) {
        File file = null;
        try {
            File filesDir = activity.getExternalFilesDir(null);
            if (filesDir != null)
                file = new File(filesDir, fileName);
        } catch (NoSuchMethodError e) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File externalStorageDir = Environment.getExternalStorageDirectory();
                String packageName = activity.getPackageName();
                File externalPrivateDir = new File(externalStorageDir.getAbsolutePath() + "/Android/data/" + packageName + "/files");

                if(externalPrivateDir.exists() || externalPrivateDir.mkdirs())
                    file =  new File(externalPrivateDir.getAbsolutePath() + "/" + fileName);
            }
        }

        return file;
    }

    @Override
    public void onClick(View v) 
    {
        switch(v.getId())
        {
            case R.id.titlebar_back:
            {
                goBack();
            }
                break;
            case R.id.caza_noticias_photo_icon:
                // Both icons open the root view's menu. Its items depend on mIsVideo, not on which
                // icon was tapped.
                getValroRixActivity().openContextMenu(getView());
                break;
            case R.id.caza_noticias_video_icon:
                getValroRixActivity().openContextMenu(getView());
                break;
            case R.id.caza_noticias_add_more:
                if(!mIsVideo)
                {
                    getValroRixActivity().openContextMenu(addMoreBtn);
                }
                else 
                {
                    getValroRixActivity().openContextMenu(addMoreBtn);
                }
                break;
            // Each tag toggles between selected (black background, "Pressed" tag) and cleared
            // (blue background, null tag). Only the null check matters to getSelectedTags.
            case R.id.caza_noticias_tag_1:
                if(tag1.getTag() != null)
                {
                    tag1.setBackgroundResource(R.drawable.blue_tag);
                    tag1.setTag(null);
                }
                else
                {
                    tag1.setBackgroundResource(R.drawable.black_tag);
                    tag1.setTag("Pressed");
                }
                break;
            case R.id.caza_noticias_tag_3:
                if(tag3.getTag() != null)
                {
                    tag3.setBackgroundResource(R.drawable.blue_tag);
                    tag3.setTag(null);
                }
                else
                {
                    tag3.setBackgroundResource(R.drawable.black_tag);
                    tag3.setTag("Pressed");
                }
                break;
            case R.id.caza_noticias_tag_5:
                if(tag5.getTag() != null)
                {
                    tag5.setBackgroundResource(R.drawable.blue_tag);
                    tag5.setTag(null);
                }
                else
                {
                    tag5.setBackgroundResource(R.drawable.black_tag);
                    tag5.setTag("Pressed");
                }
                break;
            case R.id.caza_noticias_tag_7:
                if(tag7.getTag() != null)
                {
                    tag7.setBackgroundResource(R.drawable.blue_tag);
                    tag7.setTag(null);
                }
                else
                {
                    tag7.setBackgroundResource(R.drawable.black_tag);
                    tag7.setTag("Pressed");
                }
                break;
            case R.id.caza_noticias_tag_9:
                if(tag9.getTag() != null)
                {
                    tag9.setBackgroundResource(R.drawable.blue_tag);
                    tag9.setTag(null);
                }
                else
                {
                    tag9.setBackgroundResource(R.drawable.black_tag);
                    tag9.setTag("Pressed");
                }
                break;
            case R.id.caza_noticias_tag_2:
                if(tag2.getTag() != null)
                {
                    tag2.setBackgroundResource(R.drawable.blue_tag);
                    tag2.setTag(null);
                }
                else
                {
                    tag2.setBackgroundResource(R.drawable.black_tag);
                    tag2.setTag("Pressed");
                }
                break;
            case R.id.caza_noticias_tag_4:
                if(tag4.getTag() != null)
                {
                    tag4.setBackgroundResource(R.drawable.blue_tag);
                    tag4.setTag(null);
                }
                else
                {
                    tag4.setBackgroundResource(R.drawable.black_tag);
                    tag4.setTag("Pressed");
                }
                break;
            case R.id.caza_noticias_tag_6:
                if(tag6.getTag() != null)
                {
                    tag6.setBackgroundResource(R.drawable.blue_tag);
                    tag6.setTag(null);
                }
                else
                {
                    tag6.setBackgroundResource(R.drawable.black_tag);
                    tag6.setTag("Pressed");
                }
                break;
            case R.id.caza_noticias_tag_8:
                if(tag8.getTag() != null)
                {
                    tag8.setBackgroundResource(R.drawable.blue_tag);
                    tag8.setTag(null);
                }
                else
                {
                    tag8.setBackgroundResource(R.drawable.black_tag);
                    tag8.setTag("Pressed");
                }
                break;
            case R.id.caza_noticias_tag_10:
                if(tag10.getTag() != null)
                {
                    tag10.setBackgroundResource(R.drawable.blue_tag);
                    tag10.setTag(null);
                }
                else
                {
                    tag10.setBackgroundResource(R.drawable.black_tag);
                    tag10.setTag("Pressed");
                }
                break;
            // Moves to the comment page only when there is at least one photo, or in video mode a
            // non-empty video path. It scrolls the list back to the top; otherwise it shows a
            // toast naming what is missing.
            case R.id.caza_noticias_tags_continue_btn:
                if(!mIsVideo)
                {
                    if(mPhotoPaths.size() > 0)
                    {
                        vflpTags_Comment.showNext();
                        svPhotoList.scrollTo(0, 0);
                    }
                    else
                    {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.must_insert_photo_error), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    if(mVideoPath != null)
                    {
                        if(!mVideoPath.isEmpty())
                        {
                            vflpTags_Comment.showNext();
                            svPhotoList.scrollTo(0, 0);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.must_insert_video_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.must_insert_video_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.caza_noticias_about_txt:
                getComment();
                break;
            // lContentError holds the last error found, and an empty string means everything
            // passed. The comment checks run after the media checks, so a bad comment overrides a
            // media error. Example: with no photos and no comment, the comment error is shown.
            case R.id.caza_noticias_about_btn:
            {
                String lContentError = "";

                if(mIsVideo)
                {
                    if(mVideoPath != null)
                    {
                        if(mVideoPath.isEmpty())
                        {
                            lContentError = getActivity().getResources().getString(R.string.must_insert_video_error);
                        }
                    }
                    else
                    {
                        lContentError = getActivity().getResources().getString(R.string.must_insert_video_error);
                    }
                }
                else
                {
                    if(mPhotoPaths.size() == 0)
                    {
                        lContentError = getActivity().getResources().getString(R.string.must_insert_photo_error);
                    }
                }

                // A null or whitespace-only comment clears the field and marks it with the error
                // background, which getComment later resets.
                if(mUpload.comment == null)
                {
                    aboutText.setText("");
                    aboutText.setBackgroundResource(R.drawable.empty_error);
                    lContentError = getActivity().getResources().getString(R.string.must_insert_comment_error);
                }
                if(mUpload.comment != null)
                {
                    if(mUpload.comment.trim().isEmpty())
                    {
                        aboutText.setText("");
                        aboutText.setBackgroundResource(R.drawable.empty_error);
                        lContentError = getActivity().getResources().getString(R.string.must_insert_comment_error);
                    }
                }
                if(lContentError.isEmpty())
                {
                    // Only after all checks pass is the upload filled in and passed to the
                    // activity's login step.
                    buildUpload();
                    mUpload.tags = getSelectedTags();
                    getValroRixActivity().goToCazaNoticiasLogin(mUpload);
                }
                else
                {
                    Toast.makeText(getActivity(), lContentError, Toast.LENGTH_SHORT).show();
                }
            }
                break;
            default:
                break;
        }
    }
    
}

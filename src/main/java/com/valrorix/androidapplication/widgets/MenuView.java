/*
 * Implements a drop-down menu. It inflates menu_view into itself and finds its child views, then
 * wires every item to a MenuViewCallback. show and hide animate the root panel and report to the
 * callback when each animation ends. The outside view's visibility is the single record of open or
 * closed. toggleMenu, isMenuVisible and saved instance state all read it. A callback must be set
 * before the menu is shown, hidden or restored, because the animation listeners call it without a
 * null check.
 */
package com.valrorix.androidapplication.widgets;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.TypefaceUtils;

public class MenuView extends LinearLayout
{
	protected static final String TAG = "MenuView";
	
	public MenuView(Context context) 
	{
		super(context);
		load();
	}
	
	public MenuView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		load();
	}
	
	private LinearLayout phmRootView;
	private ScrollView phmScroll;
	private View phmOutsideView;
	
	private MenuViewCallback callback;
	
	/**
	 * In the layout editor nothing is inflated, so every field stays null and methods using them
	 * would throw there.
	 */
	private void load()
	{
		if (isInEditMode())
			return;
		
		inflateLayout();
		
		initUi();
	}
	
	/**
	 * attachToRoot is true, so the layout's views become children of this view and findViewById on
	 * this finds them.
	 */
	private void inflateLayout()
	{
		try
		{
			LayoutInflater.from(getContext()).inflate(R.layout.menu_view, this, true);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The casts require these ids to have these view types in menu_view.
	 */
	private void initUi()
	{
		phmRootView = (LinearLayout) findViewById(R.id.ph_menu_root);
		phmScroll = (ScrollView) findViewById(R.id.menu_scroll);
		
		phmOutsideView = findViewById(R.id.ph_outside_view);
		// A tap outside the panel closes the menu.
		phmOutsideView.setOnClickListener(new OnClickListener()
		{
			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) 
			{
				hideMenu();
			}
		});
		
		/* onItem Clasificados Panel */
		ExpandablePanel vClasificados = (ExpandablePanel) findViewById(R.id.item_clasificados_panel);
		// The panel starts closed. Each listener rotates the arrow one way, so the arrow's
		// animation follows the open state.
		vClasificados.setOpen(false);
		vClasificados.setExpanablePanelListener(new ExpandablePanel.ExpandablePanelListener()
		{
			@Override
			public void onOpen() 
			{
				View arrow = findViewById(R.id.item_icon_clasificados_arrow);
				arrow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_right));
			}
			
			@Override
			public void onClose()
			{
				View arrow = findViewById(R.id.item_icon_clasificados_arrow);
				arrow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_left));
			}
		});
		
		setOnClickListenrs();
		
		/* fonts */
		setTypefaces("Regular",
				R.id.item_text_portada,
				R.id.item_text_ultima_hora,
				R.id.item_text_videos,
				R.id.item_text_fotos,
				R.id.item_text_noticias,
				R.id.item_text_entretenimiento,
				R.id.item_text_deportes,
				R.id.item_text_negocios,
				R.id.item_text_internacionales,
				R.id.item_text_lifestyles,
				R.id.item_text_caza_noticias,
				R.id.item_text_send_news,
				R.id.item_text_horoscopo,
				R.id.item_text_cine,
				R.id.item_text_loteria,
				R.id.item_text_clima,
				R.id.item_text_clasificados,
				R.id.item_text_home,
				R.id.item_text_cars,
				R.id.item_text_housing,
				R.id.item_text_jobs,
				R.id.item_text_pets,
				R.id.item_text_ofertas,
				R.id.item_text_rests,
				R.id.item_text_shoppers,
				R.id.item_text_about);
		
		/* Italic */
		setTypefaces("Italic",
				R.id.item_text_otros_servicios);
		
		// The call has an empty body, so it changes nothing.
		showLogedInMenu(false);
	}
	
	/**
	 * Each item receives whatever callback holds at this moment. Later calls to
	 * setMenuClickCallback don't reach items already wired, so this must run after the callback is
	 * set for clicks to arrive.
	 */
	public void setOnClickListenrs(){
		setClickListener(R.id.item_portada,
				R.id.item_ultima_hora,
				R.id.item_videos,
				R.id.item_fotos,
				R.id.item_noticias,
				R.id.item_entretenimiento,
				R.id.item_deportes,
				R.id.item_negocios,
				R.id.item_internacionales,
				R.id.item_lifestyles,
				R.id.item_send_news,
				R.id.item_caza_noticias,
				R.id.item_horoscopo,
				R.id.item_cine,
				R.id.item_loteria,
				R.id.item_clima,
				R.id.item_otros_servicios,
				R.id.item_home,
				R.id.item_cars,
				R.id.item_housing,
				R.id.item_jobs,
				R.id.item_pets,
				R.id.item_ofertas,
				R.id.item_rests,
				R.id.item_shoppers,
				R.id.item_about);
	}
	
	public void showLogedInMenu(boolean pShow){
	}
	
	/**
	 * findViewById returns null for an id absent from the layout, and the next line would then
	 * throw.
	 */
	private void setClickListener(int... ids)
	{
	    for (int id : ids) 
	    {
	        final View v = findViewById(id);
	        v.setOnClickListener(callback);
	    }
	}
	
	/**
	 * An id that is not found leaves a null slot. TypefaceUtils skips null views, so that slot is
	 * simply not styled.
	 */
	private void setTypefaces(String fontType, int ... ids)
	{	
		TextView[] aTexts = new TextView[ids.length];
		
		int index = 0;
		for (int id : ids) 
			aTexts[index++] = (TextView) findViewById(id);
		// The "Italic" call in initUi takes this branch, and the "Regular" call gets
		// CRAFT_GOTHIC_REGULAR.
		if (fontType == "Italic"){
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_ITALIC, getContext(), aTexts);
		} else {

			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getContext(), aTexts);
		}
	}
	
	public void setMenuClickCallback(MenuViewCallback callback)
	{
		this.callback = callback;
	}
	
	/**
	 * Set ROOT View bg resource
	 * @param resource
	 */
	@Override
	public void setBackgroundResource(int resource)
	{
		// Applies to the inner panel, not to this layout, and throws if called before initUi has
		// set phmRootView.
		phmRootView.setBackgroundResource(resource);
	}

	/**
	 * Show menu with animation
	 */
	public void showMenu()
	{
		// The menu resets to the top before it becomes visible, so it always opens at the first
		// item.
		scrollUp();
		phmOutsideView.setVisibility(View.VISIBLE);
		phmRootView.setVisibility(View.VISIBLE);
		phmRootView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.menu_in_from_top));
		// startAnimation stores the animation at once, so getAnimation returns it here and the
		// listener is attached before the first frame plays.
		phmRootView.getAnimation().setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				/* Give user the chance to do something when menu is totally open */
				callback.onOpen();
			}
		});
	}
	
	public void scrollUp(){
		phmScroll.scrollTo(0, 0);
	}
	
	public void scrollDown(){
		// getBottom is the ScrollView's bottom edge in its parent, and ScrollView clamps a larger
		// target to its maximum scroll.
		phmScroll.smoothScrollTo(0, phmScroll.getBottom());
	}
	
	/**
	 * Hide menu with animation
	 */
	public void hideMenu()
	{
		// The outside view is made GONE before the out animation starts. The root view is hidden
		// and onClose fires only when that animation ends.
		phmOutsideView.setVisibility(View.GONE);
		phmRootView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.menu_out_to_top));
		phmRootView.getAnimation().setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// The panel stays VISIBLE while it animates out, so the exit animation can be
				// seen.
				phmRootView.setVisibility(GONE);
				/* Give user the chance to do something when menu is totally closed */
				callback.onClose();
			}
		});
	}
	
	/**
	 * Toggle menu visibility
	 */
	public void toggleMenu()
	{
		// Any state other than GONE counts as open, so an INVISIBLE outside view leads to
		// hideMenu.
		if (phmOutsideView.getVisibility() == View.GONE)
			showMenu();
		else
			hideMenu();
	}
	
	/**
	 * Check if menu is visible
	 * @return
	 */
	public boolean isMenuVisible()
	{
		// hideMenu sets the outside view to GONE first, so this returns false for the whole exit
		// animation and true for the whole entry animation.
		return phmOutsideView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * It enlarge height to give enough space to show "walkthrough-menu" 
	 */
	public void initWalkSettings() 
	{
		/* add bottom margin */
		View vInfo = findViewById(R.id.item_about);
		// The cast requires item_about to sit directly inside a LinearLayout.
		LinearLayout.LayoutParams params = (LayoutParams) vInfo.getLayoutParams();
		// The 200 px margin adds scroll room below the last item so it can be brought higher up
		// the screen.
		params.bottomMargin = 200;
		vInfo.setLayoutParams(params);
		
		/* scroll to "info" item */
		phmScroll.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Posting lets this run after the new margin is laid out. The offset is 594 + 38 =
				// 632. An item at screen y 1000 scrolls the view to 368.
				int spaceTop2LoginBox = 594;
				spaceTop2LoginBox += 38; /* +STATUS BAR*/
				int[] location = new int[2];
				findViewById(R.id.item_about).getLocationOnScreen(location);
				phmScroll.smoothScrollTo(0, location[1] - spaceTop2LoginBox);
			}
		});
		
	}
	
	/**
	 * Remove extra height that used to show "walkthrough-menu"
	 */
	public void clearWalkSettings()
	{
		/* remove bottom margin */
		View vInfo =  findViewById(R.id.item_about);
		LinearLayout.LayoutParams params = (LayoutParams) vInfo.getLayoutParams();
		// Setting the margin to 0 removes the extra room that initWalkSettings added.
		params.bottomMargin = 0;
		vInfo.setLayoutParams(params);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) 
	{
		// The cast holds only for state produced by onSaveInstanceState below.
		SavedState ss = (SavedState) state;
		
		super.onRestoreInstanceState(ss.getSuperState());
		
		// Both branches run the full animation and call the callback, so the callback must be set
		// before state is restored.
		if (ss.bShowMenu)
			showMenu();
		else
			hideMenu();
	}
	
	@Override
	protected Parcelable onSaveInstanceState() 
	{
		
	    Parcelable superState = super.onSaveInstanceState();
	    SavedState ss = new SavedState(superState);
	    ss.bShowMenu = isMenuVisible();
	    
	    return ss;
	}
	
	/**
	 * SavedState
	 */
	static class SavedState extends BaseSavedState 
	{
		/**
		 * Parcel has no boolean write here, so the flag is stored as int 1 or 0 after the
		 * superclass data, and it is read back in the same order.
		 */
		boolean bShowMenu;
	      
		SavedState(Parcelable superState) 
		{
			super(superState);
		}
		
		private SavedState(Parcel in) 
		{
			super(in);
			bShowMenu = in.readInt() == 1;
	    }
	
	    @Override
	    public void writeToParcel(Parcel out, int flags) 
	    {
	    	super.writeToParcel(out, flags);
	    	out.writeInt(bShowMenu ? 1 : 0);
	    }
	    
	    /**
	     * Android rebuilds the saved state through this static CREATOR, which calls the private
	     * Parcel constructor.
	     */
	    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() 
	    {
	    	public SavedState createFromParcel(Parcel in) 
	    	{
	    		return new SavedState(in);
	    	}
	
	    	public SavedState[] newArray(int size) 
	    	{
	    		return new SavedState[size];
	    	}
	    };
	}
}

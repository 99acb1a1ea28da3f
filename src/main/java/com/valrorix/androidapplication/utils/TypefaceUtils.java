package com.valrorix.androidapplication.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Font Helper - Helps in getting fonts as typefaces and setting typefaces of text views &c.
 */
public class TypefaceUtils {

	/**
	 * Types of Typeface
	 */
	public enum Type					
	{								
		/**
		 * Every constant needs a case in setTypeface(Type, ...). An unmatched one falls to default
		 * and leaves the views unchanged.
		 */
		CRAFT_GOTHIC_BLACK,				
		CRAFT_GOTHIC_BOLD,
		CRAFT_GOTHIC_DEMI,
		CRAFT_GOTHIC_REGULAR,
		CRAFT_GOTHIC_ITALIC,
		CRAFT_GOTHIC_LIGHT,
		ARIAL_BOLD,
		ARIAL_LIGHT, 
		ARIAL_REGULAR, 
		GEORGIA_REGULAR, 
		GEORGIA_ITALIC,
	}
	
	private static final DataCache<String, Typeface> mFonts = new DataCache<String, Typeface>(3);
	/**
	 * Get font from assets and save it in cache
	 */
	private static Typeface get(Context c, String name) 
	{
        synchronized (mFonts) 
        {
            if (!mFonts.containsKey(name)) 
            {
                try 
                {
                    // A failure returns Typeface.DEFAULT without caching anything, so a missing or
                    // bad asset is retried on every call.
                    Typeface typeface = Typeface.createFromAsset(c.getAssets(), name);
                    mFonts.putObjectForKey(name, typeface);
                } 
                catch (Exception e) 
                {
                	/* Fall back to the default typeface if the asset can't be loaded */
                    return Typeface.DEFAULT;
                }
            }
            return mFonts.objectForKey(name);
        }
    }
	
	/**
	 * Craft Gothic Black
	 * 
	 * @param context
	 * @return Typeface
	 */
	public static Typeface craftGothicBlack(Context context)
	{
		return get(context, "CraftGothic-Black.otf");
	}
	
	/**
	 * Craft Gothic Bold
	 * 
	 * @param context
	 * @return Typeface
	 */
	public static Typeface craftGothicBold(Context context)
	{
		return get(context, "CraftGothic-Bold.otf");
	}
	
	/**
	 * Craft Gothic Demi
	 * 
	 * @param context
	 * @return Typeface
	 */
	public static Typeface craftGothicDemi(Context context)
	{
		return get(context, "CraftGothic-Demi.otf");
	}
	
	public static Typeface craftGothicRegular(Context context)
	{
		return get(context, "CraftGothic-Regular.otf");
	}
	
	public static Typeface craftGothicItalic(Context context)
	{
		return get(context, "CraftGothic-Italic.otf");
	}
	
	public static Typeface craftGothicLight(Context context)
	{
		return get(context, "CraftGothic-Light.otf");
	}
	
	/**
	 * Arial Bold
	 * 
	 * @param context
	 * @return Typeface
	 */
	public static Typeface arialBold(Context context)
	{
		return get(context, "Arial-Bold.ttf");
	}
	
	/**
	 * Arial Italic
	 * 
	 * @param context
	 * @return Typeface
	 */
	public static Typeface arialItalic(Context context)
	{
		return get(context, "Arial-Italic.ttf");
	}
	
	/**
	 * Arial Regular
	 * 
	 * @param context
	 * @return Typeface
	 */
	public static Typeface arialRegular(Context context)
	{
		return get(context, "Arial.ttf");
	}
	
	/**
	 * Georgia Regular
	 * 
	 * @param context
	 * @return Typeface
	 */
	public static Typeface georgiaRegular(Context context)
	{
		return get(context, "Georgia.ttf");
	}
	
	/**
	 * Georgia Italic
	 * 
	 * @param context
	 * @return Typeface
	 */
	public static Typeface georgiaItalic(Context context)
	{
		return get(context, "Georgia-Italic.ttf");
	}
	
	/**
	 * Set typeface for given views
	 * 
	 * @param typeface
	 * @param textViews
	 */
	private static void setTypeface(Typeface typeface, TextView ... textViews)
	{		
		// Null views are skipped, so callers can pass lookups that may have found nothing.
		for (TextView textView : textViews)
			if (textView != null)
			{
				// OR keeps the existing paint flags and only adds subpixel positioning.
				textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				textView.setTypeface(typeface);
			}
	}
		
	/**
	 * Set typeface for given views
	 * 
	 * @param type
	 * @param context
	 * @param textViews
	 */
	public static void setTypeface(Type type, Context context, TextView ... textViews)
	{
		// Resolves the Type to its asset, then applies that one Typeface to every given view.
		switch (type)
		{
		case CRAFT_GOTHIC_BLACK:
			setTypeface(craftGothicBlack(context), textViews);
			break;
		case CRAFT_GOTHIC_BOLD:
			setTypeface(craftGothicBold(context), textViews);
			break;
		case CRAFT_GOTHIC_DEMI:
			setTypeface(craftGothicDemi(context), textViews);
			break;
		case CRAFT_GOTHIC_REGULAR:
			setTypeface(craftGothicRegular(context), textViews);
			break;
		case CRAFT_GOTHIC_ITALIC:
			setTypeface(craftGothicItalic(context), textViews);
			break;
		case CRAFT_GOTHIC_LIGHT:
			setTypeface(craftGothicLight(context), textViews);
			break;
		case ARIAL_BOLD:
			setTypeface(arialBold(context), textViews);
			break;
		case ARIAL_LIGHT:
			setTypeface(arialItalic(context), textViews);
			break;
		case ARIAL_REGULAR:
			setTypeface(arialRegular(context), textViews);
			break;
		case GEORGIA_REGULAR:
			setTypeface(georgiaRegular(context), textViews);
			break;
		case GEORGIA_ITALIC:
			setTypeface(georgiaItalic(context), textViews);
			break;
			
		default:
			break;
		}
	}
}

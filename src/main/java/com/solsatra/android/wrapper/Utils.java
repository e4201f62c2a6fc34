/*
 * Keeps one process-wide Context and opens files through it, trying a "res_"-prefixed drawable
 * resource before the asset at the same path. setContext must run first, since every other method
 * reads the stored Context.
 */
package com.solsatra.android.wrapper;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Debug;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Utils 
{
	public static boolean debugEnabled = false;
	private static Context mContext = null;
	
	public static Context getContext()
	{
		return mContext;
	}
	
	public static final InputStream getResourceAsStream( String path )
	{					
		// For "/img/a.png" this gives dir "img/" and filename "a.png"; with no slash, dir is
		// empty.
		if (path.startsWith("/"))
			path = path.substring(1);		
		String filename = path.substring(path.lastIndexOf('/') + 1);
		String dir = path.substring(0, path.lastIndexOf('/')+1);
		// forward-locked copies are stored as raw resources prefixed with "res_"
		String resPath = dir + "res_" + filename;
		InputStream is = null;
		int id = 0;
		
		Log.d("getResourceAsStream", "Trying to get protected resource using forward lock. Resource: " + resPath);
		
		// getIdentifier returns 0 when nothing matches, which sends the lookup on to the assets.
		id = getContext().getResources().getIdentifier(resPath, "drawable", getContext().getPackageName());
		if (id != 0)
		{
			Log.d("getResourceAsStream", "Forward lock protection ok. Protected resource exists: " + resPath + " with ID=" + id);
			is = getContext().getResources().openRawResource(id);
			if (is != null)
				return is;
		}
		
		Log.w("getResourceAsStream", "Resource: " + path + " is not protected using forward lock");
		AssetManager manager = getContext().getAssets();
		try
		{
			Log.d("getResourceAsStream", "Reading asset: " + path);
			is = manager.open(path);
		} 
		catch (IOException e)
		{
			Log.e("getResourceAsStream", "Error reading asset: " + path + " :: " + e);
			is = null;
		}
		
		// Null when neither the resource nor the asset could be opened.
		return is;
	}	
	
	public static void setContext(Context context)
	{
		mContext = context;
	}
	
	public final static void startTrace() 
	{
		Debug.startMethodTracing(mContext.getPackageName());
	}

	public final static void stopTrace() 
	{
		Debug.stopMethodTracing();
	}	
}

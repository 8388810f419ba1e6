/*
 * Static helpers shared by the activities. They pick a store or fallback web address by checking
 * which store packages are installed, open links through ACTION_VIEW intents, find and delete
 * cached .m4v and .mp3 files, and report device and network traits. getStorageRoot and
 * clearCacheFiles depend on canWriteSettingsDir, so cache paths point at external storage only
 * when a settings folder there can be created or written; otherwise the app's internal files
 * directory is the root. Most methods need a Context for resources, the package manager or system
 * services, and the constructor keeps nothing.
 */
package com.melvevik.lickjungle.shred;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melvevik.lickjungle.shred.free.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.List;

public class AppUtils {

    public AppUtils(Context context){}
	
    /**
     * Builds the rating link for this app's own package: a store string resource with the package
     * name appended. The checks run in a fixed order, so a device with several store packages gets
     * the first match. Each check scans the full installed list, so one call can scan it up to
     * four times.
     */
    public static String getRateUsUrl(Context context){
    	
    	if (isPackageInstalled(context, "com.amazon.venezia")){
    		  return context.getResources().getString(R.string.webrateus_amazon) + context.getApplicationInfo().packageName;
    	} else if (isPackageInstalled(context, "com.android.vending") || isPackageInstalled(context, "com.google.market")){
    		return context.getResources().getString(R.string.webrateus_google) + context.getApplicationInfo().packageName;
    	} else {
    		if (isBlackBerry())
    			return context.getResources().getString(R.string.webrateus_fallback_bb) + context.getApplicationInfo().packageName; //BlackBerry Store
    		else
    			return context.getResources().getString(R.string.webrateus_fallback) + context.getApplicationInfo().packageName;
    	}
    	
    	
    }
    
    /**
     * Makes the same store choice as getRateUsUrl but appends the given package name, so it can
     * point at another listing, such as the full-version package that showSnackbar passes in.
     */
    public static String buildRateUsUrl(Context context, String packageName){
    	
    	if (isPackageInstalled(context, "com.amazon.venezia")){
    		  return context.getResources().getString(R.string.webrateus_amazon)+ packageName;
    	} else if (isPackageInstalled(context, "com.android.vending") || isPackageInstalled(context, "com.google.market")){
    		return context.getResources().getString(R.string.webrateus_google) + packageName;
    	} else {
    		if (isBlackBerry())
    			return context.getResources().getString(R.string.webrateus_fallback_bb) + packageName; //BlackBerry Store
    		else
    			return context.getResources().getString(R.string.webrateus_fallback) + packageName;
    	}
    	    	
    }
    
    
    /**
     * The URL goes to Uri.parse as given. The BROWSABLE category limits handlers to activities
     * that accept links opened from a browser.
     */
    public static void openUrl(Context context, String url)
    {
    	
    	Uri webpage = Uri.parse(url);
    
    	Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, webpage);
    	myWebLink.addCategory(Intent.CATEGORY_BROWSABLE);
    	if (myWebLink.resolveActivity(context.getPackageManager()) != null) { // Only start if an app can handle the link
    		context.startActivity(myWebLink);
    	}
    }
    
    /**
     * Unlike openUrl, this starts the intent without checking for a handler, so when no app can
     * view the link, startActivity throws ActivityNotFoundException to the caller.
     */
    public static void openRateUs(Context context, String packageName)
    {
    	Uri webpage = Uri.parse(buildRateUsUrl(context, packageName)); 
    	Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, webpage);
    	context.startActivity(myWebLink);
    }
    

    /**
     * Opens a store's more-apps page, checking store packages in a fixed order. Only the two
     * fallback pages go through openUrl's handler check; the store branches start their intents
     * directly.
     */
    public static void openMoreApps(Context context)
    {
    	if (isPackageInstalled(context, "com.amazon.venezia")){
    		Uri webpage = Uri.parse(context.getResources().getString(R.string.webmoreapps_amazon));
    		Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, webpage);
            context.startActivity(myWebLink);
    	} else if (isPackageInstalled(context, "com.slideme.sam.manager")){
    		Uri webpage = Uri.parse(context.getResources().getString(R.string.webmoreapps_slideme));
        	Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, webpage);
            context.startActivity(myWebLink);
    	}
    	else if (isPackageInstalled(context, "com.android.vending") || isPackageInstalled(context, "com.google.market")){
    		Uri webpage = Uri.parse(context.getResources().getString(R.string.webmoreapps_google));
    		Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, webpage);
            context.startActivity(myWebLink);
    	}
    	else{
    		if (isBlackBerry())
    			openUrl(context, context.getResources().getString(R.string.webmoreapps_fallback_bb));
    		else
    			openUrl(context, context.getResources().getString(R.string.webmoreapps_fallback));
    	}

        
    	
    }

    /**
     * Tests whether a settings folder under the external storage root is writable. Creating that
     * folder is a side effect, and the answer decides which root getStorageRoot returns.
     */
    protected static boolean canWriteSettingsDir()
	{
		String path = Environment.getExternalStorageDirectory().toString()
				+ "/melvevik/com.melvevik.lickjungle.shred/settings/";
		return ensureWritableDir(path);
	}

	/**
	 * Returns true when the path is, or can be made, a writable directory. mkdirs also creates
	 * missing parents. A path that exists as a plain file fails both isDirectory and mkdirs, so
	 * the result is false.
	 */
	protected static boolean ensureWritableDir(final String path)
	{

			File f = new File(path);
			if (!f.isDirectory())
				if (!f.mkdirs())
					return false;
			if (!f.canWrite())
				return false;
			return true;

	}

    /**
     * Deletes files in the app's data folder under the storage root whose names contain .m4v (when
     * purgeVideo is set) or .mp3 (when purgeAudio is set). Matching uses contains, so a name like
     * a.mp3.tmp also matches. With both flags false nothing is deleted, and subfolders are not
     * entered.
     */
    public static void clearCacheFiles(Context c, boolean purgeVideo, boolean purgeAudio)
	{
		Log.d("lickjungle", "Clearing cache files");

		String path = AppUtils.getStorageRoot(c)
				+ "/Android/data/com.melvevik.lickjungle.shred/files/";
		
		Log.d("lickjungle", "Path: " + path);
		
		File directory = new File(path);
		File[] files = directory.listFiles();
		// No folder yet, as on a fresh install: nothing to delete.
		if (files == null) return;
		Log.d("lickjungle", "Size: "+ files.length);
		for (int i = 0; i < files.length; i++)
		{
		   Log.d("lickjungle", "FileName:" + files[i].getName());
		   
		   if (purgeVideo)
			   if (files[i].getName().contains(".m4v")){
				   // Rebuilds the same file from path and name, since path ends with a slash. A
				   // failed delete is simply not logged.
				   File f = new File(path + files[i].getName());
					if (f.delete())
					   Log.d("lickjungle", files[i].getName()  + " deleted" );
		       }
		   
		   if (purgeAudio)
			   if (files[i].getName().contains(".mp3")){
				   File f = new File(path + files[i].getName());
					if (f.delete())
					   Log.d("lickjungle", files[i].getName()  + " deleted" );
		       }
		}        

	}

    /**
     * Because canWriteSettingsDir creates its folder, calling this can write to external storage.
     * The result is the external root when that folder is writable and the internal files
     * directory otherwise, so cache paths differ between devices.
     */
    public static String getStorageRoot(Context c)
	{
		File dir = null;
		if (canWriteSettingsDir())
		{
			dir = Environment.getExternalStorageDirectory();
		}
		else
		{
			dir = c.getFilesDir();
		}
		return dir.toString();
	}


    /**
     * Does a linear scan over every installed package. A null packageName or a null list returns
     * false.
     */
    public static boolean isPackageInstalled(Context c, String packageName)
    {
        List<PackageInfo> packages = c.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            if (packageName != null) {
                for (final PackageInfo packageInfo : packages) {
                    if (packageName.equals(packageInfo.packageName)) {
                        return true;
                    }
                }
            }
        }
       return false;
    }
    
    /**
     * Compares the os.name system property against qnx with a case-sensitive contains.
     */
    protected static boolean isBlackBerry(){
    	if (System.getProperty("os.name").contains("qnx"))
    		return true;
    	else
    		return false;
    		
    }
    
    /**
     * True only when the manufacturer string matches exactly and the model equals the fixed name
     * or starts with KF. Both comparisons are case-sensitive.
     */
    public static boolean isKindleFire() {
        return (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
    }
    

    public static boolean isSupported(){
    	return true;
    }
    
    /**
     * Looks at whichever network is active, of any type. No active network gives false.
     */
    public static boolean isNetworkConnected(Context c) {
    	ConnectivityManager cm =
    	        (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

    	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    	    boolean isConnected = activeNetwork != null &&
    	                          activeNetwork.isConnected();
		return isConnected;
    	
    }
    
    public static boolean isEnabledByDefault(){
    	return true;
    }
    
    /**
     * Always returns false, so isAmazonDevice's third check never decides its result.
     */
    public static boolean isTestMode() {
    	 return (false);
    }
    
    /**
     * True when the store package is installed or the device model matches isKindleFire.
     * MerchActivity uses this result to hide one shop button.
     */
    public static boolean isAmazonDevice(Context c){
    	if (isPackageInstalled(c, "com.amazon.venezia"))
    		return true;
    	if (isKindleFire())
    		return true;
    	if (isTestMode())
    		return true;
    	
    	return false;
    }
    
    
    /**
     * Shows a long snackbar with an action button. buttonText and message are string resource ids,
     * while color is a colour value rather than a resource id. Only option 0 gives the button a
     * task, opening the rating page for the full-version package named in resources; with any
     * other option a tap only dismisses it. Any exception, such as a missing text view, is
     * swallowed and the snackbar is not shown.
     */
    public static void showSnackbar(final Context c, View v, final int buttonText, int message, final int color, final int option){
	
		try{
		final Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_LONG).setAction(c.getResources().getString(buttonText), new View.OnClickListener() {
		  @Override
		  public void onClick(View view) {
			  
			  if (option == 0){
				  AppUtils.openRateUs(c, c.getResources().getString(R.string.fullversion_packagename));
			  }

		  }
		});
		snackbar.setActionTextColor(color);
		// Raises the line limit so long messages wrap instead of being cut off.
		TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
		textView.setMaxLines(50);
		snackbar.getView().bringToFront();
		snackbar.getView().requestLayout();
		snackbar.show();
		}catch(Exception e){}
    }
    
    /**
     * An instance method, unlike the rest of the class, and it reports only the mobile network. If
     * getNetworkInfo returns null on a device without a mobile network, the catch turns that into
     * false.
     */
    public boolean isMobileConnected(Context c)
    {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            connected = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (Exception e) {
        }
        return connected;
    }
    
}

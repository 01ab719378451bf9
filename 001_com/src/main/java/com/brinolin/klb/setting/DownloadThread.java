/*
 * Background thread that downloads the package from the URL, passes the result to
 * Updater.installApk and closes the progress dialog.
 */
package com.brinolin.klb.setting;

import android.app.Dialog;
import android.util.Log;

import com.brinolin.klb.fidget.Updater;

final class DownloadThread extends Thread {
	
	final DownloadClick clickListener;
	private final Dialog dialog;
	private final String url;

	DownloadThread(DownloadClick listener, Dialog dlg, String strUrl)
	{
		clickListener = listener;
		dialog = dlg;
		url = strUrl;
	}
	
	@Override
	public final void run()
	{
	    try
	    {
	        Updater.installApk(Updater.downloadApk(url));
	        dialog.dismiss();
	    }
	    catch (Exception ex)
	    {
            // On any failure it posts message -1 to VersionInfo's handler, which shows the
            // update-failed text.
            Log.e("BANK_CLIENT", ex.toString());
            dialog.dismiss();
            VersionInfo.handler.sendMessage(VersionInfo.handler.obtainMessage(-1));
	    }
	    finally
	    {
	    	dialog.dismiss();
	    }
	}
}

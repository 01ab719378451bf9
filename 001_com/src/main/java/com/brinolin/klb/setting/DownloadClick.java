/*
 * Click handler for the update row that downloads and installs the new package on a background
 * thread.
 */
package com.brinolin.klb.setting;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

final class DownloadClick implements View.OnClickListener {

	private final String downloadUrl;

	DownloadClick(String strUrl)
	{
		downloadUrl = strUrl;
	}
	
	@Override
	public final void onClick(View view)
	{
		// An empty URL, as left when the reply had no url attribute, only shows the update-failed
		// alert.
		if (downloadUrl.length() <= 0)
		{
			AppUtils.showAlert(Main.getMainContext().getString(R.string.version_update_failed));
			return;
		}

        // "mounted" is the value of Environment.MEDIA_MOUNTED. Without external storage no
        // download is attempted and a storage alert is shown.
        if ((Environment.getExternalStorageState().equals("mounted")))
        {
        	// The dialog is built on VersionInfo's static context, so the version screen must have
        	// been created first; DownloadThread dismisses it.
        	Dialog dlg = (Dialog)AppUtils.createProgressDialog(VersionInfo.context.getResources()
        			.getString(R.string.loading), VersionInfo.context).get("dlg");
        	Thread thread = new DownloadThread(this, dlg, downloadUrl);
        	thread.start();
        }
        else
        {
        	RequestHelper.showSdcardAlert();
        }
	}

}

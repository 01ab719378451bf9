/*
 * Handles the update dialog's update button. When external storage is mounted, it shows a progress
 * dialog built with Updater.context and starts UpdateThread with that dialog. Otherwise it shows
 * the SD-card alert.
 */
package com.brinolin.klb.fidget;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;

import com.brinolin.klb.R;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

final class UpdateClickListener
  implements View.OnClickListener
{
  @Override
  public final void onClick(View view)
  {
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      Dialog dialog = (Dialog)AppUtils.createProgressDialog(Updater.context.getResources().getString(R.string.loading), Updater.context).get("dlg");
      new UpdateThread(this, dialog).start();
    }
    else
    {
      RequestHelper.showSdcardAlert();
    }
  }
}

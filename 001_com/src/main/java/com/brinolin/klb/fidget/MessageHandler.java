/*
 * Handler that shows the offline alert from R.string.offline when a message's what is -1, and
 * ignores every other value.
 */
package com.brinolin.klb.fidget;

import android.os.Handler;
import android.os.Message;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.util.AppUtils;

final class MessageHandler extends Handler
{
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what) {
    default:
      break;
    case -1:
      AppUtils.showAlert(Main.getMainContext().getString(R.string.offline));
    }
  }
}

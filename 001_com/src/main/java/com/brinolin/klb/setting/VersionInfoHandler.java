/*
 * Turns results from the update threads into view updates on VersionInfo. Messages -1 and 1 report
 * failure. Message 10 carries the parsed reply, whose first app element supplies the version and
 * the trimmed url.
 */
package com.brinolin.klb.setting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class VersionInfoHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what)
		{
		// A failed download (-1) and a failed check (1) both show the same failed text.
		case -1:
		case 1:
			VersionInfo.showVersionResult(null, null);
			break;
		case 10:
			try
			{
				NodeList appNodeList = ((Element) msg.obj).getElementsByTagName("app");
				// Without an app element, the values stored earlier are shown again.
				if (appNodeList.getLength() > 0) 
				{
					Element appNode = (Element) appNodeList.item(0);
					VersionInfo.latestVersion = appNode.getAttribute("version");
					VersionInfo.latestUrl = appNode.getAttribute("url").trim();
				}
				VersionInfo.showVersionResult(VersionInfo.latestVersion, VersionInfo.latestUrl);
			}
			catch (Exception ex)
			{
				Log.e("BANK_CLIENT", ex.toString());
				VersionInfo.showVersionResult(null, null);
			}
			break;
		default:
			break;
		}
	}
}

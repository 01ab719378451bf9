/*
 * Background thread that asks the server for the latest version data and reports back through
 * VersionInfo's handler. Success posts message 10 carrying the parsed root element. Any exception,
 * including a failed parse, posts message 1 instead. The progress dialog is dismissed in every
 * case.
 */
package com.brinolin.klb.setting;

import android.app.Dialog;
import android.os.Message;
import android.util.Log;

import com.brinolin.klb.Logo;
import com.brinolin.klb.btw.net.HttpConnector;
import com.brinolin.klb.btw.domain.Request;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

final class UpdateCheckThread extends Thread {

	private final Dialog progressDialog;

	UpdateCheckThread(Dialog dlg) {
		super();
	
		progressDialog = dlg;
	}

	@Override
	public final void run() {
		try {
			sleep(2000L);

	        Request request = new Request();
	        request.setUrl("https://wap.bank.example/MobileBank/com.brinolin.mbp.logn.trs_logn_version.flow");
	        // Sent as a POST whose only parameter is the platform name.
	        request.setMethod("POST");
	        Map pMap = new HashMap();
	        pMap.put("platform", "android");
	        request.setParams(pMap);
	        
	        HttpConnector hc = new HttpConnector(Logo.getAppContext());
	        hc.setLongTimeout();
	        
	        InputStream is = hc.requestStream(request);	        
	        
	        // parseResponse closes the stream after reading, so it is not closed again here.
	        Element response = VersionInfo.parseResponse(is);
	        
	        Message msg = VersionInfo.handler.obtainMessage(10, response);
	        VersionInfo.handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = VersionInfo.handler.obtainMessage(1, null);
			VersionInfo.handler.sendMessage(msg);
	        Log.e("BANK_CLIENT", e.toString());
		} finally {
			// Runs after either message has been posted, so the dialog closes on success and on
			// failure alike.
			progressDialog.dismiss();
		}

	}
}

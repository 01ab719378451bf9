package com.brinolin.klb.util;

import android.app.Dialog;
import android.content.Context;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.b2c.B2cFlowHandler;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.btw.parser.PageXmlParser;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.login.LoginManager;
import com.brinolin.klb.map.MapData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class RequestHelper {

	// Sends request n of the current flow (Updater mode 1 login, 2 map, 3 b2c) off the UI
	// thread; the answer goes back to that flow's handler on the main looper as message n.
	public static void startRequest(int n) {
		int mode = Updater.getMode();
		Request request = null;
		switch (mode) {
		case 1:
			request = LoginManager.buildRequest(n);
			break;
		case 2:
			request = MapData.buildRequest(n);
			break;
		case 3:
			request = B2cFlowHandler.buildRequest(n);
			break;
		default:
			break;
		}
		if (request != null && request.getMethod() == null) {
			request.setMethod("POST");
		}
		Dialog dlg = (Dialog) AppUtils.createProgressDialog(Main.getMainContext()
				.getString(R.string.httprequest), Main.getMainContext()).get("dlg");
		new RequestThread(request, new ResponseHandler(n, mode, dlg)).start();
	}

	// As VersionInfo.parseResponse, which a worker thread can't call: loading VersionInfo there
	// would create its Handler on a thread without a looper.
	public static Element parseResponse(InputStream is) throws IOException, ParserConfigurationException, SAXException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8096);
		String line = null;
		StringBuffer buffer = new StringBuffer("");
		while ((line = in.readLine()) != null) {
			buffer.append(line);
		}
		is.close();
		in.close();

		String xml = PageXmlParser.decode(buffer.toString());
		ByteArrayInputStream bis = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support these features
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(bis);
		return doc.getDocumentElement();
	}

	// Asks the server for the latest version while the logo shows; Main starts whatever the
	// answer, and Fidget later offers the update that Updater.parseUpdate kept.
	public static void checkUpdate(Context context) {
		Request request = new Request();
		request.setUrl("https://wap.bank.example/MobileBank/com.brinolin.mbp.logn.trs_logn_version.flow");
		request.setMethod("POST");
		Map params = new HashMap();
		params.put("platform", "android");
		request.setParams(params);
		new RequestThread(request, new ResponseHandler(10, ResponseHandler.VERSION_CHECK, null)).start();
	}

	public static void showSdcardAlert() {
		AppUtils.showAlert(Main.getMainContext().getString(R.string.no_sdcard));
	}
}

/*
 * Version screen that shows the installed version and then, after a server check, either a newer
 * version with a download row or a failure note. checkUpdate starts UpdateCheckThread. Its reply
 * goes through VersionInfoHandler, which stores the version and url and calls showVersionResult to
 * update the views. The views and context are static and set in onCreate, so showVersionResult and
 * DownloadClick rely on the screen having been created. isNewerVersion compares the server version
 * with Logo.versionName part by part.
 */
package com.brinolin.klb.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.klb.Logo;
import com.brinolin.klb.R;
import com.brinolin.klb.btw.parser.PageXmlParser;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.AppUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class VersionInfo extends Activity {

	/**
	 * Set to the latest created screen; DownloadClick also builds its progress dialog on it.
	 */
	static Context context;
	private static TextView nowVersionView;
	static TextView updateVersionView;
	static LinearLayout updateLayout;
	static RelativeLayout updateRow;
	/**
	 * Set from Updater.getVersionName in onCreate; if that name is null or empty, it keeps its
	 * earlier value.
	 */
	static String nowVersion;
	/**
	 * Start empty, so a reply without an app element counts as no update instead of a failure.
	 */
	static String latestVersion = "";
	static String latestUrl = "";
	/**
	 * Shared by UpdateCheckThread and DownloadThread to pass their results to VersionInfoHandler.
	 */
	static Handler handler = new VersionInfoHandler();
	
	/**
	 * Reads the whole stream line by line into one string, which drops the line breaks, runs it
	 * through PageXmlParser.decode and parses the result as UTF-8 XML. The stream and reader are
	 * closed even if reading fails. External entities are switched off where the parser supports
	 * that setting. Where setFeature throws, parsing goes ahead with the parser's defaults.
	 */
	public static Element parseResponse(InputStream is) throws IOException, ParserConfigurationException, SAXException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(is), 8096);
        String line = null;
        StringBuffer buffer = new StringBuffer("");
        try {
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
        } finally {
            is.close();
            in.close();
        }

        String temp = PageXmlParser.decode(buffer.toString());
        ByteArrayInputStream bis = new ByteArrayInputStream(temp.getBytes("UTF-8"));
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
	
	public static void checkUpdate(Context context)
	{
        // The dialog is created on the caller's context and dismissed by the thread in its finally
        // block.
        Dialog dlg = (Dialog)AppUtils.createProgressDialog(context.getResources().getString(R.string.updataapp_info), context).get("dlg");
        Thread thread = new UpdateCheckThread(dlg);
        thread.start();
	}
	
	// null version means the check failed; an empty one means no update information
	static void showVersionResult(String version, String url)
	{
		if (version == null)
		{
			updateVersionView.setText(context.getResources().getString(R.string.upd_version) + 
					context.getResources().getString(R.string.version_update_failed));	
			// In all three branches the download row starts hidden and is shown only when a newer
			// version is found.
			updateLayout.setVisibility(View.GONE);	
		}
		else if (version != null && version.length() > 0)
		{
			updateVersionView.setText(context.getResources().getString(R.string.upd_version) + 
					nowVersion);	
			updateLayout.setVisibility(View.GONE);	
			
			// The current version is shown first, then replaced by the newer one, with the
			// download row made visible and wired to its url.
			if (isNewerVersion(version))
			{
				updateVersionView.setText(context.getResources().getString(R.string.upd_version) + 
						version);	
				updateLayout.setVisibility(View.VISIBLE);	
				updateRow.setOnClickListener(new DownloadClick(url));
			}
			latestVersion = version;
		}
		else
		{
			updateVersionView.setText(context.getResources().getString(R.string.upd_version) + 
					nowVersion);	
			updateLayout.setVisibility(View.GONE);			
		}
	}
	
	/**
	 * Compares numeric parts from the left, up to the shorter length. For example, 1.3 against a
	 * current 1.2.9 stops at the second part with 3 > 2 and returns true. 1.2.1 against 1.2 has
	 * equal shared parts and returns false.
	 */
	static boolean isNewerVersion(String latestVer)
	{
		boolean result = false;
        String[] nowVerParts = Logo.versionName.split("\\.");
        String[] latestVerParts = latestVer.split("\\.");
        
        int len = Math.min(nowVerParts.length, latestVerParts.length);
        int i = 0;
        try
        {
        	while (i < len)
        	{
        		int n = Integer.parseInt(latestVerParts[i]);
        		int m = Integer.parseInt(nowVerParts[i]);
        		if (n > m)
        		{
        			result = true;
        			break;
        		}
        		else if (n < m)
        		{
        			break;
        		}
        		
        		i += 1;
        	}
        }
        catch (NumberFormatException e)
        {
        	// a part that is no number: not taken as newer
        	result = false;
        }
        
        return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.versioninfo);
		context = this;
		findViewById(R.id.back).setOnClickListener(new VersionInfoBackClick(this));		
				
		nowVersionView = (TextView) findViewById(R.id.now_version);
		updateVersionView = (TextView) findViewById(R.id.upd_version);
		updateLayout = (LinearLayout) findViewById(R.id.ll_update_version);
		updateRow = (RelativeLayout) findViewById(R.id.rl_version_update);

		if (Updater.getVersionName(context) != null 
				&& Updater.getVersionName(context).length() > 0)
		{
			nowVersion = Updater.getVersionName(context);
			nowVersionView.setText(context.getResources().getString(R.string.now_version) + 
					nowVersion);
		}
		
		// Every creation of the screen starts its own check.
		checkUpdate(context);
		
	}

}

/*
 * Loads BTC pages and shows them. fetchPage reads a page from the hex-encoded local cache when the
 * request's "local" param names one; otherwise it downloads the XML with a 90-second timeout and
 * parses it with PageXmlParser. It then saves the encoded XML under the page node's own "local"
 * attribute if no file exists yet. showPage starts BTCUiActivity through Main, registers the
 * page's widget state and displays it, while deletePages removes cached files. appContext is
 * static, so each constructor or showPageFromXml call replaces it for all instances.
 */
package com.brinolin.klb.btw.page;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinolin.klb.Logo;
import com.brinolin.klb.Main;
import com.brinolin.klb.b2c.codec.PayloadEncoder;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.btw.domain.UiData;
import com.brinolin.klb.btw.domain.WidgetState;
import com.brinolin.klb.btw.net.HttpConnector;
import com.brinolin.klb.btw.parser.PageXmlParser;
import com.brinolin.klb.btw.storage.PageStorage;
import com.brinolin.klb.btw.ui.BTCUiActivity;
import com.brinolin.klb.btw.ui.UiStateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 页面加载器
 * 负责实现BTC XML文件页面加载。
 */
public final class PageLoader {

	private static Context appContext;
	private PageStorage pageStore;
	private PageXmlParser xmlParser;

	public PageLoader() {
	}

	public PageLoader(Context context) {
		appContext = context;
	}

	/**
	 * 显示页面
	 * 
	 * @param context
	 * @param pageData
	 */
	public static void showPage(final Context context, UiData pageData) {
		Main.startTabActivity("ui", new Intent().setClass(context, BTCUiActivity.class));
		UiStateManager.getInstance();
		UiStateManager.setWidgetState(new WidgetState(BTCUiActivity
				.getInstance(), pageData));
		BTCUiActivity.getInstance().showPage(pageData);
	}

	/**
	 * 解析页面XML节点并显示该页面。
	 * 
	 * @param context
	 * @param e
	 */
	public static void showPageFromXml(final Context context, final Element e) {

		appContext = context;
		showPage(context, new UiData(PageXmlParser.parse(e).getFragment(), ""));
	}

	/**
	 * 优先读取本地缓存页面，否则从网络请求页面，并缓存尚未保存的页面。
	 * 
	 * @param pageRequest
	 *            页面请求
	 * @param context
	 *            上下文
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public final UiData fetchPage(final Request pageRequest,
			final Context context) throws IOException,
			ParserConfigurationException, SAXException {

		xmlParser = new PageXmlParser();
		pageStore = new PageStorage(context);

		UiData uiData = null;
		// getParams must be non-null here; a missing or empty "local" value skips the cache.
		String pageName = (String) pageRequest.getParams().get("local");

		if (pageName != null && !"".equals(pageName)) {
			// 读取本地缓存页面，缓存内容为十六进制编码
			String cachedHex = PageStorage.loadPage(pageName);
			new PayloadEncoder();
			// There are two hex digits per byte, so the output holds half as many bytes as the
			// cached text has characters.
			ByteArrayOutputStream decoded = new ByteArrayOutputStream(cachedHex.length() / 2);
			for (int i = 0; i < cachedHex.length(); i += 2) {
				// Each uppercase digit pair forms one byte: for "4A", 4 << 4 | 10 gives 74. The
				// text needs an even length, since the second digit is read at i + 1.
				decoded.write("0123456789ABCDEF".indexOf(cachedHex.charAt(i)) << 4
						| "0123456789ABCDEF".indexOf(cachedHex.charAt(i + 1)));
			}
			// new String without a charset decodes with the platform default charset.
			uiData = PageXmlParser.parse(new String(decoded.toByteArray()));
		}

		if (uiData == null) {

			HttpConnector connector = new HttpConnector(Logo.getAppContext());
			connector.setLongTimeout();
			String xmlString = connector.requestString(pageRequest);

			// 去掉"<?xml"之前的内容
			int n = xmlString.indexOf("<?xml");
			if (n >= 0) {
				xmlString = xmlString.substring(n);
			}

			if (!"".equals(xmlString)) {

				// 直接加载页面
				uiData = xmlParser.parse(xmlString);

			}
		}

		// The first widget is taken as the page node; its attributes decide caching, and its
		// fragment becomes the returned page.
		DomNode pageNode = (DomNode) uiData.getWidgetList().get(0);
		Map<String, String> pageNodeAttributesMapping = pageNode.getAttributes();
		pageName = pageNodeAttributesMapping.get("local");

		if (pageName != null && pageName.length() > 0) {
			File tempPage = null;
			String pagePath = "/data/data/com.brinolin.klb/files/pages"+ pageName;
			tempPage = new File(pagePath);
			
			// An existing file is never overwritten, so a cached page stays as first saved until
			// deletePages removes it.
			if(!tempPage.exists()) {
				PayloadEncoder payloadEncoder = new PayloadEncoder();
				String encodedXml = payloadEncoder.encode(uiData.getXml());
				pageStore.savePage(pageName, encodedXml);
			}
		}
		return new UiData(pageNode.getFragment(), "");
	}

	/**
	 * 清楚本地保存的页面信息。
	 * 
	 * @param context
	 * @param pageName
	 */
	public final void deletePages(final Context context, final String pageName) {
		pageStore = new PageStorage(context);
		try {
			// A blank name clears the whole pages directory. Otherwise the value is a
			// comma-separated list: "a,b" deletes pages/a and pages/b, skipping names that are not
			// regular files. A null name throws inside the try and is only logged.
			if (pageName.trim().length() > 0) {
				String[] pageNames = pageName.split(",");
				for (int i = 0; i < pageNames.length; i++) {
					File pageFile = new File(
							"/data/data/com.brinolin.klb/files/pages/"+ pageNames[i]);
					if (pageFile.isFile()) {
						pageFile.delete();
					}
				}
			} else {
				PageStorage.deleteRecursively("/data/data/com.brinolin.klb/files/pages");
			}
		} catch (Exception ex) {
			Log.e("KLB_CLIENT", ex.toString());
		}
		pageStore = null;
	}
}

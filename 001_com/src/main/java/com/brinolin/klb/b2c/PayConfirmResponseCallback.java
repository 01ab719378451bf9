/*
 * Handles results for the pay-confirm screen in three cases. A Drawable is scaled into the code
 * image. Any other non-null source is parsed as an XML response stream. Null shows a failure image
 * and the offline alert. In the XML case the first card's fields give a return code and info. An
 * alert message shows them, except while the shared B2C_PayConfirm.count is still zero, when the
 * count is only incremented.
 */
package com.brinolin.klb.b2c;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.btw.network.LoadCallback;
import com.brinolin.klb.btw.ui.ImageAction;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 响应回调
 * 
 */
final class PayConfirmResponseCallback implements LoadCallback {
	final B2C_PayConfirm payConfirm;

	PayConfirmResponseCallback(B2C_PayConfirm payConfirm) {
		this.payConfirm = payConfirm;
	}

	@Override
	public void onImageLoaded(Object source) {
		if (source instanceof Drawable) {
			// With no codeImage to show it in, the Drawable is dropped.
			if (payConfirm.codeImage == null) {
				return;
			}
			try {
				// The height is the text height times 3/2 in integer math, and the width is twice
				// that; a text height of 20 gives 30 by 60.
				int height = ImageAction.measureTextHeight(payConfirm.context) * 3 / 2;
				payConfirm.codeImage.setImageDrawable(ImageAction.scaleDrawable((Drawable) source,
						height * 2, height));
				payConfirm.codeEnabled = true;
			} catch (Exception e1) {
				Log.e("BANK_CLIENT", e1.toString());
				// If scaling fails, the failure image is shown unscaled and codeEnabled is still
				// set.
				Drawable drawable = payConfirm.context.getResources().getDrawable(
						R.drawable.checkcodefailure);
				payConfirm.codeImage.setImageDrawable(drawable);
				payConfirm.codeEnabled = true;
			}

		} else if (source != null) {
			try {
				// A non-null source that is not a Drawable must be an InputStream.
				Element root = RequestHelper.parseResponse((InputStream) source);
				NodeList cards = root.getElementsByTagName("card");
				NodeList tempCards = root.getElementsByTagName("card");
				if (cards.getLength() > 0) {
					// Only the card at index 0 is read.
					for (int cardI = 0; cardI < 1; cardI++) {
						Element card = (Element) cards.item(cardI);
						tempCards.item(cardI);
						NodeList fields = card.getElementsByTagName("field");
						String returnCode = "";
						String returnInfo = "";
						NodeList messages = card.getElementsByTagName("message");
						// Code and info stay empty unless a field with the matching name has a
						// child node; a later matching field overwrites an earlier one.
						for (int fieldI = 0; fieldI < fields.getLength(); fieldI++) {
							Element field = (Element) fields.item(fieldI);
							if (field.getAttribute("name").equals(B2C_PayConfirm.returnCodeKey)){
								if(field.getFirstChild() != null){
									returnCode = "" + field.getFirstChild().getNodeValue();
								}
							}else if(field.getAttribute("name").equals(B2C_PayConfirm.returnInfoKey)){
								if(field.getFirstChild() != null)
									returnInfo = "" + field.getFirstChild().getNodeValue();
							}
						}
						
						if (null != messages) {
							for (int i = 0; i < messages.getLength(); i++) {
								Element message = (Element) messages.item(i);
								String showType = message.getAttribute("showType");
								// The first alert-type message ends the callback. It shows only
								// when count is already above zero: with count 0 nothing appears
								// and count becomes 1, and the next such response shows it.
								if ("alert".equals(showType)) {
									if(B2C_PayConfirm.count > 0)
									AppUtils.showAlert(returnCode + "\n"+ returnInfo);
									B2C_PayConfirm.count ++;
									return;
								}
							}
						}
					}
					
				} else {
					// A response with no card elements shows nothing.
					return;
				}
			} catch (IOException exc) {
				// Parse failures are only printed, with no alert.
				exc.printStackTrace();
			} catch (SAXException exc) {
				exc.printStackTrace();
			} catch (ParserConfigurationException exc) {
				exc.printStackTrace();
			} catch (FactoryConfigurationError exc) {
				exc.printStackTrace();
			}

		} else {
			// For a null source the failure image is scaled by the same 3/2 text-height rule, and
			// the offline alert appears even if scaling fails.
			Drawable drawable = payConfirm.context.getResources().getDrawable(
					R.drawable.checkcodefailure);
			try {
				int height = ImageAction.measureTextHeight(payConfirm.context) * 3 / 2;
				payConfirm.codeImage.setImageDrawable(ImageAction.scaleDrawable(drawable,
						height * 2, height));
			} catch (Exception e1) {
				Log.e("BANK_CLIENT", e1.toString());
			}
			AppUtils.showAlert(Main.getMainContext().getString(R.string.offline));
		}
	}

}

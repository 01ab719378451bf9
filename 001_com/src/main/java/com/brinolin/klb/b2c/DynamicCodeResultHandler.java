/*
 * Handles a load result for the dynamic-code screen and branches on what arrives: a Drawable is
 * scaled into the captcha image, a non-null non-Drawable is parsed as an XML response, and null
 * counts as a failed load. For a parsed response, the return-code and return-info fields of the
 * first card are read. When that card carries a message with showType "alert", they are shown
 * together, except while the static retryCount is still 0. Only the Drawable branch sets
 * owner.captchaPending.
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

final class DynamicCodeResultHandler implements LoadCallback {
    /** Outer instance reference. */
    final B2C_DynamicCode owner;

    /**
     * Constructs the handler.
     *
     * @param dynamicCode the owning Activity
     */
    DynamicCodeResultHandler(final B2C_DynamicCode dynamicCode) {
        owner = dynamicCode;
    }

    /** {@inheritDoc} */
    @Override
    public final void onImageLoaded(final Object image) {
        if (image instanceof Drawable) {
            if (owner.captchaImage != null) {
                try {
                    // The height is 1.5 times the measured text height, using integer division,
                    // and the other scaled dimension is twice that height. For example, a text
                    // height of 21 gives 31 and 62.
                    final int imageHeight = ImageAction
                            .measureTextHeight(owner.context) * 3 / 2;
                    final Drawable bitmap = ImageAction.scaleDrawable(
                            (Drawable) image, imageHeight * 2, imageHeight);
                    owner.captchaImage.setImageDrawable(bitmap);
                    owner.captchaPending = true;
                } catch (Exception e) {
                    // If scaling or setting fails, the failure drawable is shown unscaled and
                    // captchaPending is still set. As a result, the flag is set whenever
                    // captchaImage exists.
                    Log.e("BANK_CLIENT", e.toString());
                    final Drawable bitmap = owner.context.getResources()
                            .getDrawable(R.drawable.checkcodefailure);
                    owner.captchaImage.setImageDrawable(bitmap);
                    owner.captchaPending = true;
                }

            }
        } else if (image != null) {
            try {
                // Any result that is neither a Drawable nor null must be an InputStream; this cast
                // is not covered by the catches below.
                Element response = RequestHelper
                        .parseResponse((InputStream) image);
                Element rootResponse = response;

                NodeList cardList = response.getElementsByTagName("card");

                NodeList rootTemplateResponses = rootResponse
                        .getElementsByTagName("card");

                // With no card element, the try block ends without showing anything or changing
                // any state.
                if (cardList.getLength() > 0) {

                    // Both values start empty, so a missing field, or a field with no child node,
                    // leaves "" in the alert text.
                    String resultCode = "";
                    String resultMessage = "";

                    Element currentCard = (Element) cardList.item(0);
                    rootTemplateResponses.item(0);

                    NodeList fieldCollection = currentCard.getElementsByTagName("field");

                    NodeList messageCollection = currentCard.getElementsByTagName("message");

                    for (int fieldIndex = 0; fieldIndex < fieldCollection
                            .getLength(); fieldIndex++) {
                        Element currentField = (Element) fieldCollection
                                .item(fieldIndex);
                        // If a field name appears more than once, the last matching field that has
                        // a child node supplies the value.
                        if (currentField.getAttribute("name").equals(
                                B2C_DynamicCode.RETURN_CODE_KEY)) {
                            if (currentField.getFirstChild() != null) {
                                resultCode = currentField.getFirstChild()
                                        .getNodeValue();
                            }
                        } else if (currentField.getAttribute("name").equals(
                                B2C_DynamicCode.RETURN_INFO_KEY)) {
                            if (currentField.getFirstChild() != null) {
                                resultMessage = currentField.getFirstChild()
                                        .getNodeValue();
                            }
                        }
                    }

                    if (messageCollection != null) {
                        for (int i = 0; i < messageCollection.getLength(); i++) {
                            // Only the first message whose showType is "alert" is acted on; the
                            // break stops the scan there.
                            if ("alert"
                                    .equals(((Element) messageCollection
                                            .item(i)).getAttribute("showType"))) {
                                // retryCount is static on B2C_DynamicCode and is only ever raised
                                // here. For example, at count 0 an alert response shows nothing
                                // and sets the count to 1; the next alert response shows
                                // "code\nmessage" and sets it to 2.
                                if (B2C_DynamicCode.retryCount > 0) {
                                    AppUtils.showAlert(resultCode + "\n"
                                            + resultMessage);
                                }
                                B2C_DynamicCode.retryCount++;
                                break;
                            }
                        }
                    }

                    return;
                }
            } catch (IOException e) {
                // Parsing failures are only printed; the screen and retryCount stay unchanged.
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (FactoryConfigurationError e) {
                e.printStackTrace();
            }
        } else {
            // A null result means the load failed. The failure drawable is scaled the same way as
            // a real captcha, and the offline string is then alerted.
            final Drawable bitmap = owner.context.getResources().getDrawable(
                    R.drawable.checkcodefailure);
            // A null captchaImage or a scaling failure is caught and only logged, so the offline
            // alert below is always shown in this branch.
            try {
                final int imageHeight = ImageAction
                        .measureTextHeight(owner.context) * 3 / 2;
                owner.captchaImage.setImageDrawable(ImageAction.scaleDrawable(
                        bitmap, imageHeight * 2, imageHeight));
            } catch (Exception e) {
                Log.e("BANK_CLIENT", e.toString());
            }
            AppUtils.showAlert(Main.getMainContext().getString(
                    R.string.offline));
        }
    }
}

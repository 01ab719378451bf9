/*
 * Handles the result of an asynchronous load started by ImageAction. A Drawable is scaled and
 * shown in the image view. Any other non-null response is read as an InputStream of page XML,
 * installed as the current widget state, and its first widget is shown as an alert dialog. A null
 * response shows a failure image and an offline alert.
 */
package com.brinolin.klb.btw.ui;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.UiData;
import com.brinolin.klb.btw.domain.WidgetState;
import com.brinolin.klb.btw.network.LoadCallback;
import com.brinolin.klb.btw.parser.PageXmlParser;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * <p>
 * Title: 图片回调
 * </p>
 * <p>
 * Description: 事件监听
 * </p>
 */
final class ImageCallback implements LoadCallback {
	final ImageAction owner;

	private ImageView imageView;

	/**
	 * 功能: 构造方法
	 * @param imageAction
	 */
	public ImageCallback(ImageAction imageAction, ImageView imageView) {
		this.owner = imageAction;
		this.imageView = imageView;
	}

	/**
	 * 功能: 事件监听
	 * @param response
	 * @return void
	 */
	@Override
	public final void onImageLoaded(Object response) {

		if (response instanceof Drawable) {
			try {
				if (null != imageView) {
					// 图片高度为字体高度的1.5倍，宽度为图片高度的2倍
					int textHeight = ImageAction.measureTextHeight(owner.context) * 3 / 2;
					imageView.setImageDrawable(ImageAction.scaleDrawable((Drawable) response, textHeight << 1, textHeight));
				}
			} catch (Exception e) {
				Log.e("KLB_CLIENT", e.toString());
			}
		} else {
			if (null != response) {

				try {
					// A response that is not a Drawable must be an InputStream for this cast.
					List<DomNode> widgetList = PageXmlParser.parse(RequestHelper
							.parseResponse((InputStream) response)).getChildren();

					UiData uiData = new UiData(widgetList, "");
					WidgetState widgetState = new WidgetState(BTCUiActivity.getInstance(), uiData);
					// The new state is installed before the PageRenderer is created from
					// UiStateManager's activity.
					UiStateManager.setWidgetState(widgetState);
					
					// 显示UI页面
					owner.pageRenderer = new PageRenderer(UiStateManager.getInstance().getActivity());

					owner.pageRenderer.showAlertDialog((DomNode) uiData.getWidgetList().get(0));
					

				} catch (IOException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (FactoryConfigurationError e) {
					e.printStackTrace();
				}

			} else {
				// 失败
				Drawable drawable = owner.context.getResources().getDrawable(
						R.drawable.checkcodefailure);
				try {
					// 图片高度为字体高度的1.5倍，宽度为图片高度的2倍
					int textHeight = ImageAction.measureTextHeight(owner.context) * 3 / 2;
					// A null imageView throws inside this try; the exception is printed and the
					// offline alert below still shows.
					imageView.setImageDrawable(ImageAction.scaleDrawable(drawable, textHeight << 1,
							textHeight));
				} catch (Exception e) {
					e.printStackTrace();
				}
				AppUtils.showAlert(Main.getMainContext().getString(R.string.offline));
			}
		}
	}
}

/*
 * Adds an image view to the given parent for a node's src attribute, appended to a fixed base
 * address. loadImage starts an asynchronous load through ImageLoader with an ImageCallback for the
 * view, and straight away shows a loading drawable sized from the height of a line of 14-unit
 * text. Tapping the view calls loadImage again for the same address.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.network.ImageLoader;

import java.util.Map;

public final class ImageAction extends UiNode {

	PageRenderer pageRenderer;
	Context context;

	public ImageAction(Context context) {
		this.context = context;
	}

	/**
	 * Needs the node's src attribute and a ViewGroup parent, to which the image is added at its
	 * wrapped size; always returns null.
	 */
	@Override
	public final Object render(DomNode node, Map map, View view) {
		ImageView imgView = new ImageView(context);
		imgView.setPadding(0, 0, 0, 0);
		String httpUrl = "https://wap.bank.example/mobile/"
				+ (String) node.getAttributes().get("src");

		imgView.setTag(httpUrl);
		loadImage(imgView, httpUrl);
		imgView.setOnClickListener(new ImageClickListener(this, imgView, httpUrl));
		LinearLayout.LayoutParams itemPara = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ViewGroup parentLayout = (ViewGroup) view;
		parentLayout.addView(imgView, itemPara);

		return null;
	}

	public final void loadImage(ImageView imgView, String httpUrl) {
		ImageLoader loader = new ImageLoader();
		loader.loadAsync(httpUrl, new ImageCallback(this, imgView));
		
		Drawable loadingDrawable = context.getResources().getDrawable(R.drawable.checkcodeing);
		// A failure while measuring or scaling is printed and leaves the view without the
		// placeholder; the load already started goes on regardless.
		try {
			int textHeight = measureTextHeight(context);
			// The placeholder is 1.5 text heights tall and twice that wide. With integer
			// arithmetic, a text height of 19 gives 19*3/2 = 28 high and 56 wide.
			imgView.setImageDrawable(scaleDrawable(loadingDrawable, textHeight * 3 / 2 * 2, textHeight * 3 / 2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Height of a single line in a TextView of size 14. Passing 0 for both measure specs means
	 * unspecified mode, so the view reports its natural size.
	 */
	public static int measureTextHeight(Context context) {
		TextView txt = new TextView(context);
		txt.setTextSize(14.0F);
		txt.measure(0, 0);
		return txt.getMeasuredHeight();
	}

	/**
	 * 缩放到指定宽高
	 */
	public static Drawable scaleDrawable(Drawable drawable, int w, int h) {
		// Draws the drawable into a bitmap at its intrinsic size, then scales that bitmap by
		// w/width and h/height. For example, a 40x20 drawable scaled to 56x28 uses the factors 1.4
		// and 1.4. The intrinsic width and height must be positive, since createBitmap rejects
		// zero.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// drawable转换成bitmap
		Bitmap oldbmp;
		drawable.setBounds(0, 0, width, height);
		// ARGB_8888 keeps transparency for a drawable that is not opaque; opaque drawables use the
		// smaller RGB_565.
		oldbmp = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(oldbmp);
		drawable.draw(canvas);
		// 创建操作图片用的Matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float sx = ((float) w / width);
		float sy = ((float) h / height);
		// 设置缩放比例
		matrix.postScale(sx, sy);
		// 建立新的bitmap，其内容是对原bitmap的缩放后的图
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix,
				true);
		return new BitmapDrawable(newbmp);
	}
}

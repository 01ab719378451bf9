package com.brinolin.klb.btw.network;

/**
 * Implementations may not assume a Drawable; check the type of loadedImage.
 */
public interface LoadCallback {

	/**
	 * 加载结束时回调.
	 * 
	 * @param loadedImage
	 *            加载得到的图片, 或返回为 HTML 时的原始数据流.
	 */
	void onImageLoaded(Object loadedImage);
}

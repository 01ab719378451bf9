/*
 * Receives a loaded check-code image, scales it to a box sized from the current text height and
 * shows it in the Loging's check-code view; if that throws, it shows a failure image instead.
 * Either way pendingCheckCode becomes true, which lets CheckCodeRefreshListener request another
 * image. Nothing happens when the check-code view is null.
 */
package com.brinolin.klb.login;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.network.LoadCallback;
import com.brinolin.klb.btw.ui.ImageAction;

final class CheckCodeCallback implements LoadCallback
{
	final Loging loging;

	/**
	 * Initializes this callback for the given Loging instance.
	 */
	CheckCodeCallback(final Loging loging)
	{
		this.loging = loging;
	}

	@Override
	public final void onImageLoaded(final Object image)
	{
		if (this.loging.checkCodeImage != null)
		{
			try
			{
				// Height is one and a half text heights and width is twice the height, so a text
				// height of 20 gives a 60 by 30 image.
				final int checkCodeHeight = (ImageAction.measureTextHeight(Loging.context) * 3) / 2;
				final int checkCodeWidth = checkCodeHeight << 1;

				final Drawable checkCodeDrawable = (Drawable) image;

				final Drawable scaledDrawable = ImageAction.scaleDrawable(checkCodeDrawable, checkCodeWidth, checkCodeHeight);

				this.loging.checkCodeImage.setImageDrawable(scaledDrawable);
				this.loging.pendingCheckCode = true;
			}
			catch (final Exception e)
			{
				Log.e("KLB_CLIENT", e.toString());
				final Drawable checkcodeFailureDrawable = Loging.context.getResources().getDrawable(R.drawable.checkcodefailure);
				this.loging.checkCodeImage.setImageDrawable(checkcodeFailureDrawable);
				this.loging.pendingCheckCode = true;
			}
		}
	}
}

/*
 * Fills the presenter frame with the cinema_debug layout and writes three values into its
 * debug_info text: whether debug mode is on, the stored access token and the API endpoint.
 */
package com.solmero.vrcinema;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmero.vrcinema.api.VideoAPIService;
import com.solmero.vrcinema.util.ConfigInitializer;
import com.solmero.vrcinema.util.DebugFlags;

/**
 * Shows the debug flag, the device's access token and the API endpoint.
 */
public class DebugPresenter extends Presenter {
	private final Context context;

	/**
	 * The activity argument is not stored; only the context is needed, to inflate the layout and
	 * read strings.
	 */
	public DebugPresenter(Context context, PresenterActivity view) {
		this.context = context;
	}

	@Override
	public void onCreate(ViewGroup content) {
		TextView info = (TextView) LayoutInflater.from(context).inflate(R.layout.cinema_debug, content, true)
				.findViewById(R.id.debug_info);
		// The endpoint is the vrcinema.api system property when it is set, else the product
		// endpoint.
		info.setText(context.getString(R.string.cinema_debug_info, DebugFlags.isDebugMode(),
				ConfigInitializer.getInstance().getAccessToken(),
				System.getProperty("vrcinema.api", VideoAPIService.PRODUCT_ENDPOINT)));
	}
}

/*
 * Inflates one share menu entry from a ShareMenuItem, setting its icon, title and click listener.
 */
package com.DraleRel.share.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.share.model.ShareMenuItem;

public class ShareItemView {

	private ShareMenuItem item;

	private Context context;

	public ShareItemView(Context context, ShareMenuItem item) {
		this.item = item;
		this.context = context;
	}

	public View buildView() {
		View view = LayoutInflater.from(context).inflate(R.layout.share_dialog_item, null);
		((ImageView) view.findViewById(R.id.share_icon)).setImageResource(item.iconRes);
		TextView shareName = (TextView) view.findViewById(R.id.share_name);
		shareName.setText(item.title);
		// A non-zero id is applied as the title's text colour; zero keeps the colour from the
		// layout.
		if (item.id != 0)
			shareName.setTextColor(item.id);
		view.setOnClickListener(item.clickListener);
		return view;
	}

}

/*
 * Holds the cover, name and count views of one bucket row, looked up once in the constructor, and
 * fills them from a BucketModel in bind.
 */
package com.oblatia.framework.ui.photo.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

public class BucketViewHolder {
	
	private LoaderImageView coverImage;
	private TextView nameText, countText;
	
	public BucketViewHolder(View convertView) {
		super();
		coverImage = (LoaderImageView) convertView.findViewById(R.id.buck_image);
		nameText = (TextView) convertView.findViewById(R.id.buck_name);
		countText = (TextView) convertView.findViewById(R.id.buck_count);
	}
	
	public void bind(BucketModel bucket) {
		
		// A null bucket returns at once and leaves whatever the recycled row showed before.
		if (bucket == null) {
			return;
		}
		
		// An exception while loading or setting text is printed and swallowed, so one bad bucket
		// leaves its row partly filled instead of breaking the list.
		try {
			ImageLoadParams imageLoadParams = new ImageLoadParams();
			imageLoadParams.anim = false;
			imageLoadParams.radius = 8;
			imageLoadParams.placeholderColor = R.color.black_f;
			imageLoadParams.loadOriginal = false;
			// The cover loads with no animation, 8 px rounded corners and a reduced rather than
			// original image.
			ImageLoader.getInstance().displayHeicOrImage(QuavolixFramework.getContext(), coverImage, bucket.Cover, imageLoadParams, null);
			
			String name = bucket.Name;
			final int lenght = 15;
			if (name  != null) {
				// Names longer than 15 characters are cut to 14 and get "..." appended: a
				// 20-character name shows 14 characters plus the dots, 17 in all.
				if (name.length() > lenght) {
					name = name.substring(0, lenght - 1);
					name += "...";
				}
				// A null name clears the text, so a recycled row drops its old name.
				nameText.setText(name);
			} else {
				nameText.setText("");
			}
			
			// The photo count is shown as plain decimal text.
			countText.setText(String.valueOf(bucket.PhotoCount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

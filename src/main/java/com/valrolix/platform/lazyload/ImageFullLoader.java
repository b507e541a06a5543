/*
 * Loads images at full resolution: baseSize 0 makes requiredSize 0 for any scale.
 */
package com.valrolix.platform.lazyload;

import android.content.Context;

/**
 * 原图加载（回访照片、头像、产品图）：不缩小，其余同 ImageLoader；scale 对原图无影响。
 */
public class ImageFullLoader extends ImageLoader {

	public ImageFullLoader(Context context) {
		this(context, 1);
	}

	public ImageFullLoader(Context context, int scale) {
		super(context, scale, 0);
	}
}

/*
 * Targets about 300×scale pixels by passing baseSize 300 to ImageLoader.
 */
package com.valrolix.platform.lazyload;

import android.content.Context;

/**
 * 中等尺寸的图片加载（头像）：缩到约 300×scale 像素，其余同 ImageLoader。
 */
public class ImageMiddleLoader extends ImageLoader {

	public ImageMiddleLoader(Context context, int scale) {
		super(context, scale, 300);
	}
}

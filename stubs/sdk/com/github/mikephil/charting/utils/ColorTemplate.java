// Stand-in for the MPAndroidChart library, written for this project from its callers; not the vendor's code.
package com.github.mikephil.charting.utils;

/**
 * 图表颜色模板。VORDIPLOM_COLORS 是颜色资源 id（Android 自带的浅色），
 * 交给 DataSet.setColors(int[], Context) 经 Context 取成颜色值。
 */
public class ColorTemplate {
    /**
     * These are Android's holo colours, not MPAndroidChart's own palette.
     */
    public static final int[] VORDIPLOM_COLORS = {
            android.R.color.holo_orange_light, android.R.color.holo_green_light,
            android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_purple };
}

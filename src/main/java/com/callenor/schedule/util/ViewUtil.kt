/*
 * Helpers for drawing views off screen: convert dp to pixels, force a view to a fixed size, draw
 * it into a bitmap, and read the display size in pixels.
 */
package com.callenor.schedule.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object ViewUtil {
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 61dp at density
        // 2.75 is 167.75, plus 0.5 gives 168.
        return (dp * density + 0.5f).toInt()
    }

    fun captureBitmap(viewGroup: ViewGroup, height: Int): Bitmap {
        // The width is taken from the laid-out view, so measureAndLayout must run first. A width
        // or height of zero makes bitmap creation throw, and any content below height is cropped.
        val bitmap = Bitmap.createBitmap(viewGroup.width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        viewGroup.draw(canvas)
        return bitmap
    }

    /**
     * Measures the view with EXACTLY specs at the given size, then lays it out at its measured
     * size so children have real positions before drawing.
     */
    fun measureAndLayout(v: View, width: Int, height: Int) {
        v.layout(0, 0, width, height)
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    /**
     * Returns the default display's size as [widthPixels, heightPixels].
     */
    fun getScreenSize(context: Context): Array<Int> {
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        return arrayOf(width, height)
    }
}

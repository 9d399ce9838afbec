/*
 * onDraw takes over only when the drawable is a bitmap. It scales the bitmap so its shorter side
 * fills the inner circle, shifts it by the offsets, and paints it through a shader, with the
 * border as a larger white circle behind it. Other drawables fall back to normal ImageView
 * drawing. The badge icon is drawn in either case.
 */
package com.dalrinex.base.core.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.dalrinex.base.core.Common

/**
 * A person's picture (any bitmap it shows) cut to a circle with an optional white border. The
 * offsets move the picture inside the circle (its saved crop); an icon may sit lower right as a badge.
 */
class CircularImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var showBorder = true
    /**
     * In pixels; setBorderSize takes dp and converts.
     */
    private var borderSize = 0f
    private var offsetX = 0
    private var offsetY = 0
    private var defaultImageResource = 0
    private var icon: Int = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Common.colorWhite }

    fun setBorderSize(size: Float) {
        borderSize = size * resources.displayMetrics.density
        invalidate()
    }

    fun setDefaultImageResource(@DrawableRes id: Int) {
        defaultImageResource = id
        // Applied at once only when nothing is showing yet, so a picture already set is not
        // replaced.
        if (drawable == null) setImageResource(id)
    }

    fun setPicture(bitmap: Bitmap) {
        showBorder = true
        setImageBitmap(bitmap)
    }

    fun setPictureNoBorder(bitmap: Bitmap) {
        setPicture(bitmap)
        // Cleared after setPicture because setPicture always turns the border on.
        showBorder = false
    }

    fun setPictureOffsets(x: Int, y: Int) {
        offsetX = x
        offsetY = y
        invalidate()
    }

    fun setNoPicture() {
        if (defaultImageResource != 0) setImageResource(defaultImageResource) else setImageDrawable(null)
    }

    fun setIcon(@DrawableRes id: Int) {
        icon = id
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = (drawable as? BitmapDrawable)?.bitmap
        if (bitmap == null) super.onDraw(canvas) else {
            // Half the shorter side, so the circle fits a non-square view.
            val radius = minOf(width, height) / 2f
            val border = if (showBorder) borderSize else 0f
            // Worked example: a 200x200 view with a 4 px border and a 400x300 bitmap gives radius
            // 100 and scale 2*96/300 = 0.64, so the 300 px side spans the 192 px inner circle.
            val scale = 2 * (radius - border) / minOf(bitmap.width, bitmap.height)
            val matrix = Matrix()
            // Moves the bitmap point offset from its centre to the origin before scaling, then to
            // the view centre. A positive offsetX therefore shifts the picture left, by bitmap
            // pixels times scale.
            matrix.setTranslate(-(bitmap.width / 2f + offsetX), -(bitmap.height / 2f + offsetY))
            matrix.postScale(scale, scale)
            matrix.postTranslate(width / 2f, height / 2f)
            // CLAMP repeats the edge pixels wherever the offsets pull the bitmap short of the
            // circle.
            paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply { setLocalMatrix(matrix) }
            // The white circle shows as a ring around the smaller picture circle drawn next.
            if (border > 0) canvas.drawCircle(width / 2f, height / 2f, radius, borderPaint)
            canvas.drawCircle(width / 2f, height / 2f, radius - border, paint)
        }
        if (icon != 0) ContextCompat.getDrawable(context, icon)?.let {
            // The badge is a square a third of the shorter side, at the lower right; e.g. a
            // 200x150 view gives 50 px.
            val size = minOf(width, height) / 3
            it.setBounds(width - size, height - size, width, height)
            it.draw(canvas)
        }
    }
}

/*
 * Shows Material Snackbars anchored to a given view, in plain, custom-colored, icon-bearing and
 * warning variants. Each method does nothing when the view is null. Otherwise it builds the
 * Snackbar from a String or a string resource ID, turns the message text view found by
 * R.id.snackbar_text white, and applies any background color. It calls show as the last step.
 * Warnings always use Common.colorDarkRed as their background.
 */
package com.dalrinex.base.core.helpers

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.dalrinex.base.R
import com.dalrinex.base.core.Common

import kotlin.jvm.JvmStatic

object SnackBarHelper {

    @JvmStatic
    fun showNotification(view:View?, messageStringID: Int, long:Boolean = false){
        view?.let {
            // When long is true this picks LENGTH_LONG and otherwise LENGTH_SHORT; every helper
            // here follows the same mapping.
            val snackbar = if(long)
                                Snackbar.make(it, messageStringID,BaseTransientBottomBar.LENGTH_LONG)
                            else
                                Snackbar.make(it,messageStringID,BaseTransientBottomBar.LENGTH_SHORT)
            val snackBarView = snackbar.view
            // The message view is looked up inside the Snackbar's own layout, and styling is done
            // before show is called.
            val textView = snackBarView.findViewById<AppCompatTextView>(R.id.snackbar_text)
            textView.setTextColor(Color.WHITE)
            snackbar.show()
        }
    }

    @JvmStatic
    fun showNotification(view:View?, message: String, long:Boolean = false){
        view?.let {
            // Same as the resource-ID overload except that the text is used as given; Kotlin picks
            // between them by the argument's type, String or Int.
            val snackbar = if(long)
                                Snackbar.make(view, message,BaseTransientBottomBar.LENGTH_LONG)
                            else
                                Snackbar.make(view,message,BaseTransientBottomBar.LENGTH_SHORT)
            val snackBarView = snackbar.view
            val textView = snackBarView.findViewById<AppCompatTextView>(R.id.snackbar_text)
            textView.setTextColor(Color.WHITE)
            snackbar.show()
        }
    }

    @JvmStatic
    fun showNotificationWithColor(view: View?, message: String, long: Boolean = false, backgroundColor: Int) {
        view?.let {
            val snackbar = if (long)
                Snackbar.make(view, message, BaseTransientBottomBar.LENGTH_LONG)
            else
                Snackbar.make(view, message, BaseTransientBottomBar.LENGTH_SHORT)
            val snackBarView = snackbar.view
            snackBarView.setBackgroundColor(backgroundColor)
            val textView = snackBarView.findViewById<AppCompatTextView>(R.id.snackbar_text)
            textView.setTextColor(Color.WHITE)
            snackbar.show()
        }
    }

    @JvmStatic
    fun showNotificationWithColorAndDrawable(
        view: View?,
        message: String,
        long: Boolean = false,
        backgroundColor: Int,
        drawableResourceID: Int
    ) {
        view?.let {
            val snackbar = if (long)
                Snackbar.make(view, message, BaseTransientBottomBar.LENGTH_LONG)
            else
                Snackbar.make(view, message, BaseTransientBottomBar.LENGTH_SHORT)
            val snackBarView = snackbar.view
            snackBarView.setBackgroundColor(backgroundColor)
            val textView = snackBarView.findViewById<AppCompatTextView>(R.id.snackbar_text)
            textView.setTextColor(Color.WHITE)

            //get the reference of textView from the snackbar layout
            val snackBarContext = snackBarView.context
            // This finds the same view already held in textView, so its white color stays; 0 for
            // the other three sides means no drawable there, and the gap comes from
            // R.dimen.padding as whole pixels.
            val tv =
                snackBarView.findViewById(R.id.snackbar_text) as TextView
            //add the drawable to left side of textView
            tv.setCompoundDrawablesWithIntrinsicBounds(drawableResourceID, 0, 0, 0)
            //add spacing between drawable and text of textView
            tv.compoundDrawablePadding =
                snackBarContext.resources.getDimensionPixelOffset(R.dimen.padding)

            snackbar.show()

        }
    }


    @JvmStatic
    fun showWarning(view: View?, message: String, long: Boolean = false){
        view?.let {
            val snackbar = if(long)
                Snackbar.make(view, message,BaseTransientBottomBar.LENGTH_LONG)
            else
                Snackbar.make(view,message,BaseTransientBottomBar.LENGTH_SHORT)
            val snackBarView = snackbar.view
            // Unlike showNotificationWithColor, the background is fixed to Common.colorDarkRed and
            // callers cannot choose it.
            snackBarView.setBackgroundColor(Common.colorDarkRed)
            val textView = snackBarView.findViewById<AppCompatTextView>(R.id.snackbar_text)
            textView.setTextColor(Color.WHITE)
            snackbar.show()
        }
    }

    @JvmStatic
    fun showWarning(view: View?, messageStringID: Int, long: Boolean = false){
        view?.let {
            val snackbar = if(long)
                // The Int is passed straight to Snackbar.make, which resolves it as a string
                // resource.
                Snackbar.make(view, messageStringID,BaseTransientBottomBar.LENGTH_LONG)
            else
                Snackbar.make(view,messageStringID,BaseTransientBottomBar.LENGTH_SHORT)
            val snackBarView = snackbar.view
            snackBarView.setBackgroundColor(Common.colorDarkRed)
            val textView = snackBarView.findViewById<AppCompatTextView>(R.id.snackbar_text)
            textView.setTextColor(Color.WHITE)
            snackbar.show()
        }

    }
}

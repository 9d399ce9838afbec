/*
 * Accepts a nullable Context, but a null one throws at construction.
 */
package com.dalrinex.base.core.decorations

import android.content.Context

class DividerItemDecoration(context: Context?, orientation: Int) :
    androidx.recyclerview.widget.DividerItemDecoration(context!!, orientation)

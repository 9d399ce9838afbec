/*
 * A plain AlertDialog builder; callers must pass a non-null context.
 */
package com.dalrinex.base.core.views

import android.content.Context
import androidx.appcompat.app.AlertDialog

class DialogBuilder(context: Context?) : AlertDialog.Builder(context!!)

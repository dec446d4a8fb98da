package com.app.po20

import android.content.res.Resources

/** dp to px by the display density. */
fun Int.toPx() = (this * Resources.getSystem().displayMetrics.density).toInt()

// List helpers of the clock-in screens.
package com.quanevan.tyty.inst.ui.homework

/** The list, or an empty one for null. */
fun <T> List<T>?.J(): List<T> = this ?: emptyList()

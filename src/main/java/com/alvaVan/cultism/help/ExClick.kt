/*
 * Throttles click handlers per view by keeping the last click time and the minimum gap in the
 * view's tags. click and clickWithTrigger both run their block only when shouldTrigger is true;
 * withTrigger or clickWithTrigger set the gap, and with none set it reads as -1, so click never
 * blocks.
 */
package com.alvaVan.cultism.help

import android.view.View

/**
 *  防止频繁点击,默认600ms
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    triggerDelay = delay
    return this
}

fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener {
    if (shouldTrigger) {
        block(it as T)
    }
}

fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        if (shouldTrigger) {
            block(it as T)
        }
    }
}

private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else 0
    set(value) {
        setTag(1123460103, value)
    }
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else -1
    set(value) {
        setTag(1123461123, value)
    }
/**
 * The time is recorded on every check, even a rejected one: with a 600 ms gap, taps at 0, 400 and
 * 800 ms run only the first, since 800 is just 400 after 400.
 */
private val <T : View> T.shouldTrigger: Boolean
    get() {
        val currentTime = System.currentTimeMillis()
        val suit = currentTime - triggerLastTime >= triggerDelay
        triggerLastTime = currentTime
        return suit
    }

/*
 * Only sets activity_live_page as its content, with no further setup.
 */
package com.alvaVan.cultism.pages.live

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alvaVan.cultism.R

class LivePageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_page)
    }
}

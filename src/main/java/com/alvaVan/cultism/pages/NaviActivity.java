/*
 * Displays the activity_navi layout and adds no behavior beyond the standard AppCompatActivity
 * creation.
 */
package com.alvaVan.cultism.pages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvaVan.cultism.R;

public class NaviActivity extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
    }
}

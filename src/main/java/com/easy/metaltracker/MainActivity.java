/*
 * Puts a single Prices fragment into the window's content area and lets AppApplication's
 * purchaser-info listener reach that fragment through this activity.
 */
package com.easy.metaltracker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts the Prices page under the action bar that carries its menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering as the application's activity lets a subscription change call
        // refreshAdLayout here.
        AppApplication.getInstance().activity = this;
        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second Prices page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Prices()).commit();
        }
    }

    public void refreshAdLayout() {
        Prices prices = (Prices) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Skips the call until the fragment is attached and has built its view.
        if (prices != null && prices.getView() != null) {
            prices.refreshAdLayout();
        }
    }
}

package com.zw.pis.Activitys;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screens' common base: an AppCompatActivity (fragments, AppCompat views, Glide's activity scope).
 */
public class BaseActivity extends AppCompatActivity {
}

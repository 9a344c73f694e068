package com.ralvatia.android.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every activity in the app. AppCompat gives the support fragment manager and the
 * FragmentActivity that Google sign-in's enableAutoManage needs.
 */
public class BaseActivity extends AppCompatActivity {
}

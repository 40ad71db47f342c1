package com.pelronex.core.arch.support;

import android.support.v7.app.AppCompatActivity;

/**
 * Support-library activity base of the MVP activities.
 */
public class SupportActivity extends AppCompatActivity {
}

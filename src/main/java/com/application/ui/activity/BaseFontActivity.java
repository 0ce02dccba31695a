package com.application.ui.activity;

/**
 * The base of the screens that set the app font and theme on their views: BaseActivity's
 * members under the same names.
 */
public class BaseFontActivity extends BaseActivity {
}

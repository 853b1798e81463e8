package com.belvarix.android.activity;

// TEMP skeleton: compile-only placeholder until the real screen is merged.
public class UserSourceListActivity extends BaseActivity {
}

package com.belvarix.android.fragment;

// TEMP skeleton: compile-only placeholder until the real fragment is merged.
public class KefuFragment extends BaseFragment {
}

/*
 * Base fragment giving subclasses an empty onFragmentAdded, changeLoginStatus and onRefresh to
 * override, plus shared mainActivity and root-view fields.
 */
package com.belvarix.android.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.belvarix.android.MainActivity;

public class BaseFragment extends Fragment {

    public MainActivity mainActivity;
    public View pView = null;

    public void onFragmentAdded() {
    }

    public void changeLoginStatus(){}

    public void onRefresh() {
    }

}

/*
 * Fragment that only inflates the about_us layout for its container, leaving attachment to the
 * fragment system, and adds no behaviour.
 */
package com.nortevan.btips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class about extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.about_us, container,false);
    }
}

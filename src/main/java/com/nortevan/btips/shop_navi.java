/*
 * Entry menu of the shop section: two tiles swap the host activity's mainframe container to a new
 * coin shop or a new vip_section fragment.
 */
package com.nortevan.btips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class shop_navi extends Fragment {

    LinearLayout shop_ln;

    LinearLayout vip_ln;

    Fragment fragment;

    FragmentManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        final View rootView = inflater.inflate(R.layout.shop_navi, container, false);

        shop_ln = rootView.findViewById(R.id.shop_ln);
        vip_ln = rootView.findViewById(R.id.vip_ln);

        shop_ln.setOnClickListener(view -> {
            fragment = new shop();
            manager = ((AppCompatActivity) requireContext()).getSupportFragmentManager();
            // replace is committed without addToBackStack, so Back does not return to this menu,
            // and the cast requires the host to be an AppCompatActivity.
            manager.beginTransaction().replace(R.id.mainframe,fragment).commit();
        });

        vip_ln.setOnClickListener(view -> {
            fragment = new vip_section();
            manager = ((AppCompatActivity) requireContext()).getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.mainframe,fragment).commit();
        });

        return rootView;
    }

}

/*
 * Displays the adfree_lyt layout. onCreateView inflates it, and onViewCreated adds nothing beyond
 * the superclass call.
 */
package com.zendenor.kadcemibus.v2.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zendenor.kadcemibus.R;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdfreeFragment extends Fragment {

    private RewardedVideoAd mRewardedVideoAd;
    private SharedPreferences sharedPreferences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves it to the fragment manager to attach the view to the container.
        View view = inflater.inflate(R.layout.adfree_lyt, container, false);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}

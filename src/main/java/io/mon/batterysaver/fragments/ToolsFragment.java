/*
 * Shows a single banner: the layout is inflated and AdManager.getBanner fills its medium_banner
 * container. The fragment keeps no other state.
 */
package io.mon.batterysaver.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.infosec.battery.oppo.R;

import io.melvatro.sdk.util.AdManager;

public class ToolsFragment extends Fragment {
    private static final String TAG = ToolsFragment.class.getName();
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.layout_ad, container, false);
        LinearLayout bannerContainer = (LinearLayout) this.view.findViewById(R.id.medium_banner);
        // The banner is requested again each time the view is created, with the host activity as
        // context.
        AdManager.getBanner(getActivity(), bannerContainer, true);
        return this.view;
    }
}

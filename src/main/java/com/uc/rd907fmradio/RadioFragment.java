/*
 * Shows the home tab: it reads the Radio from the fragment arguments under "Radio" and displays
 * the station message in a scrolling text line.
 */
package com.uc.rd907fmradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import model.Radio;

public class RadioFragment extends Fragment {


    private View v;


    private Radio radio;

    private TextView tvPassaMsg;

    private Bundle b;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Carrega o view

        b = getArguments();
        // The arguments must contain "Radio", which PlayerActivity supplies as a default
        // navigation argument; otherwise this line throws.
        radio = (Radio) b.getSerializable("Radio");


        v = inflater.inflate(R.layout.radio_fragment, container, false);

        tvPassaMsg = v.findViewById(R.id.msgrolando);

        // The view must be selected for its marquee scrolling to run.
        tvPassaMsg.setSelected(true);
        tvPassaMsg.setText(radio.getMessage());




        return v;
    }


}

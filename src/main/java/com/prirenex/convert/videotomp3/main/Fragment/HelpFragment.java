package com.prirenex.convert.videotomp3.main.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirenex.convert.videotomp3.main.R;

public class HelpFragment extends Fragment {
    /**
     * The id is kept in the arguments bundle, so a fragment recreated through the default
     * constructor (rotation, process restore) reads it back in onCreateView.
     */
    private  int idRes;
    public static HelpFragment newInstance(int idRes) {
        HelpFragment f =new HelpFragment();
        Bundle args = new Bundle();
        args.putInt("idRes", idRes);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.frag_help,container,false);
        ImageView img=(ImageView)v.findViewById(R.id.item_fragment_iditem);
        idRes=getArguments().getInt("idRes");
        // Set as the view's background, so the image stretches to fill the ImageView.
        img.setBackgroundResource(idRes);
        return v;
    }
}

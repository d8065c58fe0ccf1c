/*
 * Renders a list of strings as spinner rows, each with the text in the shared font and a small
 * icon. The isVideo flag, fixed at construction, picks the video or the mp3 icon for every row.
 * getView builds the closed spinner's current selection and getDropDownView builds the popup
 * entries. Both inflate item_spinner and bind it the same way, so the two look identical. The
 * resource id passed in reaches only the ArrayAdapter superclass, because these overrides inflate
 * their own layout.
 */
package com.prirenex.convert.videotomp3.main.Adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private LayoutInflater layoutInflater;
    /**
     * Set once per adapter: true selects video_icon_mini and false selects mp3_icon_mini.
     */
    private boolean isVideo = false;

    public SpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> objects, boolean isVideo) {
        super(context, resource, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isVideo = isVideo;
    }

    /**
     * String-array overload with the same setup as the list constructor.
     */
    public SpinnerAdapter(Context context, int resource, String[] objects, boolean isVideo) {
        super(context, resource, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isVideo = isVideo;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_spinner, parent, false);
            HolderSpinner h = new HolderSpinner();
            h.txt_spinner = (TextView) v.findViewById(R.id.item_spinner_video);
            h.avatar = (ImageView) v.findViewById(R.id.icon_spinner);
            v.setTag(h);
        }
        String txt = getItem(position);
        if (txt != null) {
            HolderSpinner h = (HolderSpinner) v.getTag();
            h.txt_spinner.setText("" + txt);
            h.txt_spinner.setTypeface(Utils.font);
            if (isVideo) {
                // setBackgroundResource sets the view's background, not its image content.
                h.avatar.setBackgroundResource(R.mipmap.video_icon_mini);
            } else {
                h.avatar.setBackgroundResource(R.mipmap.mp3_icon_mini);
            }
        }
        return v;
    }

    /**
     * Mirrors getView step for step, so a change to the row's layout or binding has to be made in
     * both methods.
     */
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_spinner, parent, false);
            HolderSpinner h = new HolderSpinner();
            h.txt_spinner = (TextView) v.findViewById(R.id.item_spinner_video);
            h.avatar = (ImageView) v.findViewById(R.id.icon_spinner);
            v.setTag(h);
        }
        String txt = getItem(position);
        if (txt != null) {
            HolderSpinner h = (HolderSpinner) v.getTag();
            h.txt_spinner.setText("" + txt);
            h.txt_spinner.setTypeface(Utils.font);
            if (isVideo) {
                h.avatar.setBackgroundResource(R.mipmap.video_icon_mini);
            } else {
                h.avatar.setBackgroundResource(R.mipmap.mp3_icon_mini);
            }
        }
        return v;
    }

    class HolderSpinner {
        TextView txt_spinner;
        ImageView avatar;
    }
}

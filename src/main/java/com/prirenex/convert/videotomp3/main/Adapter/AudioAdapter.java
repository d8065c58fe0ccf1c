/*
 * Binds each DataEmpty item to a recycled audio-list row. The row shows a bold title and file
 * type, the duration in seconds and the size in megabytes, plus delete and share buttons. A row is
 * inflated once and its child views are cached in a HolderAudio tag, which later binds read back.
 * Both buttons pass the bound item to the one OnDeleteListerner given to the constructor, which
 * may be null.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.prirenex.convert.videotomp3.main.Interface.OnDeleteListerner;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import java.util.List;

public class AudioAdapter extends ArrayAdapter<DataEmpty> {
    private LayoutInflater layoutInflater;
    /**
     * Receives the delete and share clicks; when null, the buttons do nothing.
     */
    private OnDeleteListerner onDeleteListerner;

    public AudioAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<DataEmpty> objects, OnDeleteListerner onDeleteListerner) {
        super(context, resource, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onDeleteListerner = onDeleteListerner;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // Only a fresh row inflates and looks up its views; a recycled convertView already carries
        // its holder as the tag.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_audio, parent, false);
            HolderAudio h = new HolderAudio();
            h.txt_type = (TextView) v.findViewById(R.id.item_audio_typer);
            h.txt_name = (TextView) v.findViewById(R.id.item_audio_title);
            h.txt_time = (TextView) v.findViewById(R.id.item_audio_time);
            h.txt_size = (TextView) v.findViewById(R.id.item_audio_size);
            h.btn_die = (ImageButton) v.findViewById(R.id.item_audio_delete);
            h.btn_share = (ImageButton) v.findViewById(R.id.item_audio_share);
            v.setTag(h);
        }
        final DataEmpty dataEmpty = getItem(position);
        if (dataEmpty != null) {
            HolderAudio h = (HolderAudio) v.getTag();
            h.txt_name.setTypeface(Utils.fontBold);
            h.txt_time.setTypeface(Utils.font);
            h.txt_size.setTypeface(Utils.font);
            h.txt_type.setTypeface(Utils.fontBold);
            // Joining with an empty string shows "null" rather than failing when the title is
            // null.
            h.txt_name.setText("" + dataEmpty.titleFile);
            h.txt_time.setText(Utils.convert2ReadalbeTime((int) dataEmpty.Duration) + "s");
            // Rounds to one decimal in the default locale, so a size of 3.46 shows as 3.5Mb.
            h.txt_size.setText(String.format("%.1f", dataEmpty.SizeFile) + "Mb");
            // The extension is the text after the last dot, so "/music/a.b.mp3" gives "mp3", shown
            // as MP3. With no dot, lastIndexOf returns -1, the start becomes 0 and the whole path
            // is shown.
            String type = dataEmpty.pathFile.substring(dataEmpty.pathFile.lastIndexOf(".") + 1, dataEmpty.pathFile.length());
            h.txt_type.setText(type.toUpperCase());
            // Listeners are set again on every bind so that a recycled row's buttons act on the
            // item now shown, not the one the row first held.
            h.btn_die.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDeleteListerner != null) {
                        onDeleteListerner.OnResultDelete(dataEmpty);
                    }
                }
            });
            h.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteListerner != null) {
                        onDeleteListerner.OnShareConplete(dataEmpty);
                    }
                }
            });

        }
        return v;
    }

    class HolderAudio {
        TextView txt_type;
        TextView txt_name;
        TextView txt_time;
        TextView txt_size;
        ImageButton btn_die;
        ImageButton btn_share;
    }
}

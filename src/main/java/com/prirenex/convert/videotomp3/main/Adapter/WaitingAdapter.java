/*
 * Lists conversion jobs held as FfmegEmpty items. Each row shows the output file's title, a status
 * line with the source and target extensions, and a progress bar with a count out of 100. The
 * values come straight from the item's isRunning and ValueProgress fields, so a row changes only
 * when the list is redrawn after those fields change. The close button hands the job to the
 * constructor's listener through OnDeleteListerner.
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
import android.widget.ProgressBar;

import com.prirenex.convert.videotomp3.main.Interface.OnDeleteListerner;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.View.UIFontText;

import java.util.List;

public class WaitingAdapter extends ArrayAdapter<FfmegEmpty> {
    private LayoutInflater layoutInflater;
    private OnDeleteListerner onDeleteListerner;

    public WaitingAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<FfmegEmpty> objects, OnDeleteListerner onDeleteListerner) {
        super(context, resource, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onDeleteListerner = onDeleteListerner;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Only new rows inflate and cache their views in a WaitingHoler tag; recycled rows
            // reuse it.
            v = layoutInflater.inflate(R.layout.item_waiting_convert, parent, false);
            WaitingHoler h = new WaitingHoler();
            h.txt_title = (UIFontText) v.findViewById(R.id.item_waiting_title);
            h.txt_progress = (UIFontText) v.findViewById(R.id.item_waiting_progress_start);
            h.txt_stt = (UIFontText) v.findViewById(R.id.item_waiting_stt);
            h.progressBar = (ProgressBar) v.findViewById(R.id.item_waiting_progress);
            h.btn_close = (ImageButton) v.findViewById(R.id.item_waiting_close);
            v.setTag(h);
        }
        final FfmegEmpty ffmegEmpty = getItem(position);
        if (ffmegEmpty != null) {
            WaitingHoler h = (WaitingHoler) v.getTag();
            // The file name is everything after the last slash of path_out, so "/out/song.mp3"
            // gives "song.mp3". With no slash, the whole path is kept.
            final String nameFile = ffmegEmpty.empty.path_out.substring(ffmegEmpty.empty.path_out.lastIndexOf("/")+1,ffmegEmpty.empty.path_out.length());
            // The title drops the extension and fileOut keeps it, so "song.mp3" yields "song" and
            // "mp3". A name without a dot makes substring(0, -1) throw
            // StringIndexOutOfBoundsException.
            String title = nameFile.substring(0,nameFile.lastIndexOf("."));
            String fileOut = nameFile.substring(nameFile.lastIndexOf(".")+1,nameFile.length());
            // The source extension comes from the input pathFile in the same way, giving a status
            // such as "avi => mp3".
            String fileConverter = ffmegEmpty.empty.pathFile.substring(ffmegEmpty.empty.pathFile.lastIndexOf(".")+1,ffmegEmpty.empty.pathFile.length());
            h.txt_title.setText(title);
            if (ffmegEmpty.isRunning) {

                h.txt_stt.setText(getContext().getString(R.string.stt_waiting) + ": " + fileConverter + " => "+fileOut);
                h.progressBar.setVisibility(View.VISIBLE);
            } else {
                h.txt_stt.setText(getContext().getString(R.string.stt_not_waiting)+ ": "+fileConverter + " => "+ fileOut);
                // INVISIBLE rather than GONE keeps the bar's space, so idle and running rows keep
                // the same layout.
                h.progressBar.setVisibility(View.INVISIBLE);
            }
            h.txt_title.setText(title);
            // The bar is set directly from ValueProgress, and the text shows the same number out
            // of 100, so 42 shows as "42/100".
            h.progressBar.setProgress(ffmegEmpty.ValueProgress);
            h.txt_progress.setText(ffmegEmpty.ValueProgress + "/" + 100);
            // Set on every bind so that a recycled row passes on the job it currently shows.
            h.btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDeleteListerner != null) {
                        onDeleteListerner.OnDeleteListerner(ffmegEmpty);
                    }
                }
            });
        }
        return v;
    }

    class WaitingHoler {
        UIFontText txt_title;
        UIFontText txt_progress;
        UIFontText txt_stt;
        ProgressBar progressBar;
        ImageButton btn_close;
    }
}

/*
 * Binds each DataEmpty video to a list row with a bold name, the size in megabytes, a thumbnail or
 * placeholder image, and delete and share buttons. Views are inflated once per row and cached in a
 * HolderVideo tag, then rebound on every scroll. Thumbnails are decoded from the file at
 * thumnailFile synchronously inside getView, at full size, on each bind. Delete and share clicks
 * pass the bound item to the OnDeleteListerner from the constructor, which may be null.
 */
package com.prirenex.convert.videotomp3.main.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenex.convert.videotomp3.main.Interface.OnDeleteListerner;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import java.io.File;
import java.util.List;

public class VideoApdater extends ArrayAdapter<DataEmpty> {
    private LayoutInflater layoutInflater;
    /**
     * When null, the delete and share buttons have no effect.
     */
    private OnDeleteListerner onDeleteListerner;

    public VideoApdater(@NonNull Context context, @LayoutRes int resource, @NonNull List<DataEmpty> objects, OnDeleteListerner onDeleteListerner) {
        super(context, resource, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onDeleteListerner = onDeleteListerner;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // Only new rows inflate; recycled rows already hold their HolderVideo tag.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_video, parent, false);
            HolderVideo holderVideo = new HolderVideo();
            holderVideo.avatar = (ImageView) v.findViewById(R.id.item_video_avatar);
            holderVideo.avatar_defualt = (ImageView) v.findViewById(R.id.item_video_ava_defualt);
            holderVideo.txt_namefile = (TextView) v.findViewById(R.id.item_video_name);
            holderVideo.txt_size = (TextView) v.findViewById(R.id.item_video_size);
            holderVideo.btn_die = (ImageButton) v.findViewById(R.id.item_video_delete);
            holderVideo.btn_share = (ImageButton) v.findViewById(R.id.item_video_share);
            v.setTag(holderVideo);
        }
        final DataEmpty data = getItem(position);
        if (data != null) {
            HolderVideo holder = (HolderVideo) v.getTag();
            holder.txt_namefile.setTypeface(Utils.fontBold);
            holder.txt_size.setTypeface(Utils.font);
            holder.txt_namefile.setText(data.titleFile);
            // %.1f rounds to one decimal in the default locale, so 12.34 becomes 12.3Mb.
            holder.txt_size.setText(String.format("%.1f", data.SizeFile) + "Mb");
            Log.e("TAG",""+data.thumnailFile);
            // When the thumbnail file exists it is decoded and shown, and the default placeholder
            // is hidden. A null path or a missing file shows the placeholder over an empty avatar,
            // so a recycled row drops the previous item's bitmap.
            holder.avatar.setImageDrawable(null);
            // The placeholder starts visible, so only a thumbnail file that exists hides it below.
            holder.avatar_defualt.setVisibility(View.VISIBLE);
            if (data.thumnailFile != null) {
                File imgFile = new File(data.thumnailFile);
                if (imgFile.exists()) {
                    // decodeFile returns null for an image it cannot read. In that case the avatar
                    // stays empty while the placeholder is already hidden.
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    holder.avatar.setImageBitmap(myBitmap);
                    holder.avatar_defualt.setVisibility(View.GONE);
                }
            } else {
                holder.avatar_defualt.setVisibility(View.VISIBLE);
            }
            // Set again on each bind so a recycled row's buttons refer to the current item.
            holder.btn_die.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDeleteListerner != null) {
                        onDeleteListerner.OnResultDelete(data);
                    }
                }
            });
            holder.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteListerner != null) {
                        onDeleteListerner.OnShareConplete(data);
                    }
                }
            });

        }
        return v;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    class HolderVideo {
        ImageView avatar;
        ImageView avatar_defualt;
        TextView txt_namefile;
        TextView txt_size;
        ImageButton btn_die;
        ImageButton btn_share;
    }
}

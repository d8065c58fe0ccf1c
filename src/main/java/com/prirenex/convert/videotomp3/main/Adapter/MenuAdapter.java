/*
 * Shows each MenuEmpty as a row with its name, an icon that the shared Utils.imageLoader loads
 * from obj.avatar, and a badge icon. Rows use the holder pattern: the first inflate stores a
 * HolderMenu as the view tag, and later binds read it back.
 */
package com.prirenex.convert.videotomp3.main.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirenex.convert.videotomp3.main.Object.MenuEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;
import com.prirenex.convert.videotomp3.main.View.UIFontText;

import java.util.List;
import java.util.Random;

public class MenuAdapter extends ArrayAdapter<MenuEmpty> {

    private LayoutInflater mInf;

    public MenuAdapter(Context context, int textViewResourceId,
                       List<MenuEmpty> objects) {
        super(context, textViewResourceId, objects);
        mInf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint("InlinedApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflation and the findViewById lookups run only for a new row; recycled rows skip
            // them.
            v = mInf.inflate(R.layout.list_menu_item, parent, false);
            HolderMenu h = new HolderMenu();
            h.layout = (RelativeLayout) v.findViewById(R.id.groupItem);
            h.img = (ImageView) v.findViewById(R.id.item_icon);
            h.img_hot = (ImageView) v.findViewById(R.id.item_icon_type);
            h.title = (UIFontText) v.findViewById(R.id.item_title);
            v.setTag(h);
        }
        MenuEmpty obj = getItem(position);
        if (obj != null) {
            HolderMenu h = (HolderMenu) v.getTag();
            h.title.setText("" + obj.name);
            Utils.imageLoader.displayImage(obj.avatar, h.img);
            // The badge is chosen again on every bind, so the same item can gain or lose it as
            // rows scroll or redraw.
            if(isHot()){
                h.img_hot.setVisibility(View.VISIBLE);
            }else{
                h.img_hot.setVisibility(View.GONE);
            }
        }
        return v;
    }

    /**
     * Draws a number from 1 to 10 with a new Random and returns true for even values, so about
     * half the calls are true: 4 gives true, 7 gives false.
     */
    private boolean isHot(){
        Random r = new Random();
        int ran = r.nextInt(10)+1;
        return ran%2==0;
    }
    class HolderMenu {
        RelativeLayout layout;
        ImageView img;
        ImageView img_hot;
        UIFontText title;
    }

}

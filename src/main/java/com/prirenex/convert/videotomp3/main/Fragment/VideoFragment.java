/*
 * Shows every video the media store indexes on external storage in a grid, reading path, names,
 * size and thumbnail path with MediaStore queries on the UI thread. Loads append to
 * arrayListVideo, the list the default adapter is bound to, so each trigger clears it first:
 * onResume (load after 100 ms), pull-to-refresh (immediate) and a successful delete (after 2000
 * ms). onPause drops loads still pending. Tapping an item hands it to ConvertVideo through
 * HomeVideo._dataselect, and the adapter calls back through OnDeleteListerner to share or delete a
 * video. searchVideoofSDcard and resetDefualtSDcard switch the grid between a filtered adapter and
 * the full list.
 */
package com.prirenex.convert.videotomp3.main.Fragment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prirenex.convert.videotomp3.main.Activity.ConvertVideo;
import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;
import com.prirenex.convert.videotomp3.main.Adapter.VideoApdater;
import com.prirenex.convert.videotomp3.main.Interface.OnDeleteListerner;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class VideoFragment extends Fragment implements OnDeleteListerner {

    /**
     * Created with the view and bound to the default adapter; LoadVideoSDcard only appends to it,
     * so callers clear it first.
     */
    private ArrayList<DataEmpty> arrayListVideo;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridView gridView;
    private ArrayList<DataEmpty> dataVideo;
    /**
     * After a search this is the filtered adapter, so notifying it refreshes the filtered view
     * rather than one over arrayListVideo.
     */
    private VideoApdater videoApdater;
    private Handler handler;
    private ProgressBar _progress;

    public static VideoFragment newInstance() {
        VideoFragment f = new VideoFragment();
        return f;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created on the main thread, so the delayed loads run there too.
        handler = new Handler();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setRetainInstance(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume: ");
        // onCreateView has made the list and adapter by now; emptying and notifying clears the
        // grid before the reload posted 100 ms later fills it.
        _progress.setVisibility(View.VISIBLE);
        arrayListVideo.clear();
        videoApdater.notifyDataSetChanged();
        handler.postDelayed(runnable,100);
    }
    @Override
    public void onPause() {
        super.onPause();
        // A queued reload (resume, delete) is dropped; onResume posts a new one.
        handler.removeCallbacks(runnable);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_fragment, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_video_sdcard);
        gridView = (GridView) v.findViewById(R.id.grid_video_sdcard);
        _progress = (ProgressBar) v.findViewById(R.id.progress_center);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
             // The list is cleared first because the load appends; without it every pull would
             // duplicate all entries. The load runs right here on the UI thread.
             swipeRefreshLayout.setRefreshing(false);
                arrayListVideo.clear();
                LoadVideoSDcard();
            }
        });
        // A new view gets a new list and adapter, so after a configuration change the grid is
        // bound to fresh ones.
        arrayListVideo = new ArrayList<>();
        videoApdater = new VideoApdater(getContext(), R.layout.item_video, arrayListVideo, this);
        gridView.setAdapter(videoApdater);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DataEmpty dataEmpty = (DataEmpty) adapterView.getItemAtPosition(i);
                if( dataEmpty != null ){
                    // The item travels to ConvertVideo through a static field, which must be set
                    // before the activity starts.
                    HomeVideo._dataselect =dataEmpty;
                    Intent intent = new Intent(getActivity(),ConvertVideo.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        return  v;
    }
    @Override
    public void OnResultDelete(DataEmpty data) {
        if(data != null){
            showDeleteVideo(data);
        }
    }

    @Override
    public void OnShareConplete(DataEmpty dataEmpty) {
        if(dataEmpty != null){
            Uri sourceUri = Uri.fromFile(new File(dataEmpty.pathFile));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, sourceUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
            startActivity(Intent.createChooser(shareIntent, "Share using"));
        }
    }

    @Override
    public void OnDeleteListerner(FfmegEmpty dataEmpty) {

    }

    /**
     * Builds one DataEmpty per row of MediaStore.Video.Media on external storage, in the
     * provider's default order since no selection or sort is passed, and appends each to
     * arrayListVideo. The adapter is notified once, at the end.
     */
    private void LoadVideoSDcard() {
        if (dataVideo != null) {
            dataVideo.clear();
        } else {
            dataVideo = new ArrayList<>();
        }

        // return cursor of all videos
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // These are the columns we will use
        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE };

        final Cursor c = getActivity().getContentResolver().query(uri, projection, null, null, null);

        int vidsCount = 0;
        if (c != null) {
            int column_index =
                    c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int column_displayname =
                    c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int title =
                    c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            int videoId =
                    c.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int column_size =
                    c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            // moveToFirst runs before the count check; with zero rows the do/while is skipped,
            // since its body would read from an empty cursor.
            c.moveToFirst();

            vidsCount = c.getCount();
            if (vidsCount > 0) {

                do {
                    DataEmpty data = new DataEmpty();
                    data.nameFile = c.getString(column_displayname);
                    data.pathFile = c.getString(column_index);
                    data.titleFile = c.getString(title);
                    // The saved name starts out as the title.
                    data.namefile_save = data.titleFile;
                    // SIZE is in bytes; dividing by 1048576 gives mebibytes, e.g. 5242880 bytes
                    // becomes 5.0.
                    float lengMb = c.getFloat(column_size) / 1048576.0f;
                    data.SizeFile = lengMb;
                    data.id = c.getInt(videoId);
                    String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA,
                            MediaStore.Video.Thumbnails.VIDEO_ID};
                    // One thumbnail query runs per video, keyed on VIDEO_ID; its cursor is closed
                    // below.
                    Cursor videoThumbnailCursor = getActivity().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=" + data.id,
                            null, null);

                    // A video with no thumbnail row keeps thumnailFile unset; with several, only
                    // the first row's path is used.
                    if (videoThumbnailCursor.moveToFirst()) {
                        String thumbPath =
                                videoThumbnailCursor.getString(videoThumbnailCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                        data.thumnailFile = thumbPath;
                     Log.e("ThumbPath: ", thumbPath);
                    }
                    videoThumbnailCursor.close();


                    arrayListVideo.add(data);
                } while (c.moveToNext());


            }
            c.close();
        }

        Log.e("VIDEO","Total count of videos: "+vidsCount);
        // The progress bar is hidden here even when the cursor was null and nothing loaded.
        videoApdater.notifyDataSetChanged();
            _progress.setVisibility(View.GONE);

    }

    /**
     * Shows progress, loads, then removes every other queued post of itself, delayed ones
     * included, so a pending post-delete reload is dropped if the resume reload runs first. The
     * bar is hidden again at the end of the same call.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            _progress.setVisibility(View.VISIBLE);
            LoadVideoSDcard();
            handler.removeCallbacks(runnable);
            _progress.setVisibility(View.GONE);
        }
    };

    /**
     * A search runs only when something has loaded. The first half of the query, cut by integer
     * division, goes to Utils.searchByTitle along with the whole query; "guitar" gives "gui". A
     * non-null result is shown through a new adapter; otherwise the last notify refreshes
     * whichever adapter the grid already has. Loads keep filling arrayListVideo while the filtered
     * adapter is shown, until resetDefualtSDcard rebinds it.
     */
    public void searchVideoofSDcard(String toString) {
        if(arrayListVideo.size() >0) {
        String temp = toString.substring(0, toString.length() / 2);
        ArrayList<DataEmpty> searchSong = Utils.searchByTitle(arrayListVideo, temp, toString);
        if(searchSong != null){
            videoApdater = new VideoApdater(getContext(), R.layout.item_video, searchSong, this);
            gridView.setAdapter(videoApdater);
        }
        }
        videoApdater.notifyDataSetChanged();
    }

    /**
     * Rebinds the grid to a new adapter over the full list, undoing a search; the list itself is
     * not reloaded.
     */
    public void resetDefualtSDcard() {
        videoApdater = new VideoApdater(getContext(), R.layout.item_video, arrayListVideo, this);
        gridView.setAdapter(videoApdater);
        videoApdater.notifyDataSetChanged();
    }
    /**
     * The dialog can't be cancelled with back; only the delete button calls deleteFileOnsdCard,
     * then dismisses.
     */
    public void showDeleteVideo(final DataEmpty data) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getContext().getResources().getString(R.string.messenger));
        alertDialogBuilder
                .setMessage(getContext().getResources().getString(R.string.delete_messenger) + "["+data.titleFile+"] ?")
                .setCancelable(false)
                .setPositiveButton(getContext().getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteFileOnsdCard(data);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getContext().getResources().getString(R.string.btn_cannel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * The file is deleted first. On success the grid is emptied at once and reloaded 2000 ms
     * later; on failure only an error toast shows. The media-store row is then deleted by id in
     * both cases, and on KitKat exactly a second delete goes through Utils.getUriFromFile, with
     * any exception logged and swallowed.
     */
    private void deleteFileOnsdCard(DataEmpty data) {
        Log.e("TAG", "" + data.pathFile);
        File file = new File(data.pathFile);
        boolean deleted = file.delete();
        if (deleted) {
            Toast.makeText(getContext(), getString(R.string.delete), Toast.LENGTH_LONG).show();
            arrayListVideo.clear();
            videoApdater.notifyDataSetChanged();
            _progress.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable,2000);
        } else {
            Toast.makeText(getContext(), getString(R.string.delete_error), Toast.LENGTH_LONG).show();
        }
        Uri uri_live = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, data.id);
        getContext().getContentResolver().delete(uri_live, null, null);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            ContentResolver resolver = getContext().getContentResolver();
            try {
              Uri  uri = Utils.getUriFromFile(file.getAbsolutePath(),getContext());
                resolver.delete(uri, null, null);
            } catch (Exception e) {
                Log.e("AmazeFileUtils", "Error when deleting file " + file.getAbsolutePath(), e);
            }
        }

    }
}

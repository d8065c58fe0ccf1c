/*
 * Lists the video files in the folder named by Utils.getPathFile(context, true) in a grid, keeping
 * only files that the media store, read through HelperCusor, also indexes. Every load runs through
 * the updateVideo runnable on the fragment's handler. onActivityCreated, onResume, pull-to-refresh
 * and a successful delete post it, and onPause drops any still queued. Tapping an item opens the
 * file in a video viewer, while the adapter calls back through OnDeleteListerner to share a file
 * or to delete it after a confirmation dialog. onCreateView has to run before any load, since the
 * load touches the grid and progress bar it finds.
 */
package com.prirenex.convert.videotomp3.main.Fragment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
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

import com.prirenex.convert.videotomp3.main.Adapter.VideoApdater;
import com.prirenex.convert.videotomp3.main.Interface.OnDeleteListerner;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.HelperCusor;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class VideoConvertFragment extends Fragment implements OnDeleteListerner {
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridView gridView;
    private ProgressBar _progress;
    private VideoApdater videoApdater;
    /**
     * Filled by LoadSdcardVideo and handed to VideoApdater on the first load for each grid, so
     * from then on it is shared with the adapter.
     */
    private ArrayList<DataEmpty> dataVideo;
    /**
     * Made in onActivityCreated on the main thread, so every posted load, including the
     * media-store query, runs on the UI thread.
     */
    private Handler handler;
    private HelperCusor helperCusor;

    public static VideoConvertFragment newInstance() {
        VideoConvertFragment f = new VideoConvertFragment();
        return f;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        helperCusor = new HelperCusor(getContext());
        handler = new Handler();
        dataVideo  = new ArrayList<>();
        // Posted rather than called, so the load runs after this callback returns; onResume posts
        // a second copy, which the first run removes (see updateVideo).
        handler.post(updateVideo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Retaining the instance across configuration changes keeps its fields; onActivityCreated
        // then makes a new list and handler, and the next load a new adapter for the new grid.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_fragment, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_video_sdcard);
        gridView = (GridView) v.findViewById(R.id.grid_video_sdcard);
        _progress = (ProgressBar) v.findViewById(R.id.progress_center);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the centre progress bar stands in for it
                // while the load runs.
                swipeRefreshLayout.setRefreshing(false);
                 handler.post(updateVideo);
            }
        });
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final DataEmpty dataEmpty = (DataEmpty) adapterView.getItemAtPosition(i);
                if(dataEmpty != null ){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // pathFile becomes a file URI with the generic video MIME type, so the system
                    // offers any app that views video.
                    File file = new File(dataEmpty.pathFile);
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                    startActivity(intent);
                }

            }
        });
        return  v;
    }
    @Override
    public void onResume() {
        super.onResume();
        _progress.setVisibility(View.VISIBLE);
        // The list is emptied here, but the grid learns of it only when the posted load notifies
        // the adapter.
        dataVideo.clear();
        handler.post(updateVideo);
    }
    @Override
    public void onPause() {
        super.onPause();
        // A queued reload (such as the one after a delete) is dropped; onResume posts a new one.
        handler.removeCallbacks(updateVideo);
    }
    @Override
    public void OnResultDelete(DataEmpty data) {
        if(data != null){
            showDeleteVideo(data);
        }
    }

    @Override
    public void OnShareConplete(DataEmpty dataEmpty) {
        if(dataEmpty != null ){
            // The file URI goes in EXTRA_STREAM and the share_content string in EXTRA_TEXT, and a
            // chooser lets the user pick the target app.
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
     * For each file in the folder, this adds the first media-store entry whose path matches
     * ignoring case; files the store doesn't index are skipped. If the folder is empty or
     * unreadable, the grid shows empty. Either way the progress bar is hidden at the end.
     */
    private void LoadSdcardVideo() {
        _progress.setVisibility(View.VISIBLE);
          if(dataVideo != null ){
              dataVideo.clear();
          }else {
              dataVideo = new ArrayList<>();
          }
            File videoDir = new File(Utils.getPathFile(getContext(), true));
            File[] videoList = videoDir.listFiles();
            if (videoList != null && videoList.length > 0) {
                // helperCusor is made in onActivityCreated; this rebuilds it only if it is
                // missing.
                if (helperCusor == null) {
                    helperCusor = new HelperCusor(getContext());
                }

                // Every video row the helper returns is loaded once per refresh and then scanned
                // for each file, so the work grows with files times rows.
                ArrayList<DataEmpty> arrayList = helperCusor.LoadAllVideoSDcard();

                if (arrayList != null) {
                    for (int i = 0; i < videoList.length; i++) {
                        // The path is rebuilt from the folder's absolute path and the file name to
                        // compare against each row's pathFile; for example a file "Clip.MP4"
                        // matches a row whose pathFile is the same folder plus "/clip.mp4". Result
                        // order follows listFiles, not the store.
                        String path = videoDir.getAbsolutePath() + "/" + videoList[i].getName();
                        for (DataEmpty data : arrayList) {
                            if (data.pathFile.equalsIgnoreCase(path)) {
                                dataVideo.add(data);
                                break;
                            }
                        }
                    }
                }
            }
            // Hidden before binding, so the bar disappears even when nothing matched.
            _progress.setVisibility(View.GONE);

            // The adapter is created over dataVideo for each new grid (a retained fragment
            // gets a new one on rotation) and refreshed in place later, which is why the
            // list is cleared rather than replaced.
            if (videoApdater == null || gridView.getAdapter() == null) {
                videoApdater = new VideoApdater(getContext(), R.layout.item_video, dataVideo, this);
                gridView.setAdapter(videoApdater);
            } else {
                videoApdater.notifyDataSetChanged();
            }


    }
    /**
     * Reached from OnResultDelete. The dialog can't be cancelled with back; only the delete button
     * acts, calling deleteFileOnsdCard before dismissing.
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
     * Removes the file from disk first; on failure an error toast shows and nothing else happens.
     * On success the reload is posted 2000 ms later, so it runs after the media-store deletes
     * below, which happen synchronously in this call. On KitKat exactly, a second delete goes
     * through the URI that Utils.getUriFromFile builds, and any exception there is logged and
     * swallowed.
     */
    private void deleteFileOnsdCard(DataEmpty data) {
        Log.e("TAG", "" + data.pathFile);
        File file = new File(data.pathFile);
        boolean deleted = file.delete();
        if (deleted) {
            Toast.makeText(getContext(), getString(R.string.delete), Toast.LENGTH_LONG).show();
            _progress.setVisibility(View.VISIBLE);
            handler.postDelayed(updateVideo,2000);
        } else {
            Toast.makeText(getContext(), getString(R.string.delete_error), Toast.LENGTH_LONG).show();
            return;
        }
        // The media-store row is deleted only once the file is gone.
        Uri uri_live = ContentUris.withAppendedId(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, data.id);
        getContext().getContentResolver().delete(uri_live, null, null);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            ContentResolver resolver = getContext().getContentResolver();
            try {
                Uri uri = Utils.getUriFromFile(file.getAbsolutePath(), getContext());
                resolver.delete(uri, null, null);
            } catch (Exception e) {
                Log.e("AmazeFileUtils", "Error when deleting file " + file.getAbsolutePath(), e);
            }
        }

    }
    /**
     * Each run loads once, then removes every other queued post of itself, delayed ones included:
     * the copies posted by onActivityCreated and onResume at startup collapse into one load, and a
     * pending post-delete reload is dropped if a refresh runs first.
     */
    private Runnable updateVideo = new Runnable() {
        @Override
        public void run() {
            LoadSdcardVideo();
            handler.removeCallbacks(updateVideo);
        }
    };
}

/*
 * Shows converted audio files that sit in the app's output folder and also appear among the
 * media-store rows from HelperCusor.LoadFileConvertMusic, and lets the user play, share or delete
 * them. Each reload goes through the updateAudio runnable on a main-thread Handler. It is posted
 * once in onActivityCreated, on every onResume, on pull to refresh, and 2000 ms after a successful
 * delete. The adapter is bound to arrayListAudio, so a reload clears and refills that same list
 * and then notifies the adapter. Row delete and share actions come back from the adapter through
 * the OnDeleteListerner callbacks, and a delete is confirmed in a dialog first.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prirenex.convert.videotomp3.main.Adapter.AudioAdapter;
import com.prirenex.convert.videotomp3.main.Interface.OnDeleteListerner;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.HelperCusor;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class AudioConverFragment extends Fragment implements OnDeleteListerner{
    private ListView listView;
    private ProgressBar progressBar;
    private AudioAdapter _AudioAdapter;
    private ArrayList<DataEmpty> arrayListAudio;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HelperCusor helperCusor;
  /**
   * Created in onActivityCreated on the main thread, so posted runnables run there. onCreateView
   * runs first, so the views exist before the first load.
   */
  private Handler handler;

    public static AudioConverFragment newInstance() {
        AudioConverFragment f = new AudioConverFragment();
        return f;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        helperCusor = new HelperCusor(getContext());
        handler=new Handler();
        // onResume also posts updateAudio. If both posts are still queued, the first run removes
        // the second, so the list loads once.
        handler.post(updateAudio);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From the first state save on, the fragment instance is kept across configuration
        // changes.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.audio_fragment, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_video_sdcard);
        listView = (ListView) v.findViewById(R.id.audio_fragment_listview);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_center);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once and the centred progress bar shows the reload
                // instead.
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.VISIBLE);
                handler.post(updateAudio);
            }
        });
        arrayListAudio = new ArrayList<>();
        _AudioAdapter = new AudioAdapter(getContext(), R.layout.item_audio, arrayListAudio, this);
        listView.setAdapter(_AudioAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DataEmpty dataEmpty = (DataEmpty) adapterView.getItemAtPosition(i);
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                File file = new File(dataEmpty.pathFile);
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        // Empties the visible list straight away so stale rows are not shown while the queued
        // reload waits.
        arrayListAudio.clear();
        _AudioAdapter.notifyDataSetChanged();
        handler.post(updateAudio);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A queued reload (such as the one after a delete) is dropped; onResume posts a new one.
        handler.removeCallbacks(updateAudio);
    }

    private Runnable updateAudio = new Runnable() {
        public void run() {
            LoadMusicSDcard();
            // Drops any further copies of this runnable still queued, such as a second post made
            // before this one ran.
            handler.removeCallbacks(updateAudio);
        }
    };

    @Override
    public void OnResultDelete(DataEmpty data) {
        if (data != null) {
            showDeleteAudio(data);
        }
    }

    @Override
    public void OnShareConplete(DataEmpty dataEmpty) {
        if(dataEmpty !=null){
            // Shares the file as EXTRA_STREAM together with the share_content text, through a
            // chooser.
            Uri uri = Uri.fromFile(new File(dataEmpty.pathFile));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
            startActivity(Intent.createChooser(share, "Share using"));
        }
    }
    @Override
    public void OnDeleteListerner(FfmegEmpty dataEmpty) {

    }
    /**
     * Rebuilds arrayListAudio from scratch, then hides the progress bar and notifies the adapter.
     * If the folder has no files or the media store returns no rows, the list shows empty.
     */
    private void LoadMusicSDcard() {
        progressBar.setVisibility(View.VISIBLE);
        if (arrayListAudio == null) {
            arrayListAudio = new ArrayList<>();
        }
        else {
            arrayListAudio.clear();
        }
        // Builds the output folder path from Utils.getPathFile with false as its second argument.
        File file = new File(Utils.getPathFile(getContext(), false));
        File[] listFile;
        if (file != null) {
            listFile = file.listFiles();
            // If the folder is empty or cannot be listed, the media store is not queried and the
            // list stays empty.
            if (listFile != null && listFile.length > 0) {
              ArrayList<DataEmpty>arResult=LoadListMusicSDCard();
                if (arResult.size() > 0) {
                    // keep only media-store entries whose files are in the output folder
                    for (int i = 0; i < listFile.length; i++) {
                        // For example, a listed file song.mp3 gives "<folder>/song.mp3". A row is
                        // kept only if its pathFile equals that string, ignoring case. The break
                        // keeps at most one row per file, so rows follow listFiles order rather
                        // than media-store order.
                        String url = file.getAbsolutePath() + "/" + listFile[i].getName();
                        for (DataEmpty data : arResult) {
                            if (data.pathFile.equalsIgnoreCase(url)) {
                                arrayListAudio.add(data);
                                break;
                            }
                        }

                    }
                }
            }
        }
        progressBar.setVisibility(View.GONE);
        _AudioAdapter.notifyDataSetChanged();

    }


    /**
     * The dialog cannot be cancelled, so only the delete or cancel button closes it. The message
     * names the row by titleFile.
     */
    public void showDeleteAudio(final DataEmpty data) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getContext().getResources().getString(R.string.messenger));
        alertDialogBuilder.setMessage(getContext().getResources().getString(R.string.delete_messenger) + "[" + data.titleFile + "] ?").setCancelable(false)
                .setPositiveButton(getContext().getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteFileOnsdCard(data);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getContext().getResources().getString(R.string.btn_cannel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The file is deleted first. The media-store row is then removed by data.id whether or not the
     * file delete succeeded. On API 19 a second delete goes through the Uri from
     * Utils.getUriFromFile, and its exceptions are only logged.
     */
    private void deleteFileOnsdCard(DataEmpty data) {
        Log.e("TAG", "" + data.pathFile);
        File file = new File(data.pathFile);
        boolean deleted = file.delete();
        if (deleted) {
            Toast.makeText(getContext(), getString(R.string.delete), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.VISIBLE);
            // The reload runs 2000 ms later, after the media-store delete below has already run.
            // onPause drops it if the fragment pauses first.
            handler.postDelayed(updateAudio,2000);
        } else {
            Toast.makeText(getContext(), getString(R.string.delete_error), Toast.LENGTH_LONG).show();
        }
        Uri uri_live = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, data.id);
        getContext().getContentResolver().delete(uri_live, null, null);
        if (Build.VERSION.SDK_INT == 19) {
            final ContentResolver resolver=getContext().getContentResolver();
            try {
                Uri uri = Utils.getUriFromFile(file.getAbsolutePath(), getContext());
                resolver.delete(uri, null, null);
            } catch (Exception e) {
                Log.e("AmazeFileUtils", "Error when deleting file " + file.getAbsolutePath(), e);
            }
        }
    }

    private ArrayList<DataEmpty> LoadListMusicSDCard() {
            // Recreates the helper if it is missing, so a load never depends on onActivityCreated
            // having set it.
            if (helperCusor == null) {
                helperCusor = new HelperCusor(getContext());
            }
            ArrayList<DataEmpty> ArrayResult = helperCusor.LoadFileConvertMusic();
            return ArrayResult;
    }
}

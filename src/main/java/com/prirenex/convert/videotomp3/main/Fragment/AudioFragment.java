/*
 * Lists every audio row from the external media store, highest _ID first, and lets the user
 * search, share, delete, or pick a row to convert. Reloads go through a runnable on a main-thread
 * Handler. It is posted 100 ms after each onResume, after onActivityResult with request code 8080,
 * and 2000 ms after a successful delete; pull to refresh loads directly. A picked row is stored in
 * the static HomeVideo._dataselect before ConvertAudio is started. Searching swaps in an adapter
 * over a filtered list, and resetDefualtSDcard switches back to one over _ArrayListAudio.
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

import com.prirenex.convert.videotomp3.main.Activity.ConvertAudio;
import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;
import com.prirenex.convert.videotomp3.main.Adapter.AudioAdapter;
import com.prirenex.convert.videotomp3.main.Interface.OnDeleteListerner;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class AudioFragment extends Fragment implements OnDeleteListerner {
    private ListView listView;
    private ProgressBar progressBar;
    private AudioAdapter _AudioAdapter;
    private ArrayList<DataEmpty> _ArrayListAudio;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Handler handler;

    public static AudioFragment newInstance() {
        AudioFragment f = new AudioFragment();
        return f;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No load is posted here; the first load comes from onResume.
        handler = new Handler();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
                swipeRefreshLayout.setRefreshing(false);
                // LoadMusicSDcard appends without clearing, so the list is emptied before each
                // direct load.
                _ArrayListAudio.clear();
                progressBar.setVisibility(View.VISIBLE);
                LoadMusicSDcard();
            }
        });
        _ArrayListAudio = new ArrayList<>();
        _AudioAdapter = new AudioAdapter(getContext(), R.layout.item_audio, _ArrayListAudio, this);
        listView.setAdapter(_AudioAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ConvertAudio reads the selection from this static field rather than from intent
                // extras.
                HomeVideo._dataselect = (DataEmpty) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(getActivity(), ConvertAudio.class);
                // Started through the activity with request code 8080, the same code
                // onActivityResult below checks before reloading.
                getActivity().startActivityForResult(intent, 8080);
            }
        });

        return v;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "requestCode: " + requestCode);
        if (requestCode == 8080) {
            progressBar.setVisibility(View.VISIBLE);
            handler.post(runnable);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        _ArrayListAudio.clear();
        _AudioAdapter.notifyDataSetChanged();
        // The load is queued 100 ms later rather than run inline. onPause removes it if the
        // fragment leaves first.
        handler.postDelayed(runnable, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A queued reload (resume, delete, result) is dropped; onResume posts a new one.
        handler.removeCallbacks(runnable);
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            LoadMusicSDcard();
            // Removes any copies of this runnable still queued, so overlapping posts lead to a
            // single load.
            handler.removeCallbacks(runnable);
        }
    };

    private void LoadMusicSDcard() {
        // The filter clause reads "mime_type != 0". Rows are ordered by _ID descending using
        // localized collation.
        String selection = MediaStore.Audio.Media.MIME_TYPE + " != " + 0;
        String sortOrder = MediaStore.Audio.Media._ID + " COLLATE LOCALIZED DESC";
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media._ID
        };
        // A null cursor leaves the list as it was, and the log reports a count of 0.
        Cursor c = getActivity().getContentResolver().query(uri, projection, selection, null, sortOrder);
        int vidsCount = 0;
        if (c != null) {
            int column_index = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int column_displayname = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            int title = c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int column_size = c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
            int column_duration = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            int column_id = c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            if (c.moveToFirst()) {
                vidsCount = c.getCount();
                do {
                    DataEmpty data = new DataEmpty();
                    data.nameFile = c.getString(column_displayname);
                    data.pathFile = c.getString(column_index);
                    data.titleFile = c.getString(title);
                    // namefile_save starts as the title, so the save name defaults to the track
                    // title.
                    data.namefile_save = data.titleFile;
                    data.Duration = c.getInt(column_duration);
                    data.id = c.getInt(column_id);
                    // Bytes become megabytes as a float; for example, 5242880 bytes give 5.0.
                    float lengMb = c.getFloat(column_size) / (1024 * 1024);
                    data.SizeFile = lengMb;
                    _ArrayListAudio.add(data);
                } while (c.moveToNext());
            }
            c.close();
        }
        Log.e("VIDEO", "Total count of videos: " + vidsCount);
        _AudioAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Works only on the current rows. With an empty list, nothing is filtered and only a notify
     * happens.
     */
    public void searchAudioofSDcard(String search) {
        if (_ArrayListAudio.size() > 0) {
            String temp = search;
            // Passes the first half of the query along with the whole query. For example, "guitar"
            // gives "gui" and "guitar".
            String temp2 = search.substring(0, temp.length() / 2);
            ArrayList<DataEmpty> arrayList = Utils.searchByTitle(_ArrayListAudio, temp2, temp);
            if (arrayList != null) {
                // From here on, _AudioAdapter is the filtered adapter. Later notifies from loads
                // or deletes reach it until resetDefualtSDcard runs. A null result keeps the
                // current adapter.
                _AudioAdapter = new AudioAdapter(getContext(), R.layout.item_audio, arrayList, this);
                listView.setAdapter(_AudioAdapter);
            }
        }
        _AudioAdapter.notifyDataSetChanged();
    }

    public void resetDefualtSDcard() {
        // Builds a fresh adapter over the full list, undoing any search filter.
        _AudioAdapter = new AudioAdapter(getContext(), R.layout.item_audio, _ArrayListAudio, this);
        listView.setAdapter(_AudioAdapter);
    }

    @Override
    public void OnResultDelete(DataEmpty data) {
        if (data != null) {
            showDeleteAudio(data);
        }
    }

    @Override
    public void OnShareConplete(DataEmpty dataEmpty) {
        if (dataEmpty != null) {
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
     * Same delete path as the converted-audio list, except the rows are also cleared at once on
     * success before the 2000 ms reload. The media-store row is removed by data.id whatever the
     * file result, plus the extra Uri-based delete on API 19.
     */
    private void deleteFileOnsdCard(DataEmpty data) {
        Log.e("TAG", "" + data.pathFile);
        File file = new File(data.pathFile);
        boolean deleted = file.delete();
        if (deleted) {
            Toast.makeText(getContext(), getString(R.string.delete), Toast.LENGTH_LONG).show();
            _ArrayListAudio.clear();
            _AudioAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 2000);
        } else {
            Toast.makeText(getContext(), getString(R.string.delete_error), Toast.LENGTH_LONG).show();
        }
        Uri uri_live = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, data.id);
        getContext().getContentResolver().delete(uri_live, null, null);
        if (Build.VERSION.SDK_INT == 19) {
            final ContentResolver resolver = getContext().getContentResolver();
            try {
                Uri uri = Utils.getUriFromFile(file.getAbsolutePath(), getContext());
                resolver.delete(uri, null, null);
            } catch (Exception e) {
                Log.e("AmazeFileUtils", "Error when deleting file " + file.getAbsolutePath(), e);
            }
        }
    }

}

/*
 * Shows the conversion jobs a ServiesConverter holds in a list and keeps it current by polling the
 * service every 1500 ms through updateAdapter, started in onActivityCreated and stopped in
 * onDestroyView. The service comes only through newInstance. Tapping a job passes its DataEmpty to
 * ConvertAudio through HomeVideo._dataselect. The adapter's delete callback opens a dialog that
 * asks the service to stop that job.
 */
package com.prirenex.convert.videotomp3.main.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.prirenex.convert.videotomp3.main.Activity.ConvertAudio;
import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;
import com.prirenex.convert.videotomp3.main.Adapter.WaitingAdapter;
import com.prirenex.convert.videotomp3.main.Interface.OnDeleteListerner;
import com.prirenex.convert.videotomp3.main.Object.DataEmpty;
import com.prirenex.convert.videotomp3.main.Object.FfmegEmpty;
import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Servies.ServiesConverter;

import java.util.ArrayList;

public class WaitingConvertFragment extends Fragment implements OnDeleteListerner {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    /**
     * Set only by newInstance; when it is null, updateAdapter does nothing, so the list stays
     * empty and the progress bar stays shown.
     */
    private ServiesConverter serviesConverter;
    private ArrayList<FfmegEmpty> ffmegEmpties;
    private WaitingAdapter waitingAdapter;
    /**
     * Created in onActivityCreated on the main thread, so polls and adapter updates run on the UI
     * thread.
     */
    private Handler handler;
    private ProgressBar progressBar;

    public static WaitingConvertFragment newInstance(ServiesConverter serviesConverter) {
        WaitingConvertFragment f = new WaitingConvertFragment();
        // Stored in a field rather than the arguments bundle, so it lives only as long as this
        // instance; setRetainInstance in onSaveInstanceState keeps the instance across
        // configuration changes.
        f.serviesConverter = serviesConverter;
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ffmegEmpties = new ArrayList<>();
        // progressBar comes from onCreateView, which runs before this callback; it stays visible
        // until the first poll finds a service.
        progressBar.setVisibility(View.VISIBLE);
        handler = new Handler();
        handler.post(updateAdapter);

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling stops with the view; onActivityCreated starts it again for a new view.
        handler.removeCallbacks(updateAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_waiting_convert, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_video_sdcard);
        listView = (ListView) v.findViewById(R.id.fragment_listview);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_center);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only stops the spinner; the list is refreshed by polling, not by this gesture.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each list item is an FfmegEmpty; its empty field is put in the static field
                // before ConvertAudio starts.
                HomeVideo._dataselect = ((FfmegEmpty) adapterView.getItemAtPosition(i)).empty;
                Intent intent = new Intent(getActivity(), ConvertAudio.class);
                // Started from the activity, so the result with request code 8080 goes to the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 8080);
            }
        });
        return v;
    }

    @Override
    public void OnResultDelete(DataEmpty data) {

    }

    @Override
    public void OnShareConplete(DataEmpty dataEmpty) {

    }

    @Override
    public void OnDeleteListerner(FfmegEmpty dataEmpty) {
        // No dialog opens without a job or a service.
        if (dataEmpty != null) {
            if(serviesConverter != null) {
                AlertDialogDelete(dataEmpty);
            }
        }
    }

    /**
     * Reschedules itself every 1500 ms for as long as serviesConverter is non-null and the view
     * lives.
     */
    private Runnable updateAdapter = new Runnable() {
        @Override
        public void run() {
            if (serviesConverter != null) {
                progressBar.setVisibility(View.GONE);
                ffmegEmpties = serviesConverter.getFfmegEmpties();
                // The adapter stays bound to the list from the first run on each new list view.
                // Later updates show only changes made to that same list object.
                if (waitingAdapter == null || listView.getAdapter() == null) {
                    waitingAdapter = new WaitingAdapter(getContext(), R.layout.item_waiting_convert, ffmegEmpties,
                            WaitingConvertFragment.this);
                    listView.setAdapter(waitingAdapter);
                } else {
                    waitingAdapter.notifyDataSetChanged();
                }
                handler.postDelayed(updateAdapter, 1500);
            }
        }
    };

    /**
     * Cancelable dialog whose message is txt_stop_ffmeg formatted with the job's title. Skip only
     * closes it; the stop button asks the service to remove the job, re-reads its list and
     * notifies the bound adapter.
     */
    public void AlertDialogDelete(final FfmegEmpty nameDelete) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getResources().getString(R.string.messenger));
        alertDialogBuilder
                .setMessage(String.format(getResources().getString(R.string.txt_stop_ffmeg),nameDelete.empty.titleFile))
                .setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.skip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }

                })
                .setPositiveButton(getResources().getString(R.string.stop_ffmeg), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // stop the conversion and refresh the waiting list
                        dialog.cancel();
                        if(serviesConverter != null) {
                            serviesConverter.DeleteObjectFFmeg(nameDelete);
                            ffmegEmpties = serviesConverter.getFfmegEmpties();
                            waitingAdapter.notifyDataSetChanged();
                        }
                    }

                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}

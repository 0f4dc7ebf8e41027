/*
 * Shows one download item and lets the user fetch its file through the system DownloadManager.
 * onCreateView reads the item from the "Download_detail" argument, sets the toolbar, then calls
 * initialize before bindViews, so connectionHelper and the completion receiver exist before the
 * button can be pressed. A press enqueues a request for the R.string.SERVER_URL string followed by
 * file_url and keeps the returned id in downloadId. The receiver is registered on the activity
 * while the view lives and compares each completion broadcast against that stored id before
 * showing a toast.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.modal.Downloads_pojo;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.DateUtil;
import com.evvezo.smartschool.shivsagar.R;

public class DownloadDetailFragment extends Fragment {

    Downloads_pojo.data.Downloads download;
    TextView dateView, titleView, descriptionView;
    Button downloadButton;
    String serverUrl;

    ConnectionDetector connectionHelper;

    private DownloadManager downloadManager;
    /**
     * Id of the most recent enqueue from this fragment; each press overwrites it, so only the
     * latest download gets a completion toast.
     */
    private long downloadId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_fragment, container, false);

        // The item must have been put under "Download_detail" as a Serializable; bindViews and the
        // click handler read its fields directly.
        download = (Downloads_pojo.data.Downloads) getArguments().getSerializable("Download_detail");

        ((MainActivity) getActivity()).setToolbarTitle("Download Details", getActivity().getResources().getColor(R.color.actionBarColor));

        serverUrl = getResources().getString(R.string.SERVER_URL);

        initialize();

        bindViews(view);

        return view;
    }

    private void initialize() {

        connectionHelper = new ConnectionDetector(getActivity());

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Filtering by download id happens in onReceive, not in this filter.
        getActivity().registerReceiver(downloadReceiver, filter);

    }

    private void bindViews(View view) {
        dateView = (TextView) view.findViewById(R.id.tv_updated_date);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        descriptionView = (TextView) view.findViewById(R.id.tv_description);

        // The stored updated value is reformatted by DateUtil.formatDate from the "yyyy-MM-dd
        // hh:mm:ss" pattern to "dd MMM, yyyy".
        dateView.setText(DateUtil.formatDate("yyyy-MM-dd hh:mm:ss", "dd MMM, yyyy", download.updated));
        titleView.setText(download.title);
        descriptionView.setText(download.description);

        downloadButton = (Button) view.findViewById(R.id.btn_download);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a connection nothing is enqueued and ConnectionDetector shows its own
                // message.
                if (connectionHelper.isConnected()) {
                    try {
                        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(getResources().getString(R.string.SERVER_URL) + download.file_url);

                        DownloadManager.Request request = new DownloadManager.Request(uri);

                        // Allows both Wi-Fi and mobile data, and roaming as well, so network type
                        // does not hold the download back.
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        request.setAllowedOverRoaming(true);

                        request.setTitle(download.title);
                        request.setDescription(download.description);

                        // The extension is taken after the last dot and lowercased, e.g.
                        // "files/Report.PDF" gives "pdf" and a saved name of the title plus
                        // ".pdf"; a dot at index 0 or as the last character leaves it empty.
                        int i = download.file_url.lastIndexOf('.');

                        String filetype = "";
                        if (i > 0 && i < download.file_url.length() - 1) {
                            filetype = download.file_url.substring(i + 1).toLowerCase();
                        }

                        // Saves under the app's external files Downloads directory, named from the
                        // title rather than the server file name.
                        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, download.title + "." + filetype);

                        request.setVisibleInDownloadsUi(true);

                        downloadId = downloadManager.enqueue(request);

                        Toast.makeText(getActivity(), "Download Started.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Download Failed.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    connectionHelper.showNoConnectionMessage();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Registered with each view in initialize, so released with it.
        getActivity().unregisterReceiver(downloadReceiver);
        super.onDestroyView();
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra yields -1; only a broadcast for the id stored by the last press
            // shows the toast.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (downloadId == referenceId) {

                // The toast needs the activity as context; any exception from showing it is logged
                // and dropped rather than escaping the receiver.
                try {
                    Toast.makeText(getActivity(), "Download finished.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    };
}

/*
 * Shows the file names found in the app's own external music folder as a plain one-line list. Each
 * time the fragment resumes, or becomes the visible page after its view exists, refresh lists the
 * folder again and sets a new adapter, so files added by a download since the last showing appear.
 * refresh needs the list view from onCreateView and an attached activity.
 */
package soltanor.sicpl.ayer;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Downloaded tab: lists the songs in the app's music folder, read again each time it is shown.
 */
public class DownloadedFragment extends Fragment {

    /**
     * The inflated layout root is itself the list, and refresh replaces its adapter each time.
     */
    ListView downloadedList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        downloadedList = (ListView) inflater.inflate(R.layout.fragment_downloaded, container, false);
        return downloadedList;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView, while the list is still null; the
        // check skips that call, and onResume covers the first showing.
        if (isVisibleToUser && downloadedList != null) {
            refresh();
        }
    }

    public void refresh() {
        List<String> names = new ArrayList<>();
        // File.list returns null when the path is not a readable directory, which the check below
        // turns into an empty list.
        String[] files = getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC).list();
        if (files != null) {
            names.addAll(Arrays.asList(files));
        }
        downloadedList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}

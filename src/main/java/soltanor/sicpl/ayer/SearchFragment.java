/*
 * Search sends a GET to the music_url string resource with the trimmed query as parameter q. It
 * parses the reply text as a JSON array of Song and refills the shared songs list in place before
 * notifying the adapter. A tap on a row passes the Song at that position to download. download
 * starts a thread that issues a Download request writing to "<title>.mp3" in the app's music
 * folder. Both requests report through showMessage, which posts a toast on the UI thread and drops
 * the message when the fragment has no activity.
 */
package soltanor.sicpl.ayer;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import soltanor.sicpl.ayer.adapter.SongAdapter;
import soltanor.sicpl.ayer.http.ApiRequest;
import soltanor.sicpl.ayer.http.HttpMethod;
import soltanor.sicpl.ayer.http.ResponseCallback;
import soltanor.sicpl.ayer.model.Song;

/**
 * The Search tab: a query lists the music service's matching songs, and a tap on one downloads it
 * into the app's music folder.
 */
public class SearchFragment extends Fragment {

    EditText queryInput;
    ListView songList;
    /**
     * This list is filled in place by search and read by position on a tap, so a row index is the
     * index of its song here.
     */
    List<Song> songs = new ArrayList<>();
    SongAdapter songAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        queryInput = view.findViewById(R.id.search_query);
        songList = view.findViewById(R.id.song_list);
        songAdapter = new SongAdapter(getActivity(), songs);
        songList.setAdapter(songAdapter);
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is only trimmed; an empty query is still sent.
                search(queryInput.getText().toString().trim());
            }
        });
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes songs directly, which matches as long as the adapter shows the
                // songs in list order.
                download(songs.get(position));
            }
        });
        return view;
    }

    public void search(String query) {
        ApiRequest request = new ApiRequest(false, getString(R.string.music_url), HttpMethod.Get, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                songs.clear();
                // The reply must arrive as a String because of the cast; an empty JSON array
                // leaves the list empty.
                songs.addAll(Arrays.asList(new Gson().fromJson((String) data, Song[].class)));
                songAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                showMessage("Search failed " + errorMsg);
            }
        });
        request.paramNames.add("q");
        request.paramValues.add(query);
        request.execute();
    }

    public void download(final Song song) {
        // The folder is looked up on the calling thread before the worker starts, so the worker
        // itself needs no activity.
        final File folder = getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiRequest request = new ApiRequest(true, song.getDownloadUrl(), HttpMethod.Download, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        showMessage("Downloaded " + song.getTitle());
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        showMessage("Download failed " + errorMsg);
                    }
                });
                // The file name is the song's title plus ".mp3", so two songs with the same title
                // map to the same file.
                request.file = new File(folder, song.getTitle() + ".mp3");
                request.execute();
            }
        }).start();
    }

    /**
     * Callbacks can run off the UI thread, so the toast is posted to it; with no attached activity
     * the message is dropped.
     */
    void showMessage(final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}

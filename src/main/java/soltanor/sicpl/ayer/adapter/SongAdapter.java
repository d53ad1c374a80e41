/*
 * Renders a list of Song objects as rows showing title, play count, artwork and duration. getView
 * reuses a recycled row when one is given and sets every field again. The play count goes through
 * formatNumber, and the duration is turned into an mm:ss string.
 */
package soltanor.sicpl.ayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import soltanor.sicpl.ayer.ImageTransformation;
import soltanor.sicpl.ayer.R;
import soltanor.sicpl.ayer.model.Song;

public class SongAdapter extends BaseAdapter {


    // Inserts the separator between every group of three digits, counted from the right.
    public static String formatNumber(long num, String separator){
        // Numbers of three characters or fewer skip the loop and fall through to the final return.
        // For example, 999 returns "999".
        String output = "";

        String stringnum = String.valueOf(num);

        if(stringnum.length() > 3) {
            try {
                // Integer division already drops the remainder, so this is the number of full
                // three-digit groups. A seven-character string such as 1234567 gives 2.
                int numberOfTimesApply = (int) Math.floor(stringnum.length() / 3);
                int endnum = stringnum.length();

                for (int i = 0; i < numberOfTimesApply; i++) {
                    for (int j = 0; j < 3; j++) {
                        // The index walks left from the end of the string, and each character is
                        // prepended. For 1234567, pass i=0 yields "567" and pass i=1 yields "234".
                        output = stringnum.charAt(endnum - 1 - (i * 3 + j)) + output;
                    }
                    if (i != numberOfTimesApply - 1) {
                        output = separator + output;
                    }else{
                        // The separator goes before the leftmost full group only when digits
                        // remain in front of it. For 1234567 one digit remains, giving ",234,567".
                        // For 123456 none remains, so the result is "123,456" with no leading
                        // separator.
                        if((endnum - numberOfTimesApply*3)>0){
                            output = separator+output;
                        }
                    }

                }
                // The leftover leading digits are prefixed. For 1234567 this gives "1" +
                // ",234,567" = "1,234,567".
                return stringnum.substring(0,endnum - numberOfTimesApply*3) + output;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This return is reached for short numbers and after an exception in the grouping loop;
        // both return the digits ungrouped.
        return String.valueOf(num);
    }


    private Activity activity;
    private LayoutInflater inflater;
    private List<Song> songs;

    public SongAdapter(Activity activity, List<Song> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int location) {
        return songs.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is created lazily on the first getView and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps the values from its previous position, so every field below must be
        // set on each call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.song_layout, null);

        TextView duration = (TextView) convertView.findViewById(R.id.Sduration);
        TextView playcount = (TextView) convertView.findViewById(R.id.playcount);

        Song s = songs.get(position);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(s.getTitle());
        playcount.setText(formatNumber(s.getPlayCount(),","));

        ImageView imageView = (ImageView) convertView.findViewById(R.id.img_songs);
        // Picasso shows the placeholder drawable until the image loads and applies
        // ImageTransformation to the loaded bitmap.
        Picasso.with(activity).load(s.getImage()).placeholder(R.drawable.ic_my_library_music_blue_500_24dp)
                .transform(new ImageTransformation()).into(imageView);

        // The duration is divided by 1000 and then split into minutes and seconds. For example,
        // 185000 gives 185 seconds, which is 3 minutes and 5 seconds, shown as "03:05". Minutes
        // above 99 simply print more digits.
        long minutes = (s.getDuration() / 1000) / 60;
        long seconds = (s.getDuration() / 1000) % 60;

        String minutesText = String.valueOf((int) minutes);
        String secondsText = String.valueOf((int) seconds);
        if (minutesText.length() < 2) {
            minutesText = "0" + minutesText;
        }
        if (secondsText.length() < 2) {
            secondsText = "0" + secondsText;
        }


        String songDuration = minutesText + ":" + secondsText;
        duration.setText(songDuration);


        return convertView;
    }


}

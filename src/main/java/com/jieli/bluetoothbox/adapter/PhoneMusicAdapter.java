/*
 * Adapts a list of MusicInfo to rows of phone_music_item, each with a left part filling the row
 * and a right part of the width given at construction. Each getView call binds the title and
 * artist and sets both part widths again. It also installs a new click listener for that row's
 * position on the right part, so a recycled row never keeps another position's listener. The row
 * whose position equals the one from setClickPosition is gray, all others white; a new position
 * shows only once rows are drawn again, since setClickPosition does not notify the list.
 */
package com.jieli.bluetoothbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jieli.bluetoothbox.R;
import com.jieli.bluetoothbox.utils.MusicLoader.MusicInfo;

import java.util.List;

/**
 * Rows of the phone's songs: title and artist on the left, and a right part as wide as the swipe
 * list reveals, whose click goes to IOnItemRightClickListener. The row at the click position is
 * highlighted.
 */
public class PhoneMusicAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<MusicInfo> musicList;
    /**
     * Width in pixels of every row's right part.
     */
    private int mRightWidth;
    private IOnItemRightClickListener mListener;
    /**
     * -1 matches no position, so no row starts highlighted.
     */
    private int mClickPosition = -1;

    public PhoneMusicAdapter(Context context, List<MusicInfo> musicList, int rightWidth,
                             IOnItemRightClickListener listener) {
        mContext = context;
        this.musicList = musicList;
        mRightWidth = rightWidth;
        mListener = listener;
        inflater = LayoutInflater.from(context);
    }

    /** The row to highlight; -1 highlights none. */
    public void setClickPosition(int position) {
        mClickPosition = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return musicList != null ? musicList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given, which is why every field below is set again for
        // each position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.phone_music_item, parent, false);
        }
        MusicInfo info = musicList.get(position);
        ((TextView) convertView.findViewById(R.id.music_item_title)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.music_item_artist)).setText(info.getArtist());

        View itemLeft = convertView.findViewById(R.id.music_item_left);
        itemLeft.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        View itemRight = convertView.findViewById(R.id.music_item_right);
        itemRight.setLayoutParams(new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        itemRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; taps on the right part then do nothing.
                if (mListener != null) {
                    mListener.onRightClick(v, position);
                }
            }
        });

        // Every row gets a colour, so a recycled row that was highlighted goes back to white.
        convertView.setBackgroundColor(mContext.getResources().getColor(
                position == mClickPosition ? R.color.gray : R.color.white));
        return convertView;
    }

    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }

    public interface onUpdateStateListener {
        void set(ImageView selected);
    }
}

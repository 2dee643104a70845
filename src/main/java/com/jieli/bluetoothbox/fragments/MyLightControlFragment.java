/*
 * Inflates a single-choice list of the strings in mItemsId and turns a tap at position i into one
 * control command through mBluetoothControl, with i as the one-byte parameter. Subclasses change
 * mItemsId and mCommand in their constructor, before onCreateView reads them.
 */
package com.jieli.bluetoothbox.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jieli.bluetoothbox.BaseContainerFragment;
import com.jieli.bluetoothbox.R;

/**
 * Light control page: lists the speaker's light modes; a tap on mode i sends (1, 2, 1, {i}).
 * MySceneModeFragment reuses it with the scene list and command 2.
 */
public class MyLightControlFragment extends BaseContainerFragment implements AdapterView.OnItemClickListener {
    protected int mItemsId = R.array.light_modes;
    /**
     * Third argument of the control command; the first two stay fixed at 1 and 2.
     */
    protected short mCommand = 1;
    protected ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mListView = (ListView) inflater.inflate(R.layout.light_page_list, container, false);
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(mItemsId)));
        mListView.setOnItemClickListener(this);
        return mListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 3 sends {3}; positions above 127 become negative bytes.
        byte[] param = {(byte) position};
        mBluetoothControl.tryToSendControlCmd((short) 1, (short) 2, mCommand, param);
    }
}

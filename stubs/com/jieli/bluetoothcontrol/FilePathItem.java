/*
 * Stand-in for the speaker maker's control SDK (can't be had): an entry of the speaker's file
 * tree, of which the app reads only its id.
 */
package com.jieli.bluetoothcontrol;

public class FilePathItem {
    public int mId = -1;
}

/*
 * Stand-in for the speaker maker's control SDK, which can't be had: a plain speaker and link.
 * It holds the speaker's state in public fields that the getters return (a test sets them as
 * the speaker would report them), keeps the registered handler, and records each command sent.
 * It emulates nothing else of the speaker.
 */
package com.jieli.bluetoothcontrol;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BluetoothControl {
    private static final String TAG = "BluetoothControl";
    private static final String[] MODE_NAMES = {"bluetooth", "music", "light", "radio", "linein", "udisk"};

    public byte devicePlayStatus = -1;
    public byte devicePlayVolume;
    public int devicePlayMode;
    public int currentPlayState = -1;
    public int currentLightState;
    public String playingName = "";
    public int totalTime;
    public int startTime;
    public int currentTime;
    public ID3v2Info playingId3Info;
    public BluetoothDevice audioConnectedDevice;
    public short radioPlayingFrequency;
    public short radioPlayingFrequencyIndex;
    public ArrayList<Map<String, Integer>> radioStationInfoList = new ArrayList<Map<String, Integer>>();
    /** The handler that the screen on show registered; the speaker's messages go to it. */
    public Handler msgHandler;
    /** One line per command sent to the speaker, in the order sent. */
    public List<String> sentCommands = new ArrayList<String>();

    public byte getDevicePlayStatus() {
        return devicePlayStatus;
    }

    public byte getDevicePlayVolume() {
        return devicePlayVolume;
    }

    public int getDevicePlayMode() {
        return devicePlayMode;
    }

    public String getPlayModeName(int mode) {
        return mode >= 0 && mode < MODE_NAMES.length ? MODE_NAMES[mode] : "unknown";
    }

    public int getCurrentPlayState() {
        return currentPlayState;
    }

    public int getCurrentLightState() {
        return currentLightState;
    }

    public String getPlayingName() {
        return playingName;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public ID3v2Info getPlayingId3Info() {
        return playingId3Info;
    }

    public BluetoothDevice getAudioConnectedDevice() {
        return audioConnectedDevice;
    }

    public short getRadioPlayingFrequency() {
        return radioPlayingFrequency;
    }

    public short getRadioPlayingFrequencyIndex() {
        return radioPlayingFrequencyIndex;
    }

    public List<Map<String, Integer>> getRadioStationInfoList() {
        return radioStationInfoList;
    }

    public void setMsgHandler(Handler handler) {
        msgHandler = handler;
    }

    public boolean tryToConnectBluetoothSocket(String address) {
        return record("connect:" + address);
    }

    public boolean tryToSendControlCmd(short cmd) {
        return record(String.valueOf(cmd));
    }

    public boolean tryToSendControlCmd(short cmd, byte[] param) {
        return record(cmd + ":" + hex(param));
    }

    public boolean tryToSendControlCmd(short cmd, short sub, short type, byte[] param) {
        return record(cmd + "," + sub + "," + type + ":" + hex(param));
    }

    public boolean tryToSendEQControlCmd(short cmd, short sub, short type, byte[] param, byte[] frame) {
        return record(cmd + "," + sub + "," + type + ":" + hex(param) + " | " + hex(frame));
    }

    private boolean record(String line) {
        Log.i(TAG, "send " + line);
        sentCommands.add(line);
        return true;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}

/*
 * Turns numbered messages from the player into UI reactions on the handler's thread. Codes 1, 3, 4
 * and 8 show a toast when a context exists and then always finish the activity. Codes 5 and 7 only
 * show a toast. Code 2 pauses playback and asks whether to reconnect, and code 6 shows the
 * player's confirm dialog.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PlayerMessageHandler extends Handler {
    final ListeningBookPlayer player;

    PlayerMessageHandler(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (player.context != null) {
                    Toast.makeText(player.context, player.context.getString(R.string.timeout_exception), Toast.LENGTH_LONG).show();
                }
                player.finishActivity();
                break;
            case 2:
                // Marks the network as lost and pauses any current player, so playback stays
                // stopped while the dialog is open.
                player.networkConnected = false;
                if (player.mediaPlayer != null) {
                    player.mediaPlayer.pause();
                    player.mediaState = PlayerState.PAUSE;
                }
                if (player.context != null) {
                    // The dialog cannot be cancelled, and DialogKeyListener swallows one key. The
                    // user must choose resume, which restarts streaming from the current position,
                    // or cancel, which finishes the activity.
                    new AlertDialog.Builder(player.context).setMessage(player.context.getString(R.string.timeout_and_reconnect)).setPositiveButton(player.context.getString(R.string.bookstore_reserve_confirm), new ResumeClickListener(this)).setNegativeButton(player.context.getString(R.string.bookstore_reserve_cancel), new CancelClickListener2(this)).setOnKeyListener(new DialogKeyListener(this)).setCancelable(false).show();
                    break;
                }
                break;
            case 3:
                if (player.context != null) {
                    // The required free space in the message is a fixed "10M" placed between two
                    // string resources.
                    Toast.makeText(player.context, player.context.getString(R.string.no_free_space_listenbook_prev) + "10M" + player.context.getString(R.string.no_free_space_listenbook_next), Toast.LENGTH_LONG).show();
                }
                player.finishActivity();
                break;
            case 4:
                if (player.context != null) {
                    Toast.makeText(player.context, R.string.service_start_error_msg, Toast.LENGTH_SHORT).show();
                }
                player.finishActivity();
                break;
            case 5:
                if (player.context != null) {
                    Toast.makeText(player.context, R.string.service_mediaplayer_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 6:
                if (player.context != null) {
                    player.showConfirmDialog();
                    break;
                }
                break;
            case 7:
                if (player.context != null) {
                    Toast.makeText(player.context, R.string.network_unconnected, Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 8:
                if (player.context != null) {
                    Toast.makeText(player.context, R.string.network_file_error, Toast.LENGTH_SHORT).show();
                }
                player.finishActivity();
                break;
        }
        // Any other what value gets no action here, and every message then reaches the base
        // handleMessage.
        super.handleMessage(msg);
    }
}

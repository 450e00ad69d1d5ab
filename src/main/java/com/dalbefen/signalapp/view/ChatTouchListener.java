package com.dalbefen.signalapp.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the ToolView: take a photo, choose from the library, or start and stop a voice message
 */
class ChatTouchListener implements View.OnTouchListener {

    final ChatBubbleActivity activity;

    ChatTouchListener(ChatBubbleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int tool = (int) (event.getX() * ToolView.TOOLS.length / view.getWidth());
        if (tool == 0) {
            activity.openAttachmentPicker(1);
        } else if (tool == 1) {
            activity.openAttachmentPicker(2);
        } else if (ChatBubbleActivity.recording) {
            activity.stopRecording();
        } else {
            activity.startRecording();
        }
        return true;
    }
}

/*
 * Holds only the listener interface a topic picker reports through.
 */
package com.bravatro.kiwi.dialog;

/**
 * The topic picker's listener type: the chosen topic, or the picker closed.
 */
public class SelectTopicDialog {

    public interface OnTopicSelectListener {
        void onTopicSelected(String topic);

        void onDismiss();
    }
}

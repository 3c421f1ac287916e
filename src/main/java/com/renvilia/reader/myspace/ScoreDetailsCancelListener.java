/*
 * On dialog cancel, this closes the MyspaceExchangeScoreDetails screen only while its loaded flag
 * is still false.
 */
package com.renvilia.reader.myspace;

class ScoreDetailsCancelListener implements DialogCancelListener {

    final MyspaceExchangeScoreDetails activity;

    ScoreDetailsCancelListener(MyspaceExchangeScoreDetails a) {
        activity = a;
    }

    public void cancel() {
        if(!activity.loaded){
            activity.finish();
        }
    }

}

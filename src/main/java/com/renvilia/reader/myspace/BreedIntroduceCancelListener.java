/*
 * When the loading dialog is cancelled, marks the BreedInfoIntroduce screen as having a pending
 * error and no request running. It closes the screen unless retrying is set.
 */
package com.renvilia.reader.myspace;

class BreedIntroduceCancelListener implements DialogCancelListener
{
    final BreedInfoIntroduce introduce;

    BreedIntroduceCancelListener(BreedInfoIntroduce activity)
    {
        introduce = activity;
    }

    @Override
    public void cancel()
    {
        introduce.pendingError = true;
        introduce.requesting = false;
        if (!introduce.retrying)
        {
            introduce.finish();
        }
    }
}

package com.rendalia.ime.latin.setup;

/**
 * The setup steps opened from the setup and start-failed pushes: the same two steps as
 * SetupActivity, but it simply closes once both are done.
 */
public class SetupGuideActivity extends SetupActivity {

    @Override
    protected void onSetupDone() {
        finish();
    }
}

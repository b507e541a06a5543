/*
 * Shows a web detail screen by placing WebDetailsFragment, built from the launching intent's
 * extras, in the activity's content view.
 */
package com.valrolix.platform.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.valrolix.platform.R;
import com.valrolix.platform.ui.WebDetailsFragment;
import com.valrolix.platform.util.BaseActivity;

public class WebDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the earlier one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment df = WebDetailsFragment.newInstance(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_left_out, R.anim.slide_left_in);
            ft.add(android.R.id.content, df);
            ft.commit();
        }

        getSupportFragmentManager().executePendingTransactions();
    }
}

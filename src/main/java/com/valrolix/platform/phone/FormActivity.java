/*
 * Phone host screen: on first creation it builds a FormFragment from the launching intent's extras
 * and adds it over the whole content area with a slide animation.
 */
package com.valrolix.platform.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.valrolix.platform.R;
import com.valrolix.platform.ui.FormFragment;
import com.valrolix.platform.util.BaseActivity;

/**
 * 手机上 FormFragment 的宿主（同 WebDetailActivity），extras 原样交给 FormFragment.newInstance。
 */
public class FormActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState != null) return;
        Fragment df = FormFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_out, R.anim.slide_left_in);
        ft.add(android.R.id.content, df);
        ft.commit();
        // Runs the commit at once, so the fragment is attached before onCreate returns.
        getSupportFragmentManager().executePendingTransactions();
    }
}

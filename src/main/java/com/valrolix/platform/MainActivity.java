/*
 * Hosts a configurable list screen: MainListFragment is placed into R.id.main_list. When
 * UIUtils.isHoneycombTabletLand reports true, the R.id.details pane is also made visible beside
 * it.
 */
package com.valrolix.platform;

import android.os.Bundle;
import android.view.View;

import com.valrolix.platform.ui.MainListFragment;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

/**
 * 可配置列表页（MainListFragment 的宿主，LowMainActivity 的同类）。extras：pageBaseId、isSearch
 * （及 bottom_Id、LawID），由 MainListFragment 读取。横屏平板显示右侧详情区 R.id.details。
 */
public class MainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 支持库 Fragment 用代码加入（布局里的 <fragment> 会交给系统的 FragmentManager）
		if (savedInstanceState == null) {
			// This runs only on first creation. After a rotation the FragmentManager restores the
			// fragment itself, so adding it again would stack a second copy.
			getSupportFragmentManager().beginTransaction().add(R.id.main_list, new MainListFragment()).commit();
		}
		if (UIUtils.isHoneycombTabletLand(this)) {
			findViewById(R.id.details).setVisibility(View.VISIBLE);
		}
	}
}

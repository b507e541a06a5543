package com.valrolix.platform.menu.interfaces;

import com.valrolix.platform.menu.entity.MenuItem;

/**
 * 选择监听器
 */
public interface CascadingMenuViewOnSelectListener {
    //获得选中项的监听
    public void getValue(MenuItem item);
}

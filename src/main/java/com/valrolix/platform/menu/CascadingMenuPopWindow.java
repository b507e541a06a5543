/*
 * Wraps a CascadingMenuView in a full-screen PopupWindow and passes its selections on to a
 * listener set by the caller. The constructor stores the context and item list and then calls
 * init, which builds the view from the list held at that moment. An inner listener attached to the
 * view forwards each picked item to the outer listener and then dismisses the window.
 */
package com.valrolix.platform.menu;

import android.content.Context;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valrolix.platform.menu.entity.MenuItem;
import com.valrolix.platform.menu.interfaces.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * 二级级联菜单弹出窗口
 */
public class CascadingMenuPopWindow extends PopupWindow {
    private CascadingMenuView cascadingMenuView;  //二级菜单View
    private CascadingMenuViewOnSelectListener menuViewOnSelectListener;  //选中监听
    private ArrayList<MenuItem> menuItems = null;//显示item列表
    private Context context;

    public CascadingMenuPopWindow(Context context, ArrayList<MenuItem> items) {
        super(context);
        this.context = context;
        this.menuItems = items;
        init();
    }

    /**
     * 设置显示的数据
     *
     * @param menuItems
     */
    public void setMenuItems(ArrayList<MenuItem> menuItems) {
        // Only replaces the stored list; the view that is already built keeps its items until init
        // runs again.
        this.menuItems = menuItems;
    }

    /**
     * 设置选中监听
     *
     * @param menuViewOnSelectListener
     */
    public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener menuViewOnSelectListener) {
        this.menuViewOnSelectListener = menuViewOnSelectListener;
    }

    /**
     * 初始化级联菜单
     */
    public void init() {
        cascadingMenuView = new CascadingMenuView(context, menuItems);
        setContentView(cascadingMenuView);
        //设置宽高
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The inner listener reads menuViewOnSelectListener when an item is picked, so a listener
        // set after init still receives selections.
        cascadingMenuView.setCascadingMenuViewOnSelectListener(new MCascadingMenuViewOnSelectListener());
    }

    /**
     * 级联监听
     */
    class MCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {

        @Override
        public void getValue(MenuItem item) {
            // With no outer listener set, a selection is dropped and the popup also stays open.
            if (menuViewOnSelectListener != null) {
                menuViewOnSelectListener.getValue(item);
                CascadingMenuPopWindow.this.dismiss();
            }
        }
    }
}

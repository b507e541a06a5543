/*
 * Builds a list screen for one page record whose id, search flag, LawID and tab id come from the
 * hosting activity's intent. Tabs for the page are read from the local database into parallel
 * title and id arrays, and a ViewPager gets one BaseListFragment per tab, or a single one when the
 * page has no tabs. The tab strip is either equal-width fixed text views or a scrolling row,
 * chosen by title length. Tab clicks and page swipes keep the highlighted tab, the pager position
 * and UIUtils' bottom id in step. onAttach must run first, because the cast activity supplies both
 * the intent and db.
 */
package com.valrolix.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolix.platform.MainActivity;
import com.valrolix.platform.R;
import com.valrolix.platform.activity.support.PresaleSupportSubmitActivity;
import com.valrolix.platform.adapter.MyFragmentPagerAdapter;
import com.valrolix.platform.phone.FormActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;

public class MainListFragment extends Fragment {
    /**
     * Set in onAttach by a cast, so the host must be a MainActivity or attaching fails with
     * ClassCastException.
     */
    private MainActivity myActivity = null;

    private LinearLayout bottom_scroll_ll;

    private LinearLayout lLayoutRoot;

    private ViewPager mPager;

    private LinearLayout search_layout;

    /**
     * Key used by every database query here and passed to each page fragment.
     */
    private int pageBaseId;

    /**
     * Stays 0 when the intent has no LawID extra; it is only forwarded to BaseListFragment.
     */
    private int LawID;

    /**
     * Static, so the value is shared by all instances and is only overwritten when isSearch is
     * true; otherwise it keeps the last value, starting at -1, and cur_index stays 0 unless a tab
     * id equals it.
     */
    private static int bottom_Id = -1;

    /**
     * Parallel to bottom_ids: index i is the same tab, the same strip child and the same pager
     * page; both stay null when the page has no tabs.
     */
    private String[] bottom_titles = null;

    private int[] bottom_ids = null;

    private ArrayList<Fragment> fragmentsList;

    private int cur_index = 0;

    private ViewGroup root;

    private boolean isSearch;

    /**
     * Kept so initScrollTextView can inflate the scroll layout after onCreateView has returned.
     */
    private LayoutInflater inflater_l;

    @Override
    public void onAttach(Activity myActivity) {
        super.onAttach(myActivity);
        this.myActivity = (MainActivity) myActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reads the activity's intent, not fragment arguments, so every instance hosted by the
        // same activity sees the same values.
        Bundle bundle = myActivity.getIntent().getExtras();

        pageBaseId = bundle.getInt("pageBaseId");
        isSearch = bundle.getBoolean("isSearch");
        if (bundle.containsKey("LawID")) {
            LawID = bundle.getInt("LawID");
        }
        Log.e("------", "" + LawID);
        Log.e("---pageBaseId---", "" + pageBaseId);
        if (isSearch) {
            bottom_Id = bundle.getInt("bottom_Id");
        }
        root = (ViewGroup) inflater.inflate(R.layout.main_list_fragment, null);

        inflater_l = inflater;

        lLayoutRoot = (LinearLayout) root.findViewById(R.id.sliderLay);

        // Must follow the root and lLayoutRoot assignments, since tab building and pager setup
        // look views up in them.
        setBottoms();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);

        myActivity.getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");

        myActivity.getActivityHelper().setActionBarTitle(getPageTitle(), 0, true);
        // True when exactly one of the search and form buttons will be added; with neither, the
        // block further down calls the same method twice, and with both it is not called at all.
        if (getTrueOrFalse() == false && getFormData() || getTrueOrFalse() && getFormData() == false) {
            myActivity.getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
        }
        if (getTrueOrFalse()) {
            myActivity.getActivityHelper().addActionButtonCompat(R.drawable.ic_title_search, R.string.description_search, searchClickListener, true);
        }
        // 清单列表的表单提交按钮
        if (getFormData()) {
            myActivity.getActivityHelper().addActionButtonCompat(R.drawable.ic_title_add, R.string.description_search, formClickListener, true);
        }
        if (getTrueOrFalse() == false && getFormData() == false) {// 无栏无表单
            myActivity.getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
            myActivity.getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
        }
    }

    /**
     * True when the page tag ends with any of the four suffixes, e.g. a tag "abctxl" gives true; a
     * missing page row gives an empty tag and so false.
     */
    private boolean getTrueOrFalse() {// true表示有，false表示没有
        boolean b = false;
        String tag = getPageTag();
        if (tag.endsWith("txl") || tag.endsWith("cpgl") || tag.endsWith("qjgl") || tag.endsWith("wdgl")) {
            b = true;
        }
        return b;
    }

    private String getPageTag() {
        String pageBasesTag = "";
        // If several rows match, the loop keeps the last one; with none the result stays empty.
        Cursor cursor = myActivity.db.query("pagebase",  new String[] { "pagebase_tag" }, "pagebase_id = ? ", new String[] { String.valueOf(pageBaseId) }, null, null,
                null, null);
        while (cursor.moveToNext()) {
            pageBasesTag = cursor.getString(0);
        }
        cursor.close();
        return pageBasesTag;
    }

    private boolean getFormData() {// 该页面没有表单项时返回false
        boolean isForm = true;
        // Only the row count matters; the selected columns are never read.
        Cursor cursor = myActivity.db.query("formitems",  new String[] { "searchitem_label", "searchitem_name", "searchitem_type",
                "searchitem_service", "searchitem_spinner_service" }, "pagebase_id = ? ", new String[] { String.valueOf(pageBaseId) }, null, null, null, null);
        if (cursor.getCount() == 0) {
            isForm = false;
        }
        cursor.close();
        return isForm;
    }

    private String getPageTitle() {
        String pageBasesName = "";
        Cursor cursor = myActivity.db.query("pagebase", new String[] { "pagebase_name" }, "pagebase_id = ? ", new String[] { String.valueOf(pageBaseId) }, null, null, null, null);
        while (cursor.moveToNext()) {
            pageBasesName = cursor.getString(0);
        }
        cursor.close();
        return pageBasesName;
    }

    /**
     * True as soon as any list item row of the page has a title that is blank after trimming, e.g.
     * "  ".
     */
    private boolean isModule() {
        boolean is_module = false;
        Cursor cursor = myActivity.db.query("listitems", new String[] { "listitem_title" }, "pagebase_id = ? ", new String[] { String.valueOf(pageBaseId) }, null, null, null, null);
        while (cursor.moveToNext()) {
            if (cursor.getString(0).trim().equals("")) {
                is_module = true;
            }
        }
        cursor.close();
        return is_module;
    }

    private void setBottoms() {
        // The cursor count sizes both arrays before the rows are copied in query order.
        Cursor cursor = myActivity.db.query("pagelistbottom", new String[] { "bottom_name", "bottom_id" }, "pagebase_id = ? ", new String[] { String.valueOf(pageBaseId) }, null, null,
                null, null);

        if (cursor.getCount() > 0) {
            bottom_titles = new String[cursor.getCount()];
            bottom_ids = new int[cursor.getCount()];

            int index = 0;
            while (cursor.moveToNext()) {
                bottom_titles[index] = cursor.getString(0);
                bottom_ids[index] = cursor.getInt(1);
                index++;
            }
            // Must run before the strip is built and the pager is set up, so the highlighted tab
            // and the starting page agree.
            setCurIndex();

            if (isScroll(bottom_titles)) {
                initScrollTextView();
            } else {
                initTextView();
            }
            InitViewPager();
        } else {
            // No-tab branch: a single page is shown and bottom_titles stays null.
            mPager = (ViewPager) root.findViewById(R.id.vPager);
            fragmentsList = new ArrayList<Fragment>();

            Fragment fragment = BaseListFragment.newInstance(pageBaseId, isModule(), LawID);
            fragmentsList.add(fragment);

            mPager.setAdapter(new MyFragmentPagerAdapter(myActivity.getSupportFragmentManager(), fragmentsList));
            mPager.setCurrentItem(0);

            mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
        }

        cursor.close();
    }

    /**
     * Scrolling is chosen when any title is longer than 4 characters or the running total passes
     * 14. For {"ab","cdef","gh"} the totals are 2, 6 and 8, giving false; for four titles of 4, 4,
     * 4 and 3 characters the total reaches 15, giving true. An empty array gives false.
     */
    public boolean isScroll(String[] strings) {
        boolean is_scroll = false;
        int len = 0;
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].length() > 4) {
                is_scroll = true;
                break;
            }
            len += strings[i].length();
            if (len > 14) {
                is_scroll = true;
                break;
            }
        }

        return is_scroll;
    }

    /**
     * The first id equal to bottom_Id wins; with no match cur_index keeps its prior value.
     */
    public void setCurIndex() {
        for (int i = 0; i < bottom_ids.length; i++) {
            if (bottom_ids[i] == bottom_Id) {
                cur_index = i;
                break;
            }
        }
    }

    public void initTextView() {

        // One LayoutParams object is shared by all tabs; width 0 with weight 1 splits the strip
        // evenly.
        LinearLayout.LayoutParams springLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
        springLayoutParams.weight = 1;
        springLayoutParams.setMargins(8, 8, 8, 4);

        // With a single tab no views are added, so the strip stays empty.
        if (bottom_titles.length != 1) {
            for (int i = 0; i < bottom_titles.length; i++) {
                TextView titleText = new TextView(myActivity, null, R.attr.Bottom_Text_Style);

                titleText.setLayoutParams(springLayoutParams);

                titleText.setText(bottom_titles[i]);

                if (i == cur_index) {
                    titleText.setBackgroundResource(R.drawable.list_bottom_press_bg);
                }
                titleText.setPadding(8, 8, 8, 8);

                titleText.setOnClickListener(new MyOnClickListener(i, bottom_titles.length));
                titleText.setClickable(true);

                // Added at index i so that getChildAt(i) in the click and page listeners returns
                // tab i.
                lLayoutRoot.addView(titleText, i);
            }
        }
    }

    public void initScrollTextView() {

        // Tabs go into bottom_scroll_ll inside the inflated layout, not into lLayoutRoot; unlike
        // initTextView, a single tab is still shown.
        lLayoutRoot.addView(inflater_l.inflate(R.layout.bottom_scroll_view, null));

        bottom_scroll_ll = (LinearLayout) lLayoutRoot.findViewById(R.id.bottom_scroll_ll);

        LinearLayout.LayoutParams springLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);

        springLayoutParams.weight = 1;
        springLayoutParams.setMargins(8, 8, 8, 4);

        for (int i = 0; i < bottom_titles.length; i++) {
            TextView titleText = new TextView(myActivity, null, R.attr.Bottom_Text_Style);
            titleText.setLayoutParams(springLayoutParams);
            titleText.setText(bottom_titles[i]);

            if (i == cur_index) {
                titleText.setBackgroundResource(R.drawable.list_bottom_press_bg);
            }
            titleText.setPadding(8, 8, 8, 8);
            titleText.setOnClickListener(new MyOnClickListener2(i, bottom_titles.length));
            titleText.setClickable(true);
            bottom_scroll_ll.addView(titleText, i);

        }

    }

    private void InitViewPager() {

        mPager = (ViewPager) root.findViewById(R.id.vPager);

        fragmentsList = new ArrayList<Fragment>();
        for (int i = 0; i < bottom_titles.length; i++) {
            // Outside search mode, each tab id is registered as not searching in
            // UIUtils.is_Search.
            if (!isSearch) {
                UIUtils.is_Search.put(String.valueOf(bottom_ids[i]), false);
            }

            // isModule runs a fresh query for each tab, although its result depends only on
            // pageBaseId.
            Fragment fragment = BaseListFragment.newInstance(pageBaseId, bottom_ids[i], isModule(), LawID);
            fragmentsList.add(fragment);
        }

        mPager.setAdapter(new MyFragmentPagerAdapter(myActivity.getSupportFragmentManager(), fragmentsList));
        // Starts on cur_index so the page matches the tab highlighted while the strip was built.
        mPager.setCurrentItem(cur_index);

        mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
    }

    View.OnClickListener auditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
        }
    };
    View.OnClickListener formClickListener = new View.OnClickListener() {// 清单列表显示中的查看表单

        @Override
        public void onClick(View v) {
            if(UIUtils.isHoneycombTabletLand(getActivity())){
                // In tablet landscape the form replaces the details pane and goes on the back
                // stack; executePendingTransactions makes the swap happen now, not later.
                FormFragment df = FormFragment.newInstance(pageBaseId);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_out, R.anim.slide_left_in);
                ft.replace(R.id.details, df);
                ft.addToBackStack(null);
                ft.commit();
                getFragmentManager().executePendingTransactions();
            }else{
                // On other layouts the page tag picks the activity; "sqzc" opens
                // PresaleSupportSubmitActivity and any other tag opens FormActivity, both given
                // pageBaseId.
                if (getPageTag().equals("sqzc")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PresaleSupportSubmitActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageBaseId", pageBaseId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FormActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageBaseId", pageBaseId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    };
    View.OnClickListener searchClickListener = new View.OnClickListener() {// 清单表单搜索

        @Override
        public void onClick(View v) {
            // Toggles the search bar of the page shown.
            search_layout = (LinearLayout) fragmentsList.get(mPager.getCurrentItem()).getView().findViewById(R.id.search_layout);

            // The field is looked up again on each click, so it always refers to the page
            // currently shown.
            if (search_layout.getVisibility() == View.VISIBLE) {
                search_layout.setVisibility(View.GONE);
            } else {
                search_layout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Keeps the strip in line with swipes, choosing the container with the same isScroll test used
     * to build it so the child indexes match.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            int len = bottom_titles.length;
            // Updates UIUtils' bottom id with the id at the new page index.
            UIUtils.setBottom_id(bottom_ids[arg0]);
            if (isScroll(bottom_titles)) {
                for (int i = 0; i < len; i++) {
                    TextView tv = (TextView) bottom_scroll_ll.getChildAt(i);
                    if (i == arg0) {
                        tv.setBackgroundResource(R.drawable.list_bottom_press_bg);
                    } else {
                        tv.setBackgroundResource(R.drawable.list_bottom_normal_bg);
                    }
                    // Padding is set again because setting a background drawable can replace the
                    // view's padding.
                    tv.setPadding(8, 8, 8, 8);
                }
            } else {
                for (int i = 0; i < len; i++) {
                    TextView tv = (TextView) lLayoutRoot.getChildAt(i);
                    if (i == arg0) {
                        tv.setBackgroundResource(R.drawable.list_bottom_press_bg);
                    } else {
                        tv.setBackgroundResource(R.drawable.list_bottom_normal_bg);
                    }
                    tv.setPadding(8, 8, 8, 8);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Resets every tab in the scroll row, highlights the clicked one, records its id and moves the
     * pager. The id is set here as well as in onPageSelected, which the pager does not call when
     * the clicked tab is already the current page.
     */
    public class MyOnClickListener2 implements View.OnClickListener {// 处理底部的滚动栏

        private int index = 0;
        private int len = 0;

        public MyOnClickListener2(int i, int len) {
            index = i;
            this.len = len;
        }

        public void onClick(View v) {
            for (int i = 0; i < len; i++) {
                TextView tv = (TextView) bottom_scroll_ll.getChildAt(i);
                tv.setBackgroundResource(R.drawable.list_bottom_normal_bg);
                tv.setPadding(8, 8, 8, 8);
            }
            v.setBackgroundResource(R.drawable.list_bottom_press_bg);
            v.setPadding(8, 8, 8, 8);
            UIUtils.setBottom_id(bottom_ids[index]);
            mPager.setCurrentItem(index);
        }
    }

    /**
     * Same steps as MyOnClickListener2, applied to the fixed strip's children in lLayoutRoot.
     */
    public class MyOnClickListener implements View.OnClickListener {// 处理底部的固定栏

        private int index = 0;
        private int len = 0;

        public MyOnClickListener(int i, int len) {
            index = i;
            this.len = len;
        }

        public void onClick(View v) {
            for (int i = 0; i < len; i++) {
                TextView tv = (TextView) lLayoutRoot.getChildAt(i);
                tv.setBackgroundResource(R.drawable.list_bottom_normal_bg);
                tv.setPadding(8, 8, 8, 8);
            }
            v.setBackgroundResource(R.drawable.list_bottom_press_bg);
            v.setPadding(8, 8, 8, 8);
            UIUtils.setBottom_id(bottom_ids[index]);
            mPager.setCurrentItem(index);
        }
    }
}

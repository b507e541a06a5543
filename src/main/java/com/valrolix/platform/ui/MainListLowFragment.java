/*
 * Builds a list screen for one page record. It reads the page id, flag and search state from the
 * host activity's intent, then queries the activity's database for the page's bottom tabs, title,
 * tag, form items and list items. Each bottom tab becomes a BaseListLowFragment page in a
 * ViewPager. Tab titles go either into a fixed weighted row or into a scrolling bar, and taps and
 * swipes keep the highlighted tab, the pager position and UIUtils' bottom id in step. The action
 * bar gets search and add buttons depending on the page tag and on whether form rows exist.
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

import com.valrolix.platform.LowMainActivity;
import com.valrolix.platform.R;
import com.valrolix.platform.adapter.MyFragmentPagerAdapter;
import com.valrolix.platform.phone.FormActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;

public class MainListLowFragment extends Fragment {
    /**
     * Set in onAttach; every database query below goes through its db, so the fragment must be
     * attached before any view or action-bar code runs.
     */
    private LowMainActivity  myActivity = null;
    private LinearLayout 	lLayoutRoot;
    /**
     * bottom_Id is static, so it is shared by every instance. It is only overwritten
     * in search mode; otherwise it keeps its last value, starting at -1.
     */
    private String[]  bottom_titles = null;
    private int[] 	  bottom_ids = null;
    /**
     * Matched against bottom_ids in setCurIndex to pick the tab the pager opens on.
     */
    private static int 	  bottom_Id = -1;
    /**
     * Stays 0 when no bottom id matches bottom_Id, so the first tab is then shown.
     */
    private int 			  cur_index = 0;
    private int 		      flag;
    private int 			  pageBaseId;
    private ViewPager 		  mPager;
    private ArrayList<Fragment> fragmentsList;
    private boolean isSearch;
    private ViewGroup root;
    private LayoutInflater inflater_l;
    private LinearLayout bottom_scroll_ll;
    private LinearLayout search_layout;
	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a LowMainActivity.
        myActivity = (LowMainActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Parameters come from the host activity's intent extras, not from fragment arguments, so
		// every instance in the same activity reads the same values.
		Bundle bundle = myActivity.getIntent().getExtras();
		pageBaseId = bundle.getInt("pageBaseId");
		flag = bundle.getInt("Flag");
		isSearch = bundle.getBoolean("isSearch");
		Log.d("------",isSearch+"");
		if (isSearch) {
			// Only a search launch carries a tab id; otherwise the static value kept from earlier
			// stays in use.
			bottom_Id = bundle.getInt("bottom_Id");
		}
		root = (ViewGroup)inflater.inflate(R.layout.main_list_fragment, null);
		inflater_l = inflater;
		lLayoutRoot = (LinearLayout)root.findViewById(R.id.sliderLay);

        // Must run after root and lLayoutRoot are assigned, because it looks up the pager and adds
        // tab views under them.
        setBottoms();

        return root;
	}
	
	@Override
	public void onActivityCreated(Bundle icicle) {
	    super.onActivityCreated(icicle);
	
	    myActivity.getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, 
	                                                          R.string.description_home, 0, "");

	    myActivity.getActivityHelper().setActionBarTitle(getPageTitle(),0,true);

        // True when exactly one of the search button and the add button is shown.
        if(getTrueOrFalse()==false && getFormData()==true || getTrueOrFalse()==true && getFormData()==false) {
            myActivity.getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
        }

        if(getTrueOrFalse()) {
            myActivity.getActivityHelper().addActionButtonCompat(R.drawable.ic_title_search,
                    R.string.description_search, searchClickListener, true);
        }

	    if(getFormData()) {
            myActivity.getActivityHelper().addActionButtonCompat(R.drawable.ic_title_add,
                    R.string.description_search, formClickListener, true);
        }

        // Neither button is shown, so the empty-button call is made here.
        if(getTrueOrFalse()==false && getFormData()==false) {
            myActivity.getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
            myActivity.getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
        }
	 }



    /**
     * True when the page tag ends with either suffix; this decides whether the search button is
     * shown.
     */
    private boolean getTrueOrFalse() {
        String tag = getPageTag();
        if(tag.endsWith("zhbry") || tag.endsWith("yjlly") ) {
            return true;
        } else {
            return false;
        }

    }

    private String getPageTag() {
        String[] columns = new String[] { "pagebase_tag" };
        String selection = "pagebase_id = ? ";
        String[] selectionArgs = new String[]{String.valueOf(pageBaseId)};
        Cursor cursor = myActivity.db.query("pagebase", columns, selection, selectionArgs, null, null, null, null);
        String pageBasesTag = "";
        // When several rows share the id, the last one wins; with no row the tag stays "", which
        // makes getTrueOrFalse false.
        while (cursor.moveToNext()) {
            pageBasesTag  = cursor.getString(0);
        }
        cursor.close();
        return  pageBasesTag;
    }

    View.OnClickListener formClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // On a landscape Honeycomb tablet the form replaces the details pane in place;
            // executePendingTransactions applies the change at once instead of on a later pass.
            if (UIUtils.isHoneycombTabletLand( getActivity())) {
                FormFragment df = FormFragment.newInstance(pageBaseId);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_out, R.anim.slide_left_in);

                ft.replace(R.id.details, df);
                ft.addToBackStack(null);
                ft.commit();
                getFragmentManager().executePendingTransactions();
            } else {
                // Uses an exact match here, unlike the suffix checks in getTrueOrFalse; a page
                // tagged exactly "qjgl" opens no form on phones.
                if(getPageTag().equals("qjgl")==false){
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

    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the view through BaseListLowFragment's static base_list, so a list fragment
            // must have set it before the button is tapped.
            search_layout = (LinearLayout)BaseListLowFragment.base_list.findViewById(R.id.search_layout);
            if (search_layout.getVisibility() == View.VISIBLE) {
                search_layout.setVisibility(View.GONE);
            } else {
                search_layout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * True when at least one formitems row exists for this page; the columns fetched are never
     * read, only the row count.
     */
    private boolean getFormData() {
        String[] columns = new String[] { "searchitem_label","searchitem_name","searchitem_type",
                "searchitem_service","searchitem_spinner_service"};
        String selection = "pagebase_id = ? ";
        String[] selectionArgs = new String[]{String.valueOf(pageBaseId)};
        Cursor cursor = myActivity.db.query("formitems", columns, selection, selectionArgs, null, null, null, null);
        boolean isForm = true;
        if (cursor.getCount() == 0) {
            isForm = false;
        }
        cursor.close();
        return  isForm;
    }

	 private String getPageTitle(){
		    String[] columns = new String[] { "pagebase_name" };
            String selection = "pagebase_id = ? ";
            String[] selectionArgs = new String[]{String.valueOf(pageBaseId)};
		    Cursor cursor = myActivity.db.query("pagebase", columns, selection,selectionArgs, null, null, null, null);
		    String pageBasesName = "";
           while (cursor.moveToNext()) {
                pageBasesName = cursor.getString(0);
            }
		   cursor.close();
		   return pageBasesName;	    
	 }
	 
	 private boolean isModule(){
		    String[] columns = new String[] { "listitem_title" };
            String selection = "pagebase_id = ? ";
            String[] selectionArgs = new String[]{String.valueOf(pageBaseId)};
		    Cursor cursor = myActivity.db.query("listitems", columns, selection,selectionArgs, null, null, null, null);
		    boolean is_module = false;
           // True if any list item title for the page is blank after trimming; the result is
           // passed on to every BaseListLowFragment.
           while (cursor.moveToNext()) {
                if(cursor.getString(0).trim().equals("")){
                	 is_module = true;
                }
            }
		   cursor.close();
		   return is_module;	    
	 }
	 
	 
	 
	 private void setBottoms(){
		    String[] columns = new String[] { "bottom_name","bottom_id" };
            String selection = "pagebase_id = ? ";
            String[] selectionArgs = new String[]{String.valueOf(pageBaseId)};
		    Cursor cursor = myActivity.db.query("pagelistbottom", columns, selection,selectionArgs, null, null, null, null);
		    // With no bottom rows the page gets a single untabbed list fragment and no tab views.
		    if(cursor.getCount()>0){
          	    int i = 0;
          	    bottom_titles = new String[cursor.getCount()];
          	    bottom_ids = new int[cursor.getCount()];
                // Titles and ids are filled in cursor order, so index i refers to the same tab in
                // both arrays, in the pager and in the tab views.
                while (cursor.moveToNext()) {
            	    bottom_titles[i] = cursor.getString(0);
            	    bottom_ids[i] = cursor.getInt(1);
            	    i++;
                }
                
                // cur_index must be known before the tab views are built so the matching tab
                // starts highlighted.
                setCurIndex();
                if(isScroll(bottom_titles)){
                    initScrollTextView();
                }else {
                    initTextView();
                }
                InitViewPager();                
		    }else{
			    	mPager = (ViewPager) root.findViewById(R.id.vPager);
			    	fragmentsList = new ArrayList<Fragment>();	    	

            	    Fragment fragment = BaseListLowFragment.newInstance(pageBaseId,isModule(),flag);
            	    fragmentsList.add(fragment);

         
            	    mPager.setAdapter(new MyFragmentPagerAdapter(myActivity.getSupportFragmentManager(), fragmentsList));
            	    mPager.setCurrentItem(0);  
            	    mPager.setOnPageChangeListener(new MyOnPageChangeListener());	
		    }
		   cursor.close();
	 }


    // Titles that are too long for a fixed row of tabs go into a scrolling bar.
    public boolean isScroll(String[] strings) {
        // Example: titles of 2, 3 and 4 characters give running totals 2, 5, 9, so no scrolling;
        // four 4-character titles reach 16 on the fourth, which is over 14, so they scroll; any
        // single title longer than 4 characters scrolls at once.
        boolean is_scroll = false;
        int len = 0;
        for(int i = 0;i<strings.length;i++) {
            if(strings[i].length()>4){
                is_scroll = true;
                break;
            }
            len += strings[i].length();
            if(len > 14){
                is_scroll = true;
                break;
            }
        }
        return is_scroll;
    }

    public void setCurIndex() {
   	 // Stops at the first match; if none matches, cur_index keeps its previous value.
   	 for(int i = 0;i<bottom_ids.length;i++){
    		 if(bottom_ids[i] == bottom_Id){
    			 cur_index = i;
    			 break;
    		 }
    	 }	 
    }

	 public void initTextView(){
		// One params object is shared by all tabs; weight 1 with zero width splits the row evenly.
		LinearLayout.LayoutParams springLayoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
		springLayoutParams.weight = 1;  
		springLayoutParams.setMargins(8, 8, 8, 4);
		// A single tab gets no tab view, only its pager page.
		if(bottom_titles.length != 1){
		   for(int i = 0;i<bottom_titles.length;i++){
		      TextView titleText = new TextView(myActivity,null,R.attr.Bottom_Text_Style);
		      titleText.setLayoutParams(springLayoutParams);
		      titleText.setText(bottom_titles[i]);
		      if(i==cur_index){
			     titleText.setBackgroundResource(R.drawable.list_bottom_press_bg);	
		      }
		      // Padding is set after the background because setting a background resource can
		      // replace the view's padding.
		      titleText.setPadding(8,8,8,8);  
		      titleText.setOnClickListener(new MyOnClickListener(i,bottom_titles.length));  
		      titleText.setClickable(true);
		      // Adding at index i keeps child i equal to tab i, which the click and page-change
		      // listeners rely on.
		      lLayoutRoot.addView(titleText, i);
		   }
		}
	 }


    public void initScrollTextView(){
        // The scroll bar is added under lLayoutRoot, and the tabs are then placed in its inner
        // bottom_scroll_ll rather than in lLayoutRoot.
        lLayoutRoot.addView(inflater_l.inflate(R.layout.bottom_scroll_view, null));
        bottom_scroll_ll = (LinearLayout)lLayoutRoot.findViewById(R.id.bottom_scroll_ll);
        LinearLayout.LayoutParams springLayoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        springLayoutParams.weight = 1;
        springLayoutParams.setMargins(8, 8, 8, 4);
        for(int i = 0;i<bottom_titles.length;i++){
            TextView titleText = new TextView(myActivity,null,R.attr.Bottom_Text_Style);
            titleText.setLayoutParams(springLayoutParams);
            titleText.setText(bottom_titles[i]);
            if(i==cur_index){
                titleText.setBackgroundResource(R.drawable.list_bottom_press_bg);
            }
            titleText.setPadding(8,8,8,8);
            titleText.setOnClickListener(new MyOnClickListener2(i,bottom_titles.length));
            titleText.setClickable(true);
            bottom_scroll_ll.addView(titleText, i);
        }
    }

	 private void InitViewPager() {
	    	mPager = (ViewPager) root.findViewById(R.id.vPager);
	    	fragmentsList = new ArrayList<Fragment>();
         for(int i = 0;i<bottom_titles.length;i++){
              // Outside search mode, each tab's search state in UIUtils.is_Search is reset to
              // false, keyed by the tab id as a string.
              if(isSearch==false) {
                  UIUtils.is_Search.put(String.valueOf(bottom_ids[i]), false);
              }
         	 // isModule runs one database query per tab.
         	 Fragment fragment = BaseListLowFragment.newInstance(pageBaseId,bottom_ids[i],isModule(),flag);
         	 fragmentsList.add(fragment);
         }

         mPager.setAdapter(new MyFragmentPagerAdapter(myActivity.getSupportFragmentManager(), fragmentsList));
         // Opens on the tab chosen by setCurIndex.
         mPager.setCurrentItem(cur_index);        
         mPager.setOnPageChangeListener(new MyOnPageChangeListener());	
	 }

     /**
      * Keeps the tab highlight and UIUtils' bottom id in step when the user swipes pages.
      */
     public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageSelected(int position) {
            int len = bottom_titles.length;
            UIUtils.setBottom_id(bottom_ids[position]);
            // isScroll is re-evaluated on the same titles to find which container, the scroll bar
            // or the fixed row, holds the tab views.
            if (isScroll(bottom_titles)) {
                for(int i = 0;i<len;i++) {
                    TextView tv = (TextView) bottom_scroll_ll.getChildAt(i);
                    if (i == position) {
                        tv.setBackgroundResource(R.drawable.list_bottom_press_bg);
                    } else {
                        tv.setBackgroundResource(R.drawable.list_bottom_normal_bg);
                    }
                    tv.setPadding(8, 8, 8, 8);
                }
            } else {
                for (int i = 0; i < len; i++) {
                    TextView tv = (TextView) lLayoutRoot.getChildAt(i);
                    if (i == position) {
                        tv.setBackgroundResource(R.drawable.list_bottom_press_bg);
                    } else {
                        tv.setBackgroundResource(R.drawable.list_bottom_normal_bg);
                    }
                    tv.setPadding(8, 8, 8, 8);
                }
            }
        }
		@Override
		public void onPageScrollStateChanged(int position) {}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
     }

    /**
     * Tab tap handler for the scrolling bar: clears every tab in bottom_scroll_ll, highlights the
     * tapped one, records its bottom id and moves the pager to it.
     */
    public class MyOnClickListener2 implements View.OnClickListener {
        private int index=0;
        private int len = 0;
        public MyOnClickListener2(int i,int len){
            index=i;
            this.len = len;
        }
        @Override
        public void onClick(View v) {
            for(int i = 0;i<len;i++){
                TextView tv = (TextView)bottom_scroll_ll.getChildAt(i);
                tv.setBackgroundResource(R.drawable.list_bottom_normal_bg);
                tv.setPadding(8,8,8,8);
            }
            v.setBackgroundResource(R.drawable.list_bottom_press_bg);
            v.setPadding(8,8,8,8);
            UIUtils.setBottom_id(bottom_ids[index]);
            mPager.setCurrentItem(index);
        }
    }


	 /**
	  * Same as MyOnClickListener2 but for tabs placed directly in lLayoutRoot.
	  */
	 public class MyOnClickListener implements View.OnClickListener {
		 private int index=0;
		 private int len = 0;
		 public MyOnClickListener(int i,int len){
			   index=i;
			   this.len = len;
		 }
		 @Override
		 public void onClick(View v) {
			 for(int i = 0;i<len;i++){
			    TextView tv = (TextView)lLayoutRoot.getChildAt(i);
			    tv.setBackgroundResource(R.drawable.list_bottom_normal_bg);
			    tv.setPadding(8,8,8,8);
			 }
			 v.setBackgroundResource(R.drawable.list_bottom_press_bg);	
			 v.setPadding(8,8,8,8);  
             UIUtils.setBottom_id(bottom_ids[index]);
             mPager.setCurrentItem(index);
		 }
	 }

}

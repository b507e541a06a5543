/*
 * Shows one web page inside a fragment: the page list comes as a JSON array string, and the entry
 * picked by a 1-based index supplies the "Url" that the WebView loads. Values go in through the
 * fragment arguments built by newInstance, are read back in onCreate, and are used in onCreateView
 * once the WebView exists. Load progress is forwarded to the host window's progress feature, load
 * errors show a toast, and the action-bar title is read from the page record in the host's
 * database.
 */
package com.valrolix.platform.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valrolix.platform.R;
import com.valrolix.platform.util.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebDetailsFragment extends Fragment {
    /**
     * Per-instance values, also kept in the fragment arguments so they survive recreation.
     */
    private String jsonData = null;
    private int mIndex = 0;
    private int pageBaseId = 0;
    private BaseActivity  myActivity = null;
    private WebView detail_web;

	public static WebDetailsFragment newInstance(int index,int pageBaseId,String jsondata) {
		WebDetailsFragment df = new WebDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("pageBaseId", pageBaseId);
        args.putString("jsondata", jsondata);
        df.setArguments(args);
       return df;
	}
	
	/**
	 * Rebuilds a fragment from a bundle that uses the same keys that newInstance writes; a missing
	 * index becomes 0.
	 */
	public static WebDetailsFragment newInstance(Bundle bundle) {
		int index = bundle.getInt("index", 0);
	    int pBaseId = bundle.getInt("pageBaseId");
	    String jsondata = bundle.getString("jsondata");
		return WebDetailsFragment.newInstance(index,pBaseId,jsondata);
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a BaseActivity, which supplies db
        // and the action-bar helper.
        myActivity = (BaseActivity) activity;
    }
    
    public int getShownIndex() {
        return mIndex;
    }
    
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Bundle args = getArguments();
		if (args != null) {
			mIndex = args.getInt("index", 0);
			pageBaseId = args.getInt("pageBaseId");
			jsonData = args.getString("jsondata");
		}
		// Android only accepts a window feature request before the activity's content view is set,
		// so this depends on when the fragment is created.
		myActivity.getWindow().requestFeature(Window.FEATURE_PROGRESS);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.web_detail_fragment, container, false);
        detail_web = (WebView)v.findViewById(R.id.detail_web);
        // JavaScript is on so scripted pages work inside the detail view.
        detail_web.getSettings().setJavaScriptEnabled(true);
        detail_web.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
             	   myActivity.setProgress(progress * 1000);
                }
        });
        detail_web.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(myActivity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                    }
        });
      // Runs after detail_web is assigned; otherwise setLoadURL would have no view to load into.
      setLoadURL(getJsonObject(jsonData));
      return v;
     }

     
    public JSONObject getJsonObject(String JsonData){
 	  JSONObject jsonobject = null;
 	  try {
 		   JSONArray jsonArray = new JSONArray(JsonData);
 		   // The index is 1-based: index 1 reads element 0. Index 0 asks for element -1, which
 		   // raises JSONException, so null is returned.
 		   jsonobject = jsonArray.getJSONObject(mIndex - 1);
 	  } catch (JSONException e) {
 		   e.printStackTrace();
 	  }
 	  return jsonobject;
    }
    
    
    public void setLoadURL(JSONObject jsonobj){
   	 // A null object (bad JSON or an index out of range) leaves the WebView blank.
   	 if (jsonobj == null) {
   		 return;
   	 }
   	 try {
   		    // A missing "Url" key throws JSONException, which is logged, and nothing is loaded.
   		    detail_web.loadUrl(jsonobj.getString("Url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    
 	@Override
 	public void onActivityCreated(Bundle icicle) {
 	    super.onActivityCreated(icicle);
 	    myActivity.getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, 
 	                                                          R.string.description_home, 0, "");
 	    myActivity.getActivityHelper().setActionBarTitle(getPageTitle(),0,true);
 	}

 	 private String getPageTitle(){
		    String[] columns = new String[] { "pagebase_name" };
            String selection = "pagebase_id = ? ";
            String[] selectionArgs = new String[]{String.valueOf(pageBaseId)};
		    Cursor cursor = myActivity.db.query("pagebase", columns,
                                                 selection,selectionArgs, null, null, null, null);
		    String pageBasesName = "";
            // The last matching row wins; with no row the title is "".
            while (cursor.moveToNext()) {
                 pageBasesName = cursor.getString(0);
            }
		    cursor.close();
		    return pageBasesName;	    
	 }

}

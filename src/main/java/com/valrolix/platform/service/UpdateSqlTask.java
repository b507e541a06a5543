/*
 * Seeds the local database from the bundled asset data.json. doInBackground reads the file as
 * UTF-8 text, and updateDatabase first calls the helper's update on act.db and then inserts rows
 * for each object in the top-level main array. Each object yields one pagebase row. Its new id is
 * read back and used as the parent key for that object's paging, bottom-list, article, list,
 * table, search and form rows. The activity's helper and db are used from the background thread.
 */
package com.valrolix.platform.service;

import android.database.Cursor;
import android.os.AsyncTask;

import com.valrolix.platform.util.BaseActivity;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 用assets中的Json文件更新数据库
 */
public class UpdateSqlTask extends AsyncTask<String, Integer, Void>{

	public static final String ENCODING ="UTF-8";
	private static final String FILE_NAME = "data.json";
	private BaseActivity act;
	public UpdateSqlTask(BaseActivity act)
	{
		this.act=act;
	}
	
	/**
	 * Returns the whole asset as a string, or an empty string if opening or reading throws; the
	 * buffer is sized by available() and filled by a single read call.
	 */
	public String getFromAssets(String fileName)
	{
		String result = "";
		try
		{
			InputStream in=act.getResources().getAssets().open(fileName);
			int lenght = in.available();
			byte[] buffer=new byte[lenght];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, ENCODING);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * An empty or malformed string makes the JSONObject constructor throw, so only the helper
	 * update runs. A later JSONException, such as a missing required key, ends the loop and skips
	 * the remaining entries; the error is only printed.
	 */
	public void updateDatabase(String data)
	{
		//更新数据库
		act.helper.update(act.db);
		try {
			JSONObject jsonObject2=new JSONObject(data);
			JSONArray jsonArray = jsonObject2.getJSONArray("main");
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject object=jsonArray.getJSONObject(i);
				//pagebase
				String base_name=object.getString("base_name");
				String base_service=object.getString("service");
				String base_tag=object.getString("tag");
				String sqlString="insert into pagebase "
						+ "(pagebase_name , pagebase_tag , pagebase_service ) "
						+ "values( '" 
						+ base_name + "'," 
						+ "'" +base_tag +"',"
						+ "'" +base_service + " ')";
				act.db.execSQL(sqlString);
				//pagebase_id
				Cursor cursor= act.db.query("pagebase",new String[]{"pagebase_id"},null, null, null, null,null,null);
				if(cursor.moveToLast())
				{
					int pagebase_id=cursor.getInt(0);
					
					//pagelistbottom
					JSONArray bottom_list =object.getJSONArray("bottom_list");
					
					//pagebean
					JSONArray pagebean = object.getJSONArray("pagebean");
					// The same six paging values are written once per bottom entry and once more
					// for the page itself, so pagebean must hold at least six ints.
					int page_count=pagebean.getInt(0);
					int list_count=pagebean.getInt(1);
					int current_page_no=pagebean.getInt(2);
					int pre_page_no=pagebean.getInt(3);
					int next_page_no=pagebean.getInt(4);
					int page_size=pagebean.getInt(5);

					//pagebean方法一：有bottom_id
					if(bottom_list.length()>0)
					{
						// bottom_list holds four strings: names and values are '|'-separated and
						// paired by position, while tag and service are shared by every row.
						String bottom_names=bottom_list.getString(0);
						String bottom_tag=bottom_list.getString(1);
						String bottom_values=bottom_list.getString(2);
						String bottom_service=bottom_list.getString(3);
						// For names "A|B" and values "1|2", this loop writes two pagelistbottom
						// rows, each followed by a pagebean row tied to its bottom_id. A values
						// string with fewer parts than names throws
						// ArrayIndexOutOfBoundsException, which propagates out of the task because
						// only JSONException is caught.
						for(int z=0;z<bottom_names.split("\\|").length;z++)
						{
							String bottom_name=bottom_names.split("\\|")[z];
							String bottom_value=bottom_values.split("\\|")[z];
							//pagelistbottom
							sqlString="insert into pagelistbottom "
									+ "(bottom_name , bottom_tag , bottom_value , bottom_service , pagebase_id ) "
									+ "values( '" 
									+ bottom_name + "'," 
									+"'" + bottom_tag + "',"
									+"'" + bottom_value + "',"
									+"'" +bottom_service +"',"
									+pagebase_id +")";
							act.db.execSQL(sqlString);
							//bottom_id
							int bottom_id=0;
							// As with pagebase, the newest bottom_id is read from the last row of
							// the whole pagelistbottom table.
							Cursor c= act.db.query("pagelistbottom",new String[]{"bottom_id"},null, null, null, null,null,null);
							if(c.moveToLast())
							{
								bottom_id=c.getInt(0);
								//相应的pagebean
								sqlString="insert into pagebean "
										+ "(page_count , list_count , current_page_no , pre_page_no , next_page_no , page_size , bottom_id ) "
										+ "values( " + page_count+","
										+ list_count +","
										+ current_page_no + ","
										+ pre_page_no + ","
										+ next_page_no + ","
										+ page_size + ","
										+ bottom_id+ ")";
								act.db.execSQL(sqlString);
							}
							c.close();
						}
					}
					
					
					//pagebean方法二：有pagebaseId
					sqlString="insert into pagebean "
							+ "(page_count , list_count , current_page_no , pre_page_no , next_page_no , page_size , pagebase_id ) "
							+ "values( " + page_count+","
							+ list_count +","
							+ current_page_no + ","
							+ pre_page_no + ","
							+ next_page_no + ","
							+ page_size + ","
							+ pagebase_id + ")";
					// This second pagebean row is written even when bottom_list is empty, so every
					// page gets one row keyed by pagebase_id.
					act.db.execSQL(sqlString);
					
					//article_details
					JSONArray article_details = object.getJSONArray("article_details");
					// An empty detail array skips its table; otherwise its leading elements are
					// read by position and written as one row.
					if(article_details.length()>0)
					{
						String article_titles =article_details.getString(0);
						String article_times =article_details.getString(1);
						String article_content =article_details.getString(2);
						String article_service =article_details.getString(3);
						String article_params =article_details.getString(4);
						sqlString="insert into articledetails "
								+ "( article_name , article_time , article_content , article_service , article_params , pagebase_id) "
								+ "values( '"+ article_titles +"','" 
								+ article_times +"','" 
								+ article_content +"','" 
								+ article_service +"','" 
								+ article_params +"',"
								+ pagebase_id +")";
						act.db.execSQL(sqlString);	
					}
					
					
					//list_item
					JSONArray list_item =object.getJSONArray("list_item");
					if(list_item.length()>0)
					{
						String list_image =list_item.getString(0);
						String list_titles =list_item.getString(1);
						String list_lables= list_item.getString(2);
						String list_times =list_item.getString(3);
						sqlString="insert into listitems "
								+ "( listitem_image , listitem_title , listitem_lable , listitem_time , pagebase_id) "
								+ "values( '"+ list_image +"','" 
								+ list_titles +"','" 
								+ list_lables +"','" 
								+ list_times +"',"
								+ pagebase_id +")";
						act.db.execSQL(sqlString);
					}
					
					//table_details
					JSONArray table_details =object.getJSONArray("table_details");
					if(table_details.length()>0)
					{
						String table_labels =table_details.getString(0);
						String table_names =table_details.getString(1);
						String table_types =table_details.getString(2);
						String table_service =table_details.getString(3);
						String table_params =table_details.getString(4);
						sqlString="insert into tabledetails "
								+ "( table_label , table_name  , table_type , table_service , article_params , pagebase_id) "
								+ "values( '"+ table_labels +"','" 
								+ table_names +"','" 
								+ table_types +"','" 
								+ table_service +"','" 
								+ table_params +"',"
								+ pagebase_id +")";
						act.db.execSQL(sqlString);
					}
					
					// search_items
					JSONArray search_items =object.getJSONArray("search_items");
					if(search_items.length()>0)
					{
						String search_labels =search_items.getString(0);
						String search_names =search_items.getString(1);
						String search_types= search_items.getString(2);
						String search_service =search_items.getString(3);
						sqlString="insert into searchitems "
								+ "( searchitem_label , searchitem_name , searchitem_type , searchitem_service , pagebase_id) "
								+ "values( '"+ search_labels +"','" 
								+ search_names +"','" 
								+ search_types +"','" 
								+ search_service +"'," 
								+ pagebase_id +")";
						act.db.execSQL(sqlString);
					}
					
					// form_items
					JSONArray form_items =object.getJSONArray("form_items");
					if(form_items.length()>0)
					{
						String form_labels =form_items.getString(0);
						String form_names =form_items.getString(1);
						String form_types =form_items.getString(2);
						String form_service =form_items.getString(3);
						// Index 5 feeds the spinner service column and index 4 is not read, so
						// form_items needs at least six elements.
						String form_spinner_service =form_items.getString(5);
						sqlString="insert into formitems "
								+ "( searchitem_label , searchitem_name , searchitem_type , searchitem_spinner_service , searchitem_service ,pagebase_id  ) "
								+ "values( '"+ form_labels +"','" 
								+ form_names +"','" 
								+ form_types +"'," 
								+ "'" + form_spinner_service +"'," 
								+ "'" + form_service +"'," 
								+ pagebase_id +")";
						act.db.execSQL(sqlString);
					}
				}
				// Closed after all child rows are written, whether or not a pagebase id was found.
				cursor.close();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// Both steps run on the background thread, and nothing is reported back: the task returns
		// null and overrides no progress or completion callbacks.
		String data = getFromAssets(FILE_NAME);
		updateDatabase(data);
		return null;
	}

}

/*
 * Phone directory built from the local database. Menu rows whose parentid is 13 become groups, and
 * each group's children come from ConveniencePhone rows whose MenuID equals that menu's ID. Each
 * child shows a company name and a phone number. The group and child lists are filled in the same
 * cursor loop and handed to a SimpleExpandableListAdapter, which matches them by index.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.utils.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ServiceConvenientPhone extends Activity {
	private ExpandableListView expandableListView;
	private DBHelper dbHelper ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.service_convenientphone_listview);
		initView();	
	}
	private void initView() {
		dbHelper=new DBHelper(getApplicationContext());
		expandableListView = (ExpandableListView) findViewById(R.id.convenient_listview);
		findViewById(R.id.iv_service_convenient_back).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
				onBackPressed();
			}
		});
		
		
		// "13" is bound as a selection argument rather than concatenated into the SQL.
		Cursor curMenu = dbHelper.Query("select * from Menu where parentid = ? ",new String[]{"13"});
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();		
		List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>(); 
		while (curMenu.moveToNext()) {
			Map<String, String> group = new HashMap<String, String>();
			group.put("group",curMenu.getString(curMenu.getColumnIndex("Title")));
			groups.add(group);
//得到child的数据
			 Cursor curConveniencePhone = dbHelper.Query("select * from ConveniencePhone where MenuID = ? ",
					 new String[]{curMenu.getString(curMenu.getColumnIndex("ID"))});
			 // One inner query runs per group, keyed by the current menu row's ID column; a menu
			 // with no phones still yields an empty child list.
			 List<Map<String, String>> child1 = new ArrayList<Map<String, String>>();
			 while (curConveniencePhone.moveToNext()) {
				 Map<String, String> child1Data = new HashMap<String, String>();
				 child1Data.put("child", curConveniencePhone.getString(curConveniencePhone.getColumnIndex("CompanyName")));
				 // The keys "child" and "childPhoneNo" must match the child from-array given to
				 // the adapter, or those text views show empty text.
				 child1Data.put("childPhoneNo", curConveniencePhone.getString(curConveniencePhone.getColumnIndex("PhoneNo")));
				 child1.add(child1Data);
			}
			 // Each inner cursor is closed before the next group is read, so at most one child
			 // cursor is open alongside the menu cursor.
			 curConveniencePhone.close();
			 // 每个组都要有对应的子项列表，保持与groups下标一致
			 childs.add(child1);
		}	
		curMenu.close();
		
		List<Map<String, String>> child1 = new ArrayList<Map<String, String>>();
		Map<String, String> child1Data1 = new HashMap<String, String>();
		child1Data1.put("child", "child1Data1");
		child1.add(child1Data1);
		Map<String, String> child1Data2 = new HashMap<String, String>();
		child1Data2.put("child", "child1Data2");
		child1.add(child1Data2);
	
		SimpleExpandableListAdapter sela = new SimpleExpandableListAdapter(
				this, // 用于提供关联的数据的作用域上下文。
				groups, //与组关联的映射列表。每个列表条目（项）是类型为映射的一组映射的数据。
				R.layout.service_convenientphone_group, //用于创建组视图的布局文件的标识符。
				new String[] { "group" }, //应该用于提供在组图视中显示的内容的映射中的密钥。
				new int[] { R.id.groupTo }, //要在所需的组图视中显示的组图视的ID。
				childs, //关联子谷值的映射列表。第一个级别的列表取在第二个表数据中的索引相匹配。
						//每个表条目都映射子名称。
				R.layout.service_convenientphone_child, //用于创建子图视的布局文件的标识符。
				new String[] { "child","childPhoneNo" }, //应该用于提供孩子图视中的内容的映射中的重要组?
				new int[] { R.id.childTo,R.id.childToPhoneNo } //要在所需的子图视中显示的子图视的ID。
				
				);

		expandableListView.setAdapter(sela);
		
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
}

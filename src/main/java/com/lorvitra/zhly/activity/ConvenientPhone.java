/*
 * Builds a two-level list of service phone numbers from the local database. Each Menu row with a
 * parentid of "13" becomes a group titled by its Title. A second query collects the
 * ConveniencePhone rows carrying that menu's ID, and their company names and phone numbers become
 * the group's children. Views are looked up in onActivityCreated, after onCreateView has inflated
 * the layout.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.utils.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 便民电话
 * 
 * 从数据库中读取便民电话
 * 
 */

@SuppressLint("NewApi")
public class ConvenientPhone extends Fragment {
	private DBHelper dbHelper;
	// 声明ExpandableListView对象
	private ExpandableListView expandableListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.service_convenientphone_listview,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		dbHelper = new DBHelper(getActivity().getApplicationContext());
		
		// The list is found through the activity's view tree, while the back button is found in
		// the fragment's own view.
		expandableListView = (ExpandableListView) getActivity().findViewById(R.id.convenient_listview);//获取ExpandableListView对象
		
		getView().findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the whole host activity, not only this fragment.
				getActivity().finish();
			}
		});

		// 创建第一级列表：
		Cursor curMenu = dbHelper.Query("select * from Menu where parentid = ? ", new String[] { "13" });
		// 创建用以装载每一组item组件所需要的属性的List
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		// 创建用以装载所有组（包括组名和所有的组内详细内容）的列表：
		List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();

		// 将第一级列表中的列项通过循环放进该数组的所有元素中
		while (curMenu.moveToNext()) {
			// 创建用以装载每一组item组件所需要的属性的Map
			Map<String, String> group = new HashMap<String, String>();
			// 将该组的组名添加到Map中
			group.put("group", curMenu.getString(curMenu.getColumnIndex("Title")));
			groups.add(group);
			
			// One query runs per group, using the ID column of the current Menu row.
			Cursor curConveniencePhone = dbHelper.Query("select * from ConveniencePhone where MenuID = ? ", new String[] { curMenu.getString(curMenu.getColumnIndex("ID")) });
			
			// 创建用以装载每一组item组件所需要的每个item组件的属性的List:
			List<Map<String, String>> child = new ArrayList<Map<String, String>>();
			// 将该组中的所有的item组件通过循环放进该数组的所有元素中
			while (curConveniencePhone.moveToNext()) {
				// 建立ConveniencePhone相关信息
				Map<String, String> child1 = new HashMap<String, String>();
				// The keys "child" and "childPhoneNo" match the adapter's child from-keys, which
				// bind them to childTo and childToPhoneNo.
				child1.put("child",	curConveniencePhone.getString(curConveniencePhone.getColumnIndex("CompanyName")));
				child1.put("childPhoneNo",curConveniencePhone.getString(curConveniencePhone.getColumnIndex("PhoneNo")));
				child.add(child1);
			}
			// Each inner cursor is closed before the next group is read.
			curConveniencePhone.close();
			// Every group gets its child list, also an empty one: the adapter pairs the two lists by
			// index.
			childs.add(child);
		}
		curMenu.close();

		List<Map<String, String>> child = new ArrayList<Map<String, String>>();
		// 建立第一组的第一个item项目
		Map<String, String> child1 = new HashMap<String, String>();
		child1.put("child", "child1Data1");
		child.add(child1);
		// 建立第一组的第二个item项目
		Map<String, String> child2Data2 = new HashMap<String, String>();
		child2Data2.put("child", "child1Data2");
		child.add(child2Data2);
		// 创建出ExpandableListAdapter对象，传入First-level列表，Second-Level列表，等
		SimpleExpandableListAdapter sela = new SimpleExpandableListAdapter(
		// 参数1，应用了本片段的Activity
				getActivity(),
				// 参数2，用来传入装有每个组名的Map的List
				groups,
				// 参数3，用来传入一个在xml中定义的效果文件，该文件用来对组名和组内容的显示效果进行控制
				R.layout.service_convenientphone_group,
				// 参数4，可以从该key中取得每个group的数据
				new String[] { "group" },
				// 参数5，一个int[]类型的数组，将可以从group中取得数据的key用该数组界定
				new int[] { R.id.groupTo },
				// 参数6，用来传入装有每个组的详细内容的列表
				childs,
				// 参数7，作用跟参数3相同，类似于效果文件的控制部分
				R.layout.service_convenientphone_child,
				// 参数8，可以从该key中取得每个child的数据
				new String[] { "child", "childPhoneNo" },
				// 参数9，取得数据的key用该数组界定
				new int[] { R.id.childTo, R.id.childToPhoneNo });

		// groups and childs are matched by index, so the n-th group shows the n-th child list.
		expandableListView.setAdapter(sela);
	}

}

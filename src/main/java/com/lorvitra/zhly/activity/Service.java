/*
 * Fragment listing service entries, where each row opens either an in-app web page or a native
 * phone directory. Listeners are bound in onActivityCreated, when the view returned from
 * onCreateView is available through getView. Web rows all go through PublicWebView, which receives
 * a Bundle with "url" and "title" keys.
 */
package com.lorvitra.zhly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.utils.CommonUtil;

public class Service extends Fragment implements View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,Bundle bundle) {		
		
		// Passing false leaves it to the fragment framework to add the inflated view to the
		// container.
		return inflater.inflate(R.layout.service, viewGroup,false);
	}
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// 保持屏幕常亮
		this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getView().findViewById(R.id.servoce_rl_xingmei).setOnClickListener(this);	
		getView().findViewById(R.id.servoce_rl_canyin).setOnClickListener(this);	
		getView().findViewById(R.id.servoce_rl_yazhi).setOnClickListener(this);
		getView().findViewById(R.id.servoce_rl_bianming).setOnClickListener(this);
		// The title bar registers too, but onClick has no case for its id, so its clicks fall
		// through the switch with no effect.
		getView().findViewById(R.id.title_bar_layout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.servoce_rl_xingmei:
				intent =new Intent(getActivity(), PublicWebView.class); //星美
				//创建Bundle对象
				Bundle b = new Bundle();
                //装入数据
                b.putString("url", "http://www.partner-site.example");
                b.putString("title", "星美生活");
                //装入Intent
                intent.putExtras(b);
				startActivity(intent);
				break;
				
			case R.id.servoce_rl_canyin:  //点餐服务
				Intent canyini =new Intent(getActivity(), PublicWebView.class);
				//创建Bundle对象
				Bundle canyinb = new Bundle();
                //装入数据
                String canyins ="http://www.app-host.example:9086/PointMeal/SelectedStores.aspx?OpenId="+CommonUtil.getLoginInfoToField(getActivity().getApplicationContext(), "id");
                // The ordering page URL carries the logged-in user's "id" field as its OpenId
                // query parameter. It is read from stored login info at click time, so it reflects
                // the current login.
                canyinb.putString("url", canyins);
                canyinb.putString("title", "餐饮服务");
                //装入Intent
                canyini.putExtras(canyinb);
				startActivity(canyini);
				break;
				  
			case R.id.servoce_rl_yazhi:
				Intent imtroi =new Intent(getActivity(), PublicWebView.class);  //雅智生活
				//创建Bundle对象
				Bundle imtrob = new Bundle();
                //装入数据
                String imtrourls ="http://portal.app-host.example:9100/ManageSite/IMetro/MainMenu.aspx";
                imtrob.putString("url", imtrourls);
                imtrob.putString("title", "雅智生活");
                //装入Intent
                imtroi.putExtras(imtrob);
				startActivity(imtroi);
				
				break;
			case R.id.servoce_rl_bianming:  //便民生活
				
				// This row opens a native screen, so no url or title Bundle is passed.
				Intent intenti =new Intent(getActivity(), ServiceConvenientPhone.class);				
				startActivity(intenti);
				
				break;
		}
	}

	
}

package com.telvidor.ttfishing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvidor.ttfishing.BaseActivity;
import com.telvidor.ttfishing.R;

/**
 * The launcher: one button each for the products, the honours and the favourites.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.img_btn_tycp).setOnClickListener(this);
		findViewById(R.id.img_btn_tyry).setOnClickListener(this);
		findViewById(R.id.img_btn_wdsc).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_tycp:
			startActivity(new Intent(this, ProductListActivity.class));
			break;
		case R.id.img_btn_tyry:
			startActivity(new Intent(this, TianyuanRongyuActivity.class));
			break;
		case R.id.img_btn_wdsc:
			startActivity(new Intent(this, MyFavorActivity.class));
			break;
		default:
			break;
		}
	}
}

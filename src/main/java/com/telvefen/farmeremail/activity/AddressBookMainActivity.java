/*
 * Entry screen of the phone book: it highlights one department card chosen from saved area ids and
 * opens AddressBookActivity with a TYPE extra for whichever card is tapped. onCreate picks the
 * card and copies its area id into AREAID, then wires the four card click listeners that onClick
 * serves.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppPrefs;

public class AddressBookMainActivity extends Activity implements
		View.OnClickListener {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Every card starts the same list screen and differs only in the TYPE string: nongye "1",
		// linyeju "2", youyijs "3", shuilj "4".
		case R.id.nongye:
			Intent nyIntent = new Intent(this, AddressBookActivity.class);
			nyIntent.putExtra("TYPE", "1");
			startActivity(nyIntent);
			break;
		case R.id.linyeju:
			Intent lyIntent = new Intent(this, AddressBookActivity.class);
			lyIntent.putExtra("TYPE", "2");
			startActivity(lyIntent);
			break;
		case R.id.shuilj:
			Intent slIntent = new Intent(this, AddressBookActivity.class);
			slIntent.putExtra("TYPE", "4");
			startActivity(slIntent);
			break;
		case R.id.youyijs:
			Intent yyIntent = new Intent(this, AddressBookActivity.class);
			yyIntent.putExtra("TYPE", "3");
			startActivity(yyIntent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.activity_addressbook, null);
		ViewUtils.adaptLayout(view);
		TextView titleTV = (TextView) view.findViewById(R.id.title);
		titleTV.setText("电话本");
		view.findViewById(R.id.map_back).setVisibility(View.GONE);
		setContentView(view);
		// The checks run in the fixed order NY, LY, YY, SL and stop at the first non-empty id, so
		// at most one card is highlighted and AREAID takes that id. For example, with NYAREAID
		// empty and LYAREAID "12", linyeju gets its "on" icon and AREAID becomes "12". If all four
		// are empty, AREAID is left as it was.
		if (!AppPrefs.getValue("NYAREAID").equals("")) {
			ImageView imageView = (ImageView) findViewById(R.id.nongye);
			imageView.setImageResource(R.drawable.icon_card_1_on);
			AppPrefs.setValue("AREAID", AppPrefs.getValue("NYAREAID"));
		} else if (!AppPrefs.getValue("LYAREAID").equals("")) {
			ImageView imageView = (ImageView) findViewById(R.id.linyeju);
			imageView.setImageResource(R.drawable.icon_card_4_on);
			AppPrefs.setValue("AREAID", AppPrefs.getValue("LYAREAID"));
		} else if (!AppPrefs.getValue("YYAREAID").equals("")) {
			// The YYAREAID branch highlights the shuilj card, and the SLAREAID branch below
			// highlights youyijs.
			ImageView imageView = (ImageView) findViewById(R.id.shuilj);
			imageView.setImageResource(R.drawable.icon_card_3_on);
			AppPrefs.setValue("AREAID", AppPrefs.getValue("YYAREAID"));
		} else if (!AppPrefs.getValue("SLAREAID").equals("")) {
			ImageView imageView = (ImageView) findViewById(R.id.youyijs);
			imageView.setImageResource(R.drawable.icon_card_5_on);
			AppPrefs.setValue("AREAID", AppPrefs.getValue("SLAREAID"));
		}
		findViewById(R.id.nongye).setOnClickListener(this);
		findViewById(R.id.linyeju).setOnClickListener(this);
		findViewById(R.id.shuilj).setOnClickListener(this);
		findViewById(R.id.youyijs).setOnClickListener(this);
	}
}

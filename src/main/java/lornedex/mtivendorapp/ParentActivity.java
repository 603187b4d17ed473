/*
 * Hosts the signed-in vendor's screens inside a navigation drawer. onCreate tags GlobalState's
 * shared current-fragment string as "parentactivity", builds the drawer list and toggle, then
 * loads MtiBookings into the placeholder. Drawer taps either swap the placeholder's fragment by
 * list position or log out. Back presses read the shared tag to decide between returning to
 * MtiBookings, finishing, or default handling. The drawer toggle needs syncState after creation
 * and every configuration change forwarded to it.
 */
package lornedex.mtivendorapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import applicationConstants.Constants;

import fragment.CreateBooking;
import fragment.MtiBookings;
import fragment.VendorBookings;
import fragment.VendorPaymentFragment;

public class ParentActivity extends ActionBarActivity {
	private String mActivityTitle;

	private ArrayAdapter<String> mAdapter;
	String userName, password;
	ImageView login_bt;
	EditText userNameEt, passwordEt;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_activity);
		Constants.init(this);
		mDrawerList = (ListView)findViewById(R.id.navList);
		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		mActivityTitle=getTitle().toString();
		((GlobalState)getApplicationContext()).setCurrnetFragment("parentactivity");
		// Both drawer setups depend on the views found just above, so they must stay after those
		// findViewById calls.
		addDrawerItems();
		setupDrawer();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2a80b9")));
		// The initial screen is loaded with replace, so whatever the placeholder held before is
		// swapped out.
		Fragment mtiBookingFragment = new MtiBookings();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.placeholder, mtiBookingFragment);
		fragmentTransaction.commit();
		mDrawerLayout.closeDrawer(Gravity.START);
	}

	private void addDrawerItems() {
		// Array order fixes the list positions the switch below relies on: 0 MtiBookings, 1
		// CreateBooking, 2 VendorBooking, 3 PaymentList, 4 Logout. Reordering items needs matching
		// changes to the cases.
		String[] drawerItems = { "MtiBookings", "CreateBooking", "VendorBooking", "PaymentList", "Logout" };
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, drawerItems);
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
									final View view, final int position, final long id) {
				Log.i("nik","postion clicked"+position);
				// The transaction is built on every click. It is left uncommitted when Logout is
				// picked.
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// Example: tapping "PaymentList" gives position 3. That replaces the placeholder
				// with VendorPaymentFragment, closes the drawer and sets the title to
				// "PaymentList".
				switch (position) {

					case 0:
						Fragment mtiBookingFragment = new MtiBookings();
						fragmentTransaction.replace(R.id.placeholder, mtiBookingFragment);
						fragmentTransaction.commit();
						mDrawerLayout.closeDrawer(Gravity.START);
						getSupportActionBar().setTitle("MtiBookings");

						Log.i("sid", "pos: " + position);
						break;
					case 1:
						Fragment createfragment = new CreateBooking();
						fragmentTransaction.replace(R.id.placeholder, createfragment);
						fragmentTransaction.commit();
						mDrawerLayout.closeDrawer(Gravity.START);
						getSupportActionBar().setTitle("CreateBooking");
						Log.i("sid", "pos: " + position);
						break;
					case 2:
						Fragment vendorFragment = new VendorBookings();
						fragmentTransaction.replace(R.id.placeholder, vendorFragment);
						fragmentTransaction.commit();
						// Only this case sets the left drawer's accessibility title.
						mDrawerLayout.setDrawerTitle(Gravity.LEFT,"VendorBookings");
						getSupportActionBar().setTitle("VendorBookings");
						mDrawerLayout.closeDrawer(Gravity.START);
						Log.i("sid", "pos: " + position);
						break;
					case 3:
						Fragment paymentFragment = new VendorPaymentFragment();
					    fragmentTransaction.replace(R.id.placeholder, paymentFragment);
						fragmentTransaction.commit();
						mDrawerLayout.closeDrawer(Gravity.START);
						getSupportActionBar().setTitle("PaymentList");
						Log.i("sid", "pos: " + position);
						Log.i("sid", "pos: " + position);
						break;
					case 4:
						// LoginActivity treats "loggedOut" as not signed in, so it shows the form.
						// finish() removes this activity, so back from the login screen does not
						// return here.
						Constants.setPreferences(ParentActivity.this, Constants.LOGIN, "loggedOut");
						startActivity(new Intent(ParentActivity.this, LoginActivity.class));
						finish();
						Log.i("sid", "pos: " + position);
				}

			}
		});


	}
	/***Side navigation drawer***/

	private void setupDrawer() {
		// The two string resources are the open and close descriptions for the toggle. Each
		// override calls invalidateOptionsMenu so the options menu is rebuilt whenever the drawer
		// fully opens or closes.
		mDrawerToggle = new ActionBarDrawerToggle(this,
				mDrawerLayout, R.string.draweropen, R.string.drawerclose) {

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu();
			}
		};

		mDrawerToggle.setDrawerIndicatorEnabled(true);
		// Registering the toggle as the drawer listener lets drawer slides and state changes reach
		// it, including the overrides above.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate and any state restore, so the toggle indicator matches whether the
		// drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed first with no action. Any other item is offered to the
		// toggle, which handles the home button by opening or closing the drawer. Anything left
		// goes to the default handling.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}

		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle is given the new configuration so its indicator stays in step after changes
		// such as rotation.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		Log.i("sid","parentActivity backpressed called");
		GlobalState globalVariable = (GlobalState) getApplicationContext();
		// The tag comes from GlobalState, not from the fragment manager. Both "createfragment" and
		// "vendorbookings" reset the placeholder to MtiBookings and its title, "parentactivity"
		// finishes, and any other value uses default back behavior. Example: with the tag
		// "vendorbookings", a back press shows MtiBookings and the activity stays open.
		if(globalVariable.getCurrnetFragment().equals("createfragment") ){
			Fragment mtiBookingFragment = new MtiBookings();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.placeholder, mtiBookingFragment);
			getSupportActionBar().setTitle("MtiBookings");
			fragmentTransaction.commit();
		}
		else if (globalVariable.getCurrnetFragment().equals("parentactivity")){
			finish();
		}

		else if(globalVariable.getCurrnetFragment().equals("vendorbookings")){
			Fragment mtiBookingFragment = new MtiBookings();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.placeholder, mtiBookingFragment);
			getSupportActionBar().setTitle("MtiBookings");
			fragmentTransaction.commit();
		}
		else {
			super.onBackPressed();
		}

		Log.i("sid","parentActivity backpressed called");
	}
}

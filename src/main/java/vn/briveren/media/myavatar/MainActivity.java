/*
 * Main screen after login. A launch without the login flag goes to LoginActivity; otherwise
 * onCreate sets up the image loader, GCM registration, a menu drawer with a main and a personal
 * list, and the home pager as the base fragment. Main rows come from resource arrays plus category
 * rows, and server categories are merged in when their JSON request returns. A row click clears
 * the back stack and pushes a fragment, and onBackStackChanged then turns that fragment's
 * menuIndex into the highlight the adapters draw. Back presses close the drawer, then pop
 * fragments, and exit only on a second press within 2.5 seconds.
 */
package vn.briveren.media.myavatar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.briveren.media.bean.Category;
import vn.briveren.media.bean.MenuItem;
import vn.briveren.media.bean.User;
import vn.briveren.media.gcm.QuickstartPreferences;
import vn.briveren.media.gcm.RegistrationIntentService;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;
import vn.briveren.media.view.RoundImage;

public class MainActivity extends AppCompatActivity {

	private static final String TAG = "MainActivity";
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Tracks whether the local receiver is registered. registerReceiver is called from both
     * onCreate and onResume, so this flag stops a second registration, and onPause clears it after
     * unregistering.
     */
    private boolean isReceiverRegistered;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ListView listViewMenu, listViewMenuPersonal;
    private MenuAdapter menuAdapter;
    /**
     * Drawer rows in display order. Rows with a category open an avatar list, and rows without one
     * are dispatched by id in menuItemClickListener. Positions in this list are also the menuIndex
     * values that fragments carry.
     */
    List<MenuItem> menuItems = new ArrayList<>();
    private MenuPersonalAdapter menuAdapterPersonal;
    /**
     * Personal rows. Positions 0 to 4 select the fragment in menuPersonalItemClickListener, so the
     * resource array order must match that switch.
     */
    List<MenuItem> menuPersonalItems = new ArrayList<>();
    private Animation animShow, animHide;
    /**
     * Default title colours, captured from the first row either adapter binds. They restore a row
     * after it was painted white as the highlighted one, and both adapters share them because both
     * use item_menu.
     */
    private ColorStateList menuTextColor;
    /**
     * Positions of the highlighted row in each list, or -1 for none. They are written by
     * onBackStackChanged and read in the adapters' getView.
     */
    private int menuIndex, menuPersonalIndex;
    FragmentHomePager fragmentHomePager;
    public MenuDrawer menuDrawer;
    /**
     * Process-wide user singleton shared with other screens; its login flag is overwritten from
     * the launching intent on every create.
     */
    User user = User.getInstance();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // A missing extra counts as not logged in. Any launch without is_login set to true goes
        // straight to the login screen, and this activity finishes without the rest of the setup.
        user.isLogin =  getIntent().getBooleanExtra("is_login", false);
        if (!user.isLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Images are cached in memory and on disk by default, with the memory cache capped at
            // 33 percent of available app memory. The loader is a singleton and is initialised
            // here before loadMyAvatar can use it.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .memoryCacheSizePercentage(33)
                    .defaultDisplayImageOptions(options)
                    .build();
            ImageLoader.getInstance().init(config);
            // Registered before any fragment is pushed, so every later push or pop updates the
            // menu highlight.
            getSupportFragmentManager().addOnBackStackChangedListener(onBackStackChangedListener);

            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
                }
            };
            // This first call registers the receiver; the call from onResume that follows then
            // finds the flag set and does nothing.
            registerReceiver();
            // When Play services is unavailable, the check may show a dialog or finish the
            // activity, and the GCM registration service is not started.
            if (checkPlayServices()) {
                // Start IntentService to register this application with GCM.
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }

            animShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
            animHide = AnimationUtils.loadAnimation(this, R.anim.view_hide);
            // The menu and content layouts are set on the drawer here, before any of its menu
            // views are looked up below.
            menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY);
            menuDrawer.setDrawerIndicatorEnabled(true);
            menuDrawer.setMenuView(R.layout.left_menu);
            menuDrawer.setContentView(R.layout.main_activity);
            menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
            // Must run after setMenuView, because it finds the header views inside the drawer
            // menu.
            updateAccountInfo();

            // The three arrays are read with the same index, so menu_ids must have at least as
            // many entries as menu_titles.
            String[] titles = getResources().getStringArray(R.array.menu_titles);
            int[] ids = getResources().getIntArray(R.array.menu_ids);
            TypedArray icons = getResources().obtainTypedArray(R.array.menu_icons);

            for (int i = 0; i < titles.length; i++) {
                MenuItem menuItem = new MenuItem();
                menuItem.title = titles[i];
                menuItem.id = ids[i];
                menuItem.icon = icons.getResourceId(i, 0);
                menuItems.add(menuItem);
            }
            // Fixed categories go in at index 2, walking backwards so they keep their order. For
            // example, items [T0, T1, T2] and categories [A, B] insert B first and then A, giving
            // [T0, T1, A, B, T2]. At least two resource rows must exist or add(2, ...) throws.
            List<Category> fixList = Category.getMenuList();
            for (int i = fixList.size() - 1; i >= 0; i--) {
                Category category = fixList.get(i);
                MenuItem menuItem = new MenuItem();
                menuItem.title = category.name;
                menuItem.icon = R.drawable.ico_arrow;
                menuItem.category = category;
                menuItems.add(2, menuItem);
            }

            // The personal list has no ids; its rows are identified only by position.
            titles = getResources().getStringArray(R.array.menu_personal_titles);
            icons = getResources().obtainTypedArray(R.array.menu_personal_icons);
            for (int i = 0; i < titles.length; i++) {
                MenuItem menuItem = new MenuItem();
                menuItem.title = titles[i];
                menuItem.icon = icons.getResourceId(i, 0);
                menuPersonalItems.add(menuItem);
            }

            listViewMenu = (ListView) menuDrawer.getMenuView().findViewById(R.id.listview);
            menuAdapter = new MenuAdapter(this, menuItems, R.layout.item_menu);
            listViewMenu.setAdapter(menuAdapter);
            listViewMenu.setOnItemClickListener(menuItemClickListener);
            ScrollView scrollView = (ScrollView) menuDrawer.getMenuView().findViewById(R.id.scrollView);
            scrollView.smoothScrollTo(0, 0);

            listViewMenuPersonal = (ListView) menuDrawer.getMenuView().findViewById(R.id.listview2);
            menuAdapterPersonal = new MenuPersonalAdapter(this, menuPersonalItems, R.layout.item_menu);
            listViewMenuPersonal.setAdapter(menuAdapterPersonal);
            listViewMenuPersonal.setOnItemClickListener(menuPersonalItemClickListener);
            // The personal list starts hidden and is toggled by the button below.
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -listViewMenuPersonal.getHeight());
            animate.setDuration(400);
            listViewMenuPersonal.startAnimation(animate);
            listViewMenuPersonal.setVisibility(View.GONE);
            View buttonShowPersonal = menuDrawer.getMenuView().findViewById(R.id.button_personal);
            buttonShowPersonal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible list slides up by its own height over 400 ms and is hidden. A
                    // hidden list is shown and slides down from that offset back into place.
                    if (listViewMenuPersonal.getVisibility() == View.VISIBLE) {
                        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -listViewMenuPersonal.getHeight());
                        animate.setDuration(400);
                        listViewMenuPersonal.startAnimation(animate);
                        listViewMenuPersonal.setVisibility(View.GONE);
                    } else {
                        TranslateAnimation animate = new TranslateAnimation(0, 0, -listViewMenuPersonal.getHeight(), 0);
                        animate.setDuration(400);
                        listViewMenuPersonal.startAnimation(animate);
                        listViewMenuPersonal.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The home pager is the base screen. attachFragment adds it without a back stack
            // entry, so it stays under every pushed fragment, and a back press with an empty stack
            // reaches the exit logic.
            fragmentHomePager = new FragmentHomePager();
            attachFragment(fragmentHomePager);

            // Server categories arrive asynchronously and are merged into menuItems by
            // loadCategory.
            new LoadJsonTask(loadCategory).execute(Constant.URL_CATE);
        }
    }

    /**
     * Refreshes the drawer header from the User singleton, putting user.username into the
     * text_phone view. It then requests the avatar, which loadMyAvatar sets when the response
     * arrives.
     */
    public void updateAccountInfo() {
        TextView textViewName = (TextView) menuDrawer.getMenuView().findViewById(R.id.text_name);
        TextView textViewPhone = (TextView) menuDrawer.getMenuView().findViewById(R.id.text_phone);
        textViewName.setText(user.name);
        textViewPhone.setText(user.username);
        updateAccountAvatar();
    }

    public void updateAccountAvatar() {
        // The profile endpoint takes the username as a query parameter appended to URL_PROFILE.
        String link = Constant.URL_PROFILE + "&user=" + user.username;
        new LoadJsonTask(loadMyAvatar).execute(link);
    }

    /**
     * Pushes the fragment on top of the current one without removing it, and records a back stack
     * entry so a back press removes it again. Tag and entry name include the current depth, so
     * pushing the same class twice gives distinct entry names, for example FragmentProfile0 and
     * then FragmentProfile1.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getName()
                + getSupportFragmentManager().getBackStackEntryCount());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName()
                + getSupportFragmentManager().getBackStackEntryCount());
        fragmentTransaction.commit();
    }

    /**
     * Makes f the base screen. Every back stack entry is popped, then f is re-attached if it was
     * detached, or added without a back stack entry if it was never added. A fragment already
     * added and attached is left as it is, and null does nothing.
     */
    public void attachFragment(Fragment f) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (f != null) {
            int backStackCount = fragmentManager.getBackStackEntryCount();
            // Popping an entry inclusively by id removes it and everything above it, so the stack
            // ends up empty.
            for (int i = 0; i < backStackCount; i++) {
                int backStackId = fragmentManager.getBackStackEntryAt(i).getId();
                fragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (f.isDetached()) {
                fragmentTransaction.attach(f);
                fragmentTransaction.commit();
            } else if (!f.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, f, f.getClass().getSimpleName()
                        + backStackCount);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    protected void onPause() {
        // Unregistered on every pause and registered again on resume, so broadcasts arrive only
        // between onResume and onPause. The flag is reset so the next registerReceiver call
        // registers again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    private void registerReceiver() {
        if (!isReceiverRegistered) {
            // Listens only for the REGISTRATION_COMPLETE action sent through
            // LocalBroadcastManager.
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
            isReceiverRegistered = true;
        }
    }

    /**
     * Returns true only when Play services reports SUCCESS. For an error the user can resolve, it
     * shows the platform's resolution dialog; otherwise it logs and finishes the activity. Both
     * failure paths return false, so the caller skips GCM registration.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

	/**
	 * Set by the first back press on the base screen and cleared 2500 ms later by ExitTimerTask on
	 * the timer thread, which is why it is volatile.
	 */
	private volatile boolean backPressed;
	/**
	 * One timer thread for this activity, cancelled in onDestroy so no task runs after the
	 * activity is gone.
	 */
	private Timer myTimer = new Timer();

	@Override
	protected void onDestroy() {
		myTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Checks run in this order: an open or opening drawer is closed first; with no back stack
		// entries, exiting needs a second press within 2500 ms; otherwise the default handler pops
		// the top fragment.
		int drawerState = menuDrawer.getDrawerState();
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
			menuDrawer.closeMenu();
		} else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			if (backPressed) {
				Log.i(TAG, "finish");
				super.onBackPressed();
			} else {
				// The first press only warns and arms the flag. Presses 1 s apart therefore exit,
				// while presses 3 s apart just show the toast again.
				Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
				backPressed = true;
				ExitTimerTask myTask = new ExitTimerTask();
				myTimer.schedule(myTask, 2500);
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Timer task that disarms the double-press exit when it fires.
	 */
	class ExitTimerTask extends TimerTask {

		@Override
		public void run() {
			backPressed = false;
		}
	}

    /**
     * Each catlist entry becomes a category row inserted at index 4, walking backwards so the
     * server order is kept, as with the fixed categories at index 2. Errors are logged, rows
     * inserted before a failure stay, and the adapter is refreshed in every case.
     */
    private LoadJsonCallBack loadCategory = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject json) {
            try {
                JSONArray jsonArray = json.getJSONArray("catlist");
                List<Category> listCategory = Category.fromJson(jsonArray);
                for (int i = listCategory.size() - 1; i >= 0; i--) {
                    Category category = listCategory.get(i);
                    MenuItem menuItem = new MenuItem();
                    menuItem.title = category.name;
                    menuItem.icon = R.drawable.ico_arrow;
                    menuItem.category = category;
                    // Index 4 counts the fixed resource rows and fixed category rows already in
                    // the list, so the list must hold at least four rows.
                    menuItems.add(4, menuItem);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            menuAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Reads avatarimg from the first user in userlist. Any failure, including an empty userlist,
     * leaves avatar null, and the bundled contact_image is shown instead.
     */
    private LoadJsonCallBack loadMyAvatar = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject json) {
            try {
                JSONObject jsonObject = json.getJSONArray("userlist").getJSONObject(0);
                user.avatar = jsonObject.optString("avatarimg");
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                user.avatar = null;
            }
            // Looked up before the asynchronous load so the listener can set the image when the
            // bitmap arrives.
            final ImageView imageView = (ImageView) menuDrawer.getMenuView().findViewById(R.id.imageAvatar);
            if (user.avatar != null) {
                // The image is requested at 150 by 150 and then scaled to exactly that size,
                // ignoring aspect ratio, before rounding. Failed or cancelled loads leave the
                // image view unchanged.
                ImageSize targetSize = new ImageSize(150, 150);
                ImageLoader.getInstance().loadImage(user.avatar, targetSize,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage) {
                                Bitmap newBitmap = Bitmap.createScaledBitmap(loadedImage, 150,
                                        150, false);
                                RoundImage roundedImage = new RoundImage(newBitmap);
                                imageView.setImageDrawable(roundedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            } else {
                Bitmap bm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.contact_image);
                RoundImage roundedImage = new RoundImage(bm);
                imageView.setImageDrawable(roundedImage);
            }
        }
    };

    /**
     * Toggles the drawer, which is open when a row is clicked, so it closes. It then clears the
     * back stack so the new fragment sits directly on the base screen, and pushes the fragment
     * chosen by row position; positions above 4 push nothing.
     */
    private AdapterView.OnItemClickListener menuPersonalItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            menuDrawer.toggleMenu(true);
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < backStackCount; i++) {
                int backStackId = getSupportFragmentManager().getBackStackEntryAt(i).getId();
                getSupportFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            switch (position) {
                case 0:
                    FragmentProfile fragmentProfile = new FragmentProfile();
                    addFragment(fragmentProfile);
                    break;
                case 1:
                    FragmentChangePassword fragmentChangePassword = new FragmentChangePassword();
                    addFragment(fragmentChangePassword);
                    break;
                case 2:
                    FragmentCreateAvatar fragmentCreateAvatar = new FragmentCreateAvatar();
                    addFragment(fragmentCreateAvatar);
                    break;
                case 3:
                    FragmentDiemThuong fragmentDiemThuong = new FragmentDiemThuong();
                    addFragment(fragmentDiemThuong);
                    break;
                case 4:
                    // The created avatars list uses the row title as its header and the username
                    // appended to URL_AVATAR_TU_TAO as its source.
                    FragmentListAvatar f = new FragmentListAvatar();
                    f.title = menuPersonalItems.get(position).title;
                    f.showHeader = true;
                    f.menuIndex = position;
                    f.link = Constant.URL_AVATAR_TU_TAO + user.username;
                    addFragment(f);
                default:
                    break;
            }
        }
    };

    /**
     * Closes the drawer and clears the back stack as the personal list does, then the row's data
     * decides what opens. Rows without a category are dispatched by their resource id, and
     * category rows open an avatar list for that category.
     */
    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            menuDrawer.toggleMenu(true);
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < backStackCount; i++) {
                int backStackId = getSupportFragmentManager().getBackStackEntryAt(i).getId();
                getSupportFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            MenuItem menuItem = menuItems.get(position);
            if (menuItem.category == null) {
                switch (menuItem.id) {
                    case MenuItem.ID_CREATE_AVATAR:
                        BaseFragment f = new FragmentCreateAvatar();
                        // Fragments carry their row position so onBackStackChanged can highlight
                        // this row once the push lands.
                        f.menuIndex = position;
                        addFragment(f);
                        break;
                    case MenuItem.ID_CONTACT:
                        f = new FragmentContact();
                        f.menuIndex = position;
                        addFragment(f);
                        break;
                    case MenuItem.ID_HUONG_DAN:
                        FragmentAbout fragmentAbout = new FragmentAbout();
                        fragmentAbout.title = menuItem.title;
                        fragmentAbout.link = Constant.URL_HELP;
                        fragmentAbout.menuIndex = position;
                        addFragment(fragmentAbout);
                        break;
                    case MenuItem.ID_DIEU_KHOAN:
                        fragmentAbout = new FragmentAbout();
                        fragmentAbout.title = menuItem.title;
                        fragmentAbout.link = Constant.URL_ABOUT;
                        fragmentAbout.menuIndex = position;
                        addFragment(fragmentAbout);
                        break;
                    // Logout opens the login screen, stores the logged-out state through the User
                    // singleton and finishes this activity.
                    case MenuItem.ID_LOGOUT:
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        user.saveLogin(MainActivity.this, false);
                        finish();
                        break;
                    default:
                        break;
                }
            } else {
                Category category = menuItem.category;
                FragmentListAvatar f = new FragmentListAvatar();
                f.title = category.name;
                f.showHeader = true;
                f.menuIndex = position;
                // A category that has its own link keeps it, and is flagged as the user's own
                // avatars when the link equals URL_AVATAR_DA_CAT_DAT plus the username. A category
                // without a link gets URL_HOME with its id as catid, stored back on the category
                // so later clicks reuse it.
                if (category.link != null) {
                    if (category.link.equals(Constant.URL_AVATAR_DA_CAT_DAT + User.getInstance().username)) {
                        f.myAvatar = true;
                    }
                } else {
                    category.link = Constant.URL_HOME + "&catid=" + category.id;
                }
                f.link = category.link;
                addFragment(f);
            }
        }
    };

    /**
     * Row adapter for the main list using the view holder pattern: rows are reused through
     * convertView, and their child views are cached in the tag. Each bind resets padding,
     * background and text colour, because a reused row may still show another row's state.
     */
    class MenuAdapter extends ArrayAdapter<MenuItem> {
        Context context;
        int resourceId;

        public MenuAdapter(Context context, List<MenuItem> data, int resourceId) {
            super(context, 0, data);
            this.context = context;
            this.resourceId = resourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(resourceId, parent, false);

                holder = new ViewHolder();
                holder.imageIcon = (ImageView) row.findViewById(R.id.item_icon);
                holder.textTitle = (TextView) row.findViewById(R.id.item_title);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            MenuItem item = getItem(position);
            // Category rows are indented by 20 pixels so they read as sub-items.
            if (item.category != null) {
                row.setPadding(20, 0, 0, 0);
            } else {
                row.setPadding(0, 0, 0, 0);
            }
            holder.textTitle.setText(item.title);
            holder.imageIcon.setImageResource(item.icon);
            if (menuTextColor == null) {
                menuTextColor = holder.textTitle.getTextColors();
            }
            // The highlighted row gets the tab_normal background and white text. Other rows get
            // the header background, or bg_sub_menu for categories, with the saved default text
            // colour.
            if (position == menuIndex) {
                row.setBackgroundResource(R.color.tab_normal);
                holder.textTitle.setTextColor(getResources().getColor(R.color.white));
            } else {
                row.setBackgroundResource(R.color.header);
                holder.textTitle.setTextColor(menuTextColor);
                if (item.category != null) {
                    row.setBackgroundResource(R.color.bg_sub_menu);
                }
            }
            return row;
        }

        class ViewHolder {
            ImageView imageIcon;
            TextView textTitle;
        }
    }

    /**
     * Same reuse pattern for the personal list but without indentation; the highlighted row uses
     * my_grey with white text.
     */
    class MenuPersonalAdapter extends ArrayAdapter<MenuItem> {
        Context context;
        int resourceId;

        public MenuPersonalAdapter(Context context, List<MenuItem> data, int resourceId) {
            super(context, 0, data);
            this.context = context;
            this.resourceId = resourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(resourceId, parent, false);

                holder = new ViewHolder();
                holder.imageIcon = (ImageView) row.findViewById(R.id.item_icon);
                holder.textTitle = (TextView) row.findViewById(R.id.item_title);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            MenuItem item = getItem(position);
            holder.textTitle.setText(item.title);
            holder.imageIcon.setImageResource(item.icon);
            if (menuTextColor == null) {
                menuTextColor = holder.textTitle.getTextColors();
            }
            if (position == menuPersonalIndex) {
                row.setBackgroundResource(R.color.my_grey);
                holder.textTitle.setTextColor(getResources().getColor(R.color.white));
            } else {
                row.setBackgroundResource(R.color.white);
                holder.textTitle.setTextColor(menuTextColor);
            }
            return row;
        }

        class ViewHolder {
            ImageView imageIcon;
            TextView textTitle;
        }
    }

    /**
     * Recomputes the highlight after every push or pop from the fragment now in the container,
     * which must be a BaseFragment. The home pager is reloaded and highlights row 0, and another
     * fragment highlights its menuIndex when that is above 0. Otherwise menuIndex stays -1 and the
     * main list is not refreshed.
     */
    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
            menuIndex = -1;
            menuPersonalIndex = -1;
            if (fragment instanceof FragmentHomePager) {
                ((FragmentHomePager) fragment).reload();
                menuIndex = 0;
            } else if (fragment.menuIndex > 0) {
                menuIndex = fragment.menuIndex;
            }
            // Refreshing the main list also hides the personal list.
            if (menuIndex >= 0) {
                menuAdapter.notifyDataSetChanged();
                listViewMenu.requestLayout();
                listViewMenuPersonal.setVisibility(View.GONE);
            }
            if (menuPersonalIndex >= 0) {
                menuAdapterPersonal.notifyDataSetChanged();
                listViewMenuPersonal.requestLayout();
            }
        }
    };
}

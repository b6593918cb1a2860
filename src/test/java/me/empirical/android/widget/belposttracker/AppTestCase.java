package me.empirical.android.widget.belposttracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;
import me.empirical.android.widget.belposttracker.ui.fragments.StatusesFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import sun.misc.Unsafe;
import trackingserver.TrackingServer;
import unnamed.ParcelConfiguration;
import unnamed.WidgetConstants;

/**
 * Runs the app the way a user does, under Robolectric, against the stand-in tracking server.
 * Background tasks run at once on the calling thread; their results arrive when the main looper
 * idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static TrackingServer server;
	protected ActivityController<BelpostTrackerMainActivity> controller;

	@Before
	public void setUpHost() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		if (server == null) {
			server = new TrackingServer(Paths.get("stubs/tracking-server/events.tsv"), 18080);
		}
		// StatusesFragment keeps the database handler of the run's first Application; each test has
		// an Application of its own.
		Class.forName(StatusesFragment.class.getName(), true, StatusesFragment.class.getClassLoader());
		Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Unsafe unsafe = (Unsafe) unsafeField.get(null);
		Field db = StatusesFragment.class.getDeclaredField("db");
		unsafe.putObject(unsafe.staticFieldBase(db), unsafe.staticFieldOffset(db), App.getDb());
	}

	protected BelpostTrackerMainActivity start() {
		controller = Robolectric.buildActivity(BelpostTrackerMainActivity.class).setup();
		idle();
		return controller.get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the main looper until the condition holds (list filtering runs on a thread of its own).
	 */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Fills the parcel form: name, tracking code and the update period's spinner position.
	 */
	protected static void fill(View form, String name, String code, int periodPosition) {
		((EditText) form.findViewById(R.id.name_tracking_parcel)).setText(name);
		((EditText) form.findViewById(R.id.tracking_code)).setText(code);
		((Spinner) form.findViewById(R.id.updatePeriodSpinner)).setSelection(periodPosition);
		idle();
	}

	protected static void save(View form) {
		form.findViewById(R.id.main_ok).performClick();
		idle();
	}

	protected static void store(String name, String code, boolean active, boolean marked) {
		App.getDb().addParcelConfigurationInformation(new ParcelConfiguration().setName(name).setTrackingNumber(code)
				.setUpdatePeriod(180).setWidgetId(WidgetConstants.NO_WIDGET_ID).setActive(active).setMarked(marked));
	}

	protected static Fragment shown(BelpostTrackerMainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.myfragment);
	}

	protected static Menu menu(BelpostTrackerMainActivity activity) {
		Toolbar toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
		return toolbar.getMenu();
	}

	protected static void clickMenu(BelpostTrackerMainActivity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	/**
	 * The texts of one view of each row that the RecyclerView shows.
	 */
	protected static List<String> rows(View screen, int listId, int textId) {
		RecyclerView list = screen.findViewById(listId);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	protected static List<String> parcelNames(BelpostTrackerMainActivity activity) {
		return rows(activity.findViewById(R.id.myfragment), R.id.recycle_view_list_parcels,
				R.id.parcel_name);
	}
}

/*
 * Shows the status history of one parcel, named by the TRACKING_CODE argument, and offers actions
 * to mark it as a favourite, delivered or read, or to delete, refresh or configure it. Statuses
 * are read from the shared DatabaseHandler, sorted and reversed, and given to a StatusesAdapter.
 * An observer on that adapter switches between the list layout and a "nothing found" layout. Any
 * change made here, and every reload, sets ListParcelsNewViewFragment.dataChanged so the parcel
 * list reloads when its view is next created. Statuses are reloaded on each onResume, on each
 * UPDATE_UI local broadcast while started, and after marking all read. The arguments must carry
 * the tracking code before onCreateView runs.
 */
package me.empirical.android.widget.belposttracker.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.logic.db.DatabaseHandler;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;

import unnamed.UiActions;
import unnamed.ParcelConfiguration;
import unnamed.StatusRecord;
import unnamed.ParcelStatus;
import unnamed.ParcelLookup;
import unnamed.DateFormats;
import unnamed.LightStatusesAdapter;
import unnamed.StatusesAdapter;
import unnamed.DefaultStatusesAdapter;
import unnamed.WidgetUpdater;
import unnamed.RateHelper;
import unnamed.WidgetConstants;
import unnamed.NotificationHelper;
import unnamed.ParcelInfo;

public class StatusesFragment extends Fragment {
    private BelpostTrackerMainActivity activity;
    /**
     * Copied in onCreate. onCreateView reads the tracking code from it without a null check, so
     * the fragment must be created with arguments.
     */
    private Bundle arguments;
    private StatusesAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set in onCreateView. The receiver, refresh, reload and menu actions all use it afterwards.
     */
    private String trackingCode;
    /**
     * Menu actions update this cached config alongside their database writes. onPrepareOptionsMenu
     * can then show the new state without reading the database again.
     */
    private ParcelConfiguration parcelInfo;
    private SharedPreferences prefs;
    /**
     * The list last loaded by reloadStatuses. markAllRead passes it to the database.
     */
    private List statuses;
    private BroadcastReceiver receiver;
    private SwipeRefreshLayout swipeRefresh;
    private boolean initialLoad = true;
    /**
     * Decides whether "mark all read" is shown. It is computed when the view is created and
     * cleared by that action. reloadStatuses does not recompute it.
     */
    private boolean hasUnread = false;
    /**
     * Static, so it is fetched from App once, when the class is initialised, and shared by every
     * instance.
     */
    private static final DatabaseHandler db = App.getDb();

    /**
     * Each UPDATE_UI broadcast reloads the statuses from the database for the current tracking
     * code.
     */
    private void initReceiver() {
        this.receiver = new BroadcastReceiver() {
            @Override // android.content.BroadcastReceiver
            public void onReceive(Context context, Intent intent) {
                reloadStatuses(StatusesFragment.this.trackingCode);
            }
        };
    }

    /**
     * The count is 1 because exactly one loader task starts. That task gets whichever refresh
     * layout updateEmptyView last made visible, so the spinner the user sees is the one it can
     * stop.
     */
    private void refreshStatuses() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        App.setAndShowADCount(1);
        App.runLoaderAsyncTask(this.activity, this.trackingCode, this.swipeRefresh);
    }

    // Shows either the list or the "nothing found" layout and keeps the visible one as the refresh layout.
    private void updateEmptyView(View view) {
        View visibleLayout;
        String string;
        View refresh = view.findViewById(R.id.refresh);
        View refreshNothing = view.findViewById(R.id.refreshNothing);
        // The stored status is read under the key prefix plus the tracking number and defaults to
        // NOTHING_FOUND. Only LOADING changes the text. Every other code shows the "not found"
        // text.
        ParcelStatus status = ParcelStatus.fromCode(this.prefs.getInt("me.empirical.android.widget.belposttracker.PARCEL_STATUS_" + this.parcelInfo.getTrackingNumber(), ParcelStatus.NOTHING_FOUND.getCode()));
        if (ParcelStatus.LOADING.equals(status)) {
            string = this.activity.getResources().getString(R.string.statusLoading);
        } else {
            string = this.activity.getResources().getString(R.string.statusNotFound);
        }
        ((TextView) view.findViewById(R.id.nothingfoundtextview)).setText(string);
        // An empty adapter shows the "nothing found" layout instead of the list.
        if (this.adapter.getItemCount() == 0) {
            refreshNothing.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            visibleLayout = view.findViewById(R.id.refreshNothing);
        } else {
            refreshNothing.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            visibleLayout = view.findViewById(R.id.refresh);
        }
        // Both ids must be SwipeRefreshLayouts for this cast. Reassigning it makes refreshStatuses
        // stop the spinner on the layout the user actually swiped.
        this.swipeRefresh = (SwipeRefreshLayout) visibleLayout;
    }

    /**
     * Returns true on the first record whose new flag is above zero. An empty list gives false.
     */
    private boolean hasUnreadStatuses(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (((StatusRecord) it.next()).getNewFlag().intValue() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The database marks the current list as viewed. If the parcel is tied to a widget, the widget
     * is redrawn from the stored parcel info. The list is then reread so the new flags show.
     */
    private void markAllRead(String str) {
        DatabaseHandler db2 = App.getDb();
        db2.updateItemNewStatusViewedAll(this.statuses, str);
        ParcelConfiguration parcelConfigurationInformation = db2.getParcelConfigurationInformation(str);
        if (!WidgetConstants.NO_WIDGET_ID.equals(parcelConfigurationInformation.getWidgetId())) {
            ParcelInfo storedInfo = ParcelLookup.getStoredParcelInfo(this.activity, str);
            WidgetUpdater.update(storedInfo, this.activity, parcelConfigurationInformation.getWidgetId(), str);
        }
        reloadStatuses(this.trackingCode);
    }

    /**
     * Carries the tracking code and a calledClass marker for the configuration fragment to read.
     */
    private Bundle buildConfigArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("me.empirical.android.widget.belposttracker.TRACKING_CODE", this.trackingCode);
        bundle.putString("calledClass", "configuration_parcel_activity");
        return bundle;
    }

    /**
     * The four animations cover enter, exit, pop enter and pop exit. Adding to the back stack lets
     * Back return here, and onResume then reloads. Nothing happens while the fragment is detached.
     */
    private void openConfiguration() {
        AddAndConfigurationParcel addAndConfigurationParcel = new AddAndConfigurationParcel();
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            int fadeIn = androidx.appcompat.R.anim.abc_fade_in;
            int fadeOut = androidx.appcompat.R.anim.abc_fade_out;
            transaction.setCustomAnimations(fadeIn, fadeOut, fadeIn, fadeOut);
            addAndConfigurationParcel.setArguments(buildConfigArguments());
            transaction.replace(R.id.myfragment, addAndConfigurationParcel);
            transaction.addToBackStack("settingBackStack");
            transaction.commit();
        }
    }

    private void reloadStatuses(String str) {
        // Set on every reload, even when nothing changed, so the parcel list always reloads on
        // return.
        ListParcelsNewViewFragment.dataChanged = true;
        List statusesByTrackingNumber = db.getStatusesByTrackingNumber(str);
        this.statuses = statusesByTrackingNumber;
        // Sorts by StatusRecord's natural order, then reverses that order in place before handing
        // the list to the adapter.
        Collections.sort(statusesByTrackingNumber);
        Collections.reverse(this.statuses);
        this.adapter.setStatuses(this.statuses);
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BelpostTrackerMainActivity) activity;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This depends on onAttach having set the activity.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            this.arguments = getArguments();
        }
        initReceiver();
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.parcel_status_activity_actions, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        StatusesAdapter statusesAdapter;
        // Final so the adapter observer below can reach this view when it switches layouts.
        final View inflate = layoutInflater.inflate(R.layout.fragement_statusesview, viewGroup, false);
        this.trackingCode = this.arguments.getString("me.empirical.android.widget.belposttracker.TRACKING_CODE");
        this.parcelInfo = db.getParcelConfigurationInformation(this.trackingCode);
        // Opening the parcel dismisses its notification.
        NotificationHelper.dismiss(this.trackingCode, this.activity);
        // Rebuilds the menu so onPrepareOptionsMenu sees the parcelInfo just loaded.
        this.activity.supportInvalidateOptionsMenu();
        BelpostTrackerMainActivity belpostTrackerMainActivity = this.activity;
        if (belpostTrackerMainActivity != null) {
            ActionBar actionBar = belpostTrackerMainActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(this.parcelInfo.getName());
                actionBar.setSubtitle(this.trackingCode);
            }
        }
        // This local list seeds the adapter and hasUnread. this.statuses stays unset until
        // reloadStatuses, which onResume calls.
        List statusesByTrackingNumber = db.getStatusesByTrackingNumber(this.trackingCode);
        Collections.sort(statusesByTrackingNumber);
        Collections.reverse(statusesByTrackingNumber);
        this.hasUnread = hasUnreadStatuses(statusesByTrackingNumber);
        this.initialLoad = false;
        if (this.prefs.getBoolean("KEY_LIGHT_DESIGN", false)) {
            statusesAdapter = new LightStatusesAdapter(statusesByTrackingNumber, this.activity, this.trackingCode);
        } else {
            statusesAdapter = new DefaultStatusesAdapter(statusesByTrackingNumber, this.activity, this.trackingCode);
        }
        this.adapter = statusesAdapter;
        RecyclerView recyclerView = inflate.findViewById(R.id.statuses_list_view);
        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Registered before setAdapter. Each full data change reruns updateEmptyView, so the list
        // and "nothing found" layouts switch as data arrives.
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
            public void onChanged() {
                super.onChanged();
                StatusesFragment.this.updateEmptyView(inflate);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this.activity, DividerItemDecoration.VERTICAL));
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
            public void onRefresh() {
                StatusesFragment.this.refreshStatuses();
            }
        };
        // Picks which layout swipeRefresh refers to. Both layouts get the colours and the
        // listener, because the adapter observer switches between them.
        updateEmptyView(inflate);
        // Both layouts get the colours and the listener because either can become the visible one.
        for (int layoutId : new int[]{R.id.refresh, R.id.refreshNothing}) {
            SwipeRefreshLayout swipeRefreshLayout = inflate.findViewById(layoutId);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setColorSchemeResources(R.color.indigo_material, R.color.teal_material, R.color.orange_material, R.color.red_material);
                swipeRefreshLayout.setOnRefreshListener(refreshListener);
            }
        }
        FloatingActionButton floatingActionButton = inflate.findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                StatusesFragment.this.openConfiguration();
            }
        });
        // The default true matches the check in onPrepareOptionsMenu, so the edit entry is either
        // this FAB or an action bar icon.
        if (this.prefs.getBoolean("KEY_FLOAT_BUTTONS", true)) {
            floatingActionButton.show();
        } else {
            floatingActionButton.hide();
        }
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        DatabaseHandler db2 = App.getDb();
        super.onOptionsItemSelected(menuItem);
        // Items that change parcel state fall through to the menu refresh at the end; items that
        // return early, and unmatched ids, skip it.
        if (menuItem.getItemId() == R.id.refresh) {
            refreshStatuses();
            return true;
        } else if (menuItem.getItemId() == R.id.action_settings) {
            openConfiguration();
            return true;
        } else if (menuItem.getItemId() == R.id.rateApplication) {
            RateHelper.rateApplication(this.activity);
            return true;
        } else if (menuItem.getItemId() == R.id.faveButtonMenu) {
            // The fave item is visible only when the parcel is marked (see onPrepareOptionsMenu),
            // so choosing it unmarks the parcel with 0.
            ListParcelsNewViewFragment.dataChanged = true;
            db.updateItemMark(this.parcelInfo.getTrackingNumber(), 0);
            this.parcelInfo.setMarked(Boolean.FALSE);
        } else if (menuItem.getItemId() == R.id.unfaveButtonMenu) {
            ListParcelsNewViewFragment.dataChanged = true;
            db.updateItemMark(this.parcelInfo.getTrackingNumber(), 1);
            this.parcelInfo.setMarked(Boolean.TRUE);
        } else if (menuItem.getItemId() == R.id.makeDelivered) {
            ListParcelsNewViewFragment.dataChanged = true;
            this.parcelInfo.setActive(Boolean.FALSE);
            db2.setDeliveryStatus(this.trackingCode, 0);
        } else if (menuItem.getItemId() == R.id.makeUnDelivered) {
            ListParcelsNewViewFragment.dataChanged = true;
            this.parcelInfo.setActive(Boolean.TRUE);
            db2.setDeliveryStatus(this.trackingCode, 1);
        } else if (menuItem.getItemId() == R.id.copyTrackingNumber) {
            UiActions.copyTrackingNumber(this.activity, this.trackingCode);
            return true;
        } else if (menuItem.getItemId() == R.id.removeParcelMenu) {
            // The parcel is set active with status 1 before the dialog opens, so cancelling the
            // dialog leaves it in that state.
            ListParcelsNewViewFragment.dataChanged = true;
            this.parcelInfo.setActive(Boolean.TRUE);
            db2.setDeliveryStatus(this.trackingCode, 1);
            confirmDelete(this.activity, this.trackingCode, this.parcelInfo.getName());
        } else if (menuItem.getItemId() == R.id.markAllReadMenu) {
            ListParcelsNewViewFragment.dataChanged = true;
            // Cleared before the menu refresh at the end, so the item hides at once.
            this.hasUnread = false;
            markAllRead(this.trackingCode);
            reloadStatuses(this.trackingCode);
        } else {
            return true;
        }
        // Triggers onPrepareOptionsMenu, which swaps each visible pair to match the new
        // parcelInfo.
        this.activity.supportInvalidateOptionsMenu();
        return true;
    }

    @Override // androidx.fragment.app.Fragment
    public void onPrepareOptionsMenu(Menu menu) {
        // Example: marked true and active false show fave and makeUnDelivered and hide unfave and
        // makeDelivered. Items are changed only when all five exist. All five are hidden while the
        // activity hides parcel menus or no parcelInfo is loaded.
        MenuItem faveItem = menu.findItem(R.id.faveButtonMenu);
        MenuItem unfaveItem = menu.findItem(R.id.unfaveButtonMenu);
        MenuItem makeDeliveredItem = menu.findItem(R.id.makeDelivered);
        MenuItem makeUnDeliveredItem = menu.findItem(R.id.makeUnDelivered);
        MenuItem markAllReadItem = menu.findItem(R.id.markAllReadMenu);
        if (faveItem != null && unfaveItem != null && makeDeliveredItem != null && makeUnDeliveredItem != null && markAllReadItem != null) {
            if (!this.activity.isParcelMenuHidden() && this.parcelInfo != null) {
                faveItem.setVisible(this.parcelInfo.getMarked());
                unfaveItem.setVisible(!this.parcelInfo.getMarked());
                makeDeliveredItem.setVisible(this.parcelInfo.getActive());
                makeUnDeliveredItem.setVisible(!this.parcelInfo.getActive());
                markAllReadItem.setVisible(this.hasUnread);
            } else {
                faveItem.setVisible(false);
                unfaveItem.setVisible(false);
                makeDeliveredItem.setVisible(false);
                makeUnDeliveredItem.setVisible(false);
                markAllReadItem.setVisible(false);
            }
        }
        // With floating buttons off, the edit action moves to the action bar with an icon,
        // replacing the hidden FAB.
        if (!this.prefs.getBoolean("KEY_FLOAT_BUTTONS", true)) {
            MenuItem settingsItem = menu.findItem(R.id.action_settings);
            if (settingsItem != null) {
                MenuItemCompat.setShowAsAction(settingsItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                settingsItem.setIcon(R.drawable.edit_48);
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Rereads statuses on every resume, including a return from the configuration screen
        // through the back stack.
        reloadStatuses(this.trackingCode);
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        // Updates are heard only while the fragment is started. onStop unregisters the same
        // instance.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.receiver, new IntentFilter("me.empirical.android.widget.belposttracker.logic.UPDATE_UI"));
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.receiver);
        super.onStop();
    }

    public void confirmDelete(final BelpostTrackerMainActivity belpostTrackerMainActivity, String code, String name) {
        // Example message: the deleteParcelMessage text followed by " Name (CODE)?".
        String message = belpostTrackerMainActivity.getResources().getString(R.string.deleteParcelMessage) + " " + name + " (" + code + ")?";
        String title = belpostTrackerMainActivity.getResources().getString(R.string.deleteParcelTitle);
        String cancel = belpostTrackerMainActivity.getResources().getString(R.string.deleteButtonCancel);
        String yes = belpostTrackerMainActivity.getResources().getString(R.string.deleteButtonYes);
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(belpostTrackerMainActivity);
        materialAlertDialogBuilder.setTitle(title).setMessage(message).setPositiveButton(yes, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletes by parcelInfo's tracking code, not by the code parameter.
                DateFormats.deleteParcel(StatusesFragment.this.parcelInfo.getTrackingNumber(), belpostTrackerMainActivity);
                // After the delete, the back stack is popped to leave this parcel's screen.
                belpostTrackerMainActivity.getSupportFragmentManager().popBackStack();
            }
        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        materialAlertDialogBuilder.show();
    }
}

/*
 * Shows the tracked parcels that match the current ParcelFilter in a RecyclerView, and lets the
 * user search, sort, add, back up and refresh them. Loading runs off the main thread through
 * LoadParcelsTask, which hands its result back through onParcelsReady. The shouldReloadAdapter
 * flag decides whether that result is pushed into the live adapter. A per-parcel refresh starts
 * one App.runLoaderAsyncTask per tracking number, from a swipe or from the menu. Other screens set
 * the static dataChanged flag to force a reload when this view is next created. While the fragment
 * is started, an UPDATE_UI local broadcast can also start a reload.
 */
package me.empirical.android.widget.belposttracker.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.logic.sort.SortUtils;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;

import unnamed.UiActions;
import unnamed.ParcelConfiguration;
import unnamed.LightParcelListAdapter;
import unnamed.ParcelListAdapter;
import unnamed.DefaultParcelListAdapter;
import unnamed.ParcelFilter;
import unnamed.LoadParcelsTask;
import unnamed.BackupHelper;
import unnamed.RateHelper;

public class ListParcelsNewViewFragment extends Fragment implements SearchView.OnQueryTextListener {
    // Set when parcel data changed elsewhere; the list reloads when its view is next created.
    public static volatile boolean dataChanged = false;
    /**
     * The current filter. The action bar subtitle shows its title, and every reload reuses it,
     * because loadParcels stores whatever filter it is given.
     */
    private ParcelFilter filter = ParcelFilter.ACTIVE;
    private BelpostTrackerMainActivity activity;
    protected LoadParcelsTask loader;
    // The load started last; a newer load cancels it.
    private LoadParcelsTask lastLoad;
    private ParcelListAdapter adapter;
    /**
     * Replaced as a whole by onParcelsReady. Each adapter is built from the list held here when
     * onCreateView runs, so a new view always starts from the latest loaded result.
     */
    private List parcels = new ArrayList<>();
    /**
     * True once any load has delivered its result. onCreateView uses it to decide whether the
     * first result still has to be pushed into the adapter it creates.
     */
    private volatile boolean dataLoaded = false;
    /**
     * When true, the next onParcelsReady passes its list to the adapter and then clears the flag.
     * reloadParcels, the receiver and onCreateView set it when no result has arrived yet.
     */
    private volatile boolean shouldReloadAdapter = false;
    private SharedPreferences prefs;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ListParcelsNewViewFragment selfRef;
    private BroadcastReceiver receiver;

    /**
     * The receiver is built once in onCreate and registered only between onStart and onStop. It
     * starts a reload only while the loader field is null. The flag is set so the result of that
     * load replaces the adapter's contents.
     */
    private void initReceiver() {
        this.receiver = new BroadcastReceiver() {
            @Override // android.content.BroadcastReceiver
            public void onReceive(Context context, Intent intent) {
                if (ListParcelsNewViewFragment.this.loader == null) {
                    loadParcels(ListParcelsNewViewFragment.this.filter, ListParcelsNewViewFragment.this.activity);
                    ListParcelsNewViewFragment.this.shouldReloadAdapter = true;
                }
            }
        };
    }

    /**
     * Example with three parcels: the count passed on is 3, indexes 0 and 1 start tasks with no
     * refresh layout, and index 2 gets it. With no parcels no task would ever stop the spinner, so
     * it is switched off here.
     */
    private void refreshParcels() {
        if (this.parcels.size() > 0) {
            SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            App.setAndShowADCount(this.parcels.size());
            for (int i = 0; i < this.parcels.size() - 1; i++) {
                String trackingNumber = ((ParcelConfiguration) this.parcels.get(i)).getTrackingNumber();
                App.runLoaderAsyncTask(this.activity, trackingNumber, null);
            }
            // Only the last task gets the refresh layout, so it can stop the spinner.
            List list = this.parcels;
            String lastTrackingNumber = ((ParcelConfiguration) list.get(list.size() - 1)).getTrackingNumber();
            App.runLoaderAsyncTask(this.activity, lastTrackingNumber, this.swipeRefresh);
            return;
        }
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextChange(String str) {
        if (this.recyclerView.getAdapter() != null) {
            ((ParcelListAdapter) this.recyclerView.getAdapter()).getFilter().filter(str);
            return true;
        }
        return true;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextSubmit(String str) {
        return false;
    }

    /**
     * The filter is stored before the task starts so reloadParcels and the receiver reuse it. The
     * thread-pool executor lets this load run in parallel with other AsyncTasks instead of queuing
     * behind them. A load still running is cancelled, so only the newest result reaches
     * onParcelsReady and an older one can't replace it or take the reload flag.
     */
    public void loadParcels(ParcelFilter parcelFilter, Context context) {
        this.filter = parcelFilter;
        if (this.lastLoad != null) {
            this.lastLoad.cancel(false);
        }
        this.lastLoad = new LoadParcelsTask();
        this.lastLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, parcelFilter, this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BelpostTrackerMainActivity) activity;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The retained instance keeps parcels, filter and flags across configuration changes.
        // onCreateView then rebuilds the views and a new adapter around the same data.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        this.selfRef = this;
        // This depends on onAttach having already set the activity, which the fragment lifecycle
        // guarantees before onCreate.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        initReceiver();
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first removes items added by other fragments' menus, so only this list's
        // actions remain.
        menu.clear();
        menuInflater.inflate(R.menu.parcel_main_list_actions, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // With floating buttons off, the new-parcel action moves to the action bar with an icon. The
        // default true matches the FAB check in onCreateView, so
        // exactly one of the two entry points is offered.
        if (!this.prefs.getBoolean("KEY_FLOAT_BUTTONS", true)) {
            MenuItem newParcelItem = menu.findItem(R.id.action_new_parcel);
            newParcelItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            newParcelItem.setIcon(R.drawable.add_48);
        }
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getResources().getString(R.string.menu_search_hint));
        // This is appcompat's internal query field, looked up by id. The null check keeps a layout
        // without that id from crashing menu creation.
        AutoCompleteTextView autoCompleteTextView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (autoCompleteTextView != null) {
            autoCompleteTextView.setHintTextColor(Color.WHITE);
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                }
            });
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The static flag is consumed once. The local flags are reset, and reloadParcels then sets
        // shouldReloadAdapter again, so the fresh result replaces the adapter's list.
        if (dataChanged) {
            dataChanged = false;
            this.dataLoaded = false;
            this.shouldReloadAdapter = false;
            reloadParcels();
        }
        BelpostTrackerMainActivity belpostTrackerMainActivity = this.activity;
        if (belpostTrackerMainActivity != null) {
            ActionBar actionBar = belpostTrackerMainActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.app_name);
                actionBar.setSubtitle(getResources().getString(this.filter.getTitleRes()));
            }
        }
        View inflate = layoutInflater.inflate(R.layout.fragement_listview, viewGroup, false);
        inflate.setDrawingCacheEnabled(false);
        SwipeRefreshLayout swipeRefreshLayout = inflate.findViewById(R.id.refresh);
        this.swipeRefresh = swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
                public void onRefresh() {
                    ListParcelsNewViewFragment.this.refreshParcels();
                }
            });
            this.swipeRefresh.setColorSchemeResources(R.color.indigo_material, R.color.teal_material, R.color.orange_material, R.color.red_material);
        }
        // If no result has arrived yet, the adapter built below holds the old or empty list, so
        // the pending result must be pushed into it.
        if (!this.dataLoaded) {
            this.shouldReloadAdapter = true;
        }
        if (this.prefs.getBoolean("KEY_LIGHT_DESIGN", false)) {
            this.adapter = new LightParcelListAdapter(this.parcels, this.activity);
        } else {
            this.adapter = new DefaultParcelListAdapter(this.parcels, this.activity);
        }
        RecyclerView recyclerView = inflate.findViewById(R.id.recycle_view_list_parcels);
        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this.activity, DividerItemDecoration.VERTICAL));
        FloatingActionButton floatingActionButton = inflate.findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                UiActions.openNewParcel(ListParcelsNewViewFragment.this.activity);
            }
        });
        if (this.prefs.getBoolean("KEY_FLOAT_BUTTONS", true)) {
            floatingActionButton.show();
        } else {
            floatingActionButton.hide();
        }
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        // super's return value is ignored. Every id, including unmatched ones, returns true, so
        // each event counts as handled here.
        if (menuItem.getItemId() == R.id.refreshAll) {
            refreshParcels();
        } else if (menuItem.getItemId() == R.id.action_new_parcel) {
            UiActions.openNewParcel(this.activity);
        } else if (menuItem.getItemId() == R.id.actionSortItems) {
            SortUtils.openSortDialog(this.activity, this);
        } else if (menuItem.getItemId() == R.id.rateApplication) {
            RateHelper.rateApplication(this.activity);
        } else if (menuItem.getItemId() == R.id.contactUs) {
            String string = getString(R.string.subjectEmail);
            // Builds a SENDTO mailto URI with an encoded subject and an empty body, and offers it
            // through a chooser so the user picks the mail app.
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse("mailto:" + Uri.encode("support@tracker.example") + "?subject=" + Uri.encode(string) + "&body=" + Uri.encode("")));
            startActivity(Intent.createChooser(intent, getString(R.string.activitySendName)));
        } else if (menuItem.getItemId() == R.id.openConfig) {
            UiActions.openConfig(this.activity);
        } else if (menuItem.getItemId() == R.id.exportInfo) {
            BackupHelper.exportInfo(this.activity);
        } else if (menuItem.getItemId() == R.id.importInfo) {
            BackupHelper.importInfo(this.activity);
        }
        return true;
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        // UPDATE_UI broadcasts are heard only while the fragment is started. onStop unregisters
        // the same receiver instance.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.receiver, new IntentFilter("me.empirical.android.widget.belposttracker.logic.UPDATE_UI"));
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.receiver);
        super.onStop();
    }

    /**
     * Reloads with the stored filter and marks the result to be pushed into the adapter.
     */
    public void reloadParcels() {
        loadParcels(this.filter, this.activity);
        this.shouldReloadAdapter = true;
    }

    public void setActivity(BelpostTrackerMainActivity belpostTrackerMainActivity) {
        this.activity = belpostTrackerMainActivity;
    }

    /**
     * The list and the loaded state are always stored. Without the flag the adapter keeps its
     * previous list until the next onCreateView builds a new adapter from this.parcels.
     */
    public void onParcelsReady(List list, Context context) {
        this.parcels = list;
        this.dataLoaded = true;
        if (this.shouldReloadAdapter) {
            this.adapter.setParcels(list);
            this.shouldReloadAdapter = false;
        }
    }
}

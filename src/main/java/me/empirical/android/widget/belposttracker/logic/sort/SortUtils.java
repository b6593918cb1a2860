/*
 * Shows the main-list sort dialog and saves the chosen sort type and direction to the default
 * shared preferences under the two keys below. The dialog first loads the stored values to
 * preselect a radio button and the ascending checkbox. Tapping a row saves the type and direction
 * if either changed, reloads the fragment's list and closes the dialog. Closing it any other way
 * saves only the direction. Both paths read the same defaults: ascending, and EVENT_DATE.
 */
package me.empirical.android.widget.belposttracker.logic.sort;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.ui.fragments.ListParcelsNewViewFragment;

/**
 * Утилиты сортировки
 */
@SuppressLint("InflateParams")
public class SortUtils {

    /**
     * The key strings themselves are what is stored; renaming them makes saved choices unreadable
     * and sends users back to the defaults.
     */
    public static final String SORT_ASCENDING = "me.empirical.android.widget.belposttracker.ui.sortAsckending";
    public static final String SORT_TYPE = "me.empirical.android.widget.belposttracker.ui.sortType";

    /**
     * Вспомогательная обёртка над проверкой старых настроек
     */
    private static void checkAndCloseDialog(final SharedPreferences prefs, final CheckBox checkBoxSortAscending, final String sortType, final AlertDialog materialDialog, final Activity activity, final ListParcelsNewViewFragment fragment) {
        // These defaults must match the ones in openSortDialog, or a first tap would see a false
        // change and reload needlessly.
        boolean oldSortAscending = prefs.getBoolean(SORT_ASCENDING, true);
        String oldSortType = prefs.getString(SORT_TYPE, MainListSortType.EVENT_DATE.getCode());
        // Example: stored EVENT_DATE ascending; user taps the days row without touching the
        // checkbox, so the type differs and both values are written. Tapping the already stored
        // row with the checkbox unchanged skips straight to dismiss.
        if (oldSortAscending != checkBoxSortAscending.isChecked() || !oldSortType.equals(sortType)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(SORT_TYPE, sortType);
            editor.putBoolean(SORT_ASCENDING, checkBoxSortAscending.isChecked());
            editor.commit();
            fragment.reloadParcels();
        }
        // Runs after the commit, so when the dismiss listener fires it finds the stored direction
        // already equal to the checkbox and does not reload a second time.
        materialDialog.dismiss();
    }

    /**
     * Запуск диалога сортировки
     */
    public static void openSortDialog(final Activity activity, final ListParcelsNewViewFragment fragment) {
        String title = activity.getResources().getString(R.string.sortDialogTitle);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getSystemService may return null; in that case no dialog is shown at all.
        if (layoutInflater != null) {
            // Inflated with a null parent because the builder attaches the view; the class-level
            // SuppressLint covers this.
            View viewSortDialog = layoutInflater.inflate(R.layout.alert_dialog_sort, null);
            final CheckBox checkBoxSortAscending = viewSortDialog.findViewById(R.id.sortAsckending);
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

            String oldSortType = prefs.getString(SORT_TYPE, MainListSortType.EVENT_DATE.getCode());
            checkBoxSortAscending.setChecked(prefs.getBoolean(SORT_ASCENDING, true));

            checkBoxSortAscending.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            final RadioGroup radioGroup = viewSortDialog.findViewById(R.id.groupSort);
            // Because getParcelStatus maps missing or unknown codes to EVENT_DATE, a stale stored
            // value still leaves the event-time button checked.
            if (MainListSortType.EVENT_DATE.equals(MainListSortType.getParcelStatus(oldSortType))) {
                radioGroup.check(R.id.sortEventTime);
            } else if (MainListSortType.DAYS_ON_WAY.equals(MainListSortType.getParcelStatus(oldSortType))) {
                radioGroup.check(R.id.sortCountDays);
            } else if (MainListSortType.PARCEL_NAME.equals(MainListSortType.getParcelStatus(oldSortType))) {
                radioGroup.check(R.id.sortNameType);
            } else if (MainListSortType.TRACKING_NUMBER.equals(MainListSortType.getParcelStatus(oldSortType))) {
                radioGroup.check(R.id.sortTrackingNumber);
            }

            // Fires on every dismissal, including back press and outside touch (the dialog is
            // cancelable), not only after a row tap. Here only the direction is persisted; the
            // sort type stays as stored.
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    boolean oldSortAscending = prefs.getBoolean(SORT_ASCENDING, true);
                    if (oldSortAscending != checkBoxSortAscending.isChecked()) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(SORT_ASCENDING, checkBoxSortAscending.isChecked());
                        editor.commit();
                        fragment.reloadParcels();
                    }
                }
            };

            builder.setView(viewSortDialog);
            builder.setTitle(title);
            builder.setCancelable(true);
            builder.setOnDismissListener(dismissListener);

            // The row handlers below need the shown dialog in order to dismiss it, so they are
            // attached after show returns.
            final AlertDialog materialDialog = builder.show();

            // Each row wrapper checks its radio button for visual feedback, then saves and closes
            // with that row's sort code; the four handlers differ only in the button id and the
            // code.
            viewSortDialog.findViewById(R.id.sortEventTimeWrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioGroup.check(R.id.sortEventTime);
                    checkAndCloseDialog(prefs, checkBoxSortAscending, MainListSortType.EVENT_DATE.getCode(), materialDialog, activity, fragment);
                }
            });

            viewSortDialog.findViewById(R.id.sortCountDaysWrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioGroup.check(R.id.sortCountDays);
                    checkAndCloseDialog(prefs, checkBoxSortAscending, MainListSortType.DAYS_ON_WAY.getCode(), materialDialog, activity, fragment);
                }
            });

            viewSortDialog.findViewById(R.id.sortNameTypeWrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioGroup.check(R.id.sortNameType);
                    checkAndCloseDialog(prefs, checkBoxSortAscending, MainListSortType.PARCEL_NAME.getCode(), materialDialog, activity, fragment);
                }
            });

            viewSortDialog.findViewById(R.id.sortTrackingNumberWrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioGroup.check(R.id.sortTrackingNumber);
                    checkAndCloseDialog(prefs, checkBoxSortAscending, MainListSortType.TRACKING_NUMBER.getCode(), materialDialog, activity, fragment);
                }
            });
        }
    }
}

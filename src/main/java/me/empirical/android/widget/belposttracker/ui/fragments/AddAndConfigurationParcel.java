/*
 * Adds a new parcel or edits an existing one, and can bind it to a home screen widget. onCreate
 * keeps the argument bundle, and onCreateView reads the tracking code, widget id and caller tag
 * from it, then fills the form from the database in edit mode. The save button runs onSaveClick,
 * then validateForm, then saveParcel, which writes the configuration and start date, updates the
 * widget, starts a load and closes the screen. The scan menu item fills the tracking code field
 * through either the Play services scanner callbacks or the scanLauncher contract. onAttach must
 * run first because the stored activity is the context for adapters, dialogs and preferences.
 */
package me.empirical.android.widget.belposttracker.ui.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.Calendar;
import java.util.Date;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.logic.db.DatabaseHandler;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerWidgetProvider;

import unnamed.UpdatePeriods;
import unnamed.ParcelNotifier;
import unnamed.ParcelConfiguration;
import unnamed.ParcelStatus;
import unnamed.ParcelLookup;
import unnamed.DateFormats;
import unnamed.InputValidator;
import unnamed.TrackingHistory;
import unnamed.WidgetUpdater;
import unnamed.WidgetConstants;
import unnamed.DeliveryNotifier;
import unnamed.ParcelInfo;

/**
 * The view fields are filled by initViews during onCreateView, so every handler and helper below
 * assumes onCreateView has already run.
 */
public class AddAndConfigurationParcel extends Fragment {
    /**
     * The fragment's argument bundle, kept by onCreate. onCreateView reads from it without a null
     * check, so the fragment must be created with arguments.
     */
    private Bundle _data;
    /**
     * Set in onAttach and used as the context for spinner adapters, the date dialog, preferences
     * and date formatting.
     */
    private Activity activity;
    private EditText trackingCodeInput, startTrackingTimeInput;
    private EditText nameInput;
    private Spinner updatePeriodSpinner, startDateTypeSpinner;
    private View manualDateLayout;
    private Button ok;
    /**
     * The tracking code the screen was opened with. saveParcel compares the edited code against it
     * to detect a rename, and validateForm skips the uniqueness check while the two match.
     */
    private String trackingCode;

    /**
     * Taken from the arguments and replaced by the stored widget id in edit mode. saveParcel
     * refreshes a widget only when this differs from WidgetConstants.NO_WIDGET_ID.
     */
    private Integer widgetId;
    /**
     * Selects the mode: "configuration_parcel_activity" loads an existing parcel for editing, and
     * "widget_config_activity" makes saveParcel finish the host activity instead of popping the
     * back stack.
     */
    private String calledClass;
    /**
     * Written only by the update period spinner listener, through UpdatePeriods.fromPosition.
     */
    private int updatePeriod;
    /**
     * Cleared in edit mode. It decides whether saveParcel shows a LOADING placeholder on the
     * widget and whether it starts a load.
     */
    private boolean isNew = true;
    /**
     * True means no explicit start date, which saveParcel stores as 0. It is toggled by the start
     * type spinner and by the stored value in edit mode.
     */
    private boolean startNow = true;
    /**
     * Holds the date picked in the dialog and seeds the dialog's initial date. It starts at the
     * current time.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Copies the picked year, month and day into myCalendar, then reformats the visible field from
     * it.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateField();
        }

    };
    /**
     * Set by saveParcel when the tracking code is renamed, so that the new code gets loaded even
     * though the parcel is not new.
     */
    private boolean trackingCodeChanged = false;

    // Launcher для результата сканирования
    private final ActivityResultLauncher<ScanOptions> scanLauncher =
            registerForActivityResult(new ScanContract(), scanResult -> applyScanResult(scanResult));

    // Флаг завершения сканирования GMS
    boolean scanFinished = false;

    // Обработка результата сканирования (вызывается из scanLauncher)
    private void applyScanResult(ScanIntentResult scanResult) {
        // A null or empty result leaves the current tracking code untouched.
        if (scanResult.getContents() != null) {
            String code = scanResult.getContents();
            if (code.length() > 0) {
                trackingCodeInput.setText(code);
            }
        }
    }

    // Встроенный GMS-сканер
    private void onBarcodeScanned(Barcode barcode) {
        // The raw value can be null. The field is only overwritten when there is text, but the
        // scan still counts as finished.
        String code = barcode.getRawValue();
        if (code != null && code.length() > 0) trackingCodeInput.setText(code);
        scanFinished = true;
    }

    private void onScanCanceled() {
        scanFinished = true;
    }

    /**
     * A failed Play services scan falls back to the scanLauncher scanner.
     */
    private void onScanFailed(Exception error) {
        scanFinished = true;
        launchScanner();
    }

    // Установка view
    private void initViews(View v) {
        // Position 0 means start tracking now and position 1 means a manual date, as handled by
        // the listener below.
        startDateTypeSpinner = v.findViewById(R.id.choose_type_start_date);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(activity, R.array.typetrack,
                android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        startDateTypeSpinner.setAdapter(adapter2);

        startTrackingTimeInput = v.findViewById(R.id.startTrackingTime);
        // Must come after startTrackingTimeInput is looked up, because setupDatePicker attaches
        // its click listener to that field.
        setupDatePicker(v);
        setupUpdatePeriodSpinner(v);

        trackingCodeInput = v.findViewById(R.id.tracking_code);
        nameInput = v.findViewById(R.id.name_tracking_parcel);
        // Revalidates the name after each edit, so an error shows while typing rather than only on
        // save.
        nameInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                InputValidator.validateName(getActivity().getResources(), nameInput);
            }
        });

        ok = v.findViewById(R.id.main_ok);
        // Clicks are routed through onSaveClick, which checks the view id before validating and
        // saving.
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSaveClick(v);
            }
        });

        manualDateLayout = v.findViewById(R.id.manual_date_layout);

        AdapterView.OnItemSelectedListener startDateTypeListener = new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // INVISIBLE hides the manual date field but keeps its layout space, so the form
                // does not shift when switching modes.
                if (pos == 0) {
                    manualDateLayout.setVisibility(View.INVISIBLE);
                    startNow = true;
                } else if (pos == 1) {
                    manualDateLayout.setVisibility(View.VISIBLE);
                    startNow = false;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        };
        startDateTypeSpinner.setOnItemSelectedListener(startDateTypeListener);
    }

    // Запуск сканера через scanLauncher
    private void launchScanner() {
        // Configures the scanner contract: back camera id 0, no beep, no saved barcode image, and
        // a locked orientation.
        ScanOptions options = new ScanOptions();
        options.setPrompt(getContext().getString(R.string.button_scan_label));
        options.setCameraId(0);
        options.setBeepEnabled(false);
        options.setBarcodeImageEnabled(false);
        options.setOrientationLocked(true);
        scanLauncher.launch(options);
    }

    /**
     * Order matters: the old configuration is read before its rows are deleted, because oldMark,
     * statusChanged and the delivered state carry over into the new record.
     */
    private void saveParcel(View v) {
        Context context = getActivity();

        String trackingCode = trackingCodeInput.getText().toString();
        String name = nameInput.getText().toString();
        // The code from before the edit, which is the key of the stored rows being replaced.
        String oldTrackingNumber = this.trackingCode;
        DatabaseHandler db = App.getDb();

        // Read first, because the marked, status changed and active flags are copied into the new
        // record before the old rows are deleted below.
        ParcelConfiguration oldPci = db.getParcelConfigurationInformation(oldTrackingNumber);
        Boolean oldMark = oldPci.getMarked();
        Boolean oldStatusChanged = oldPci.getStatusChanged();
        Boolean oldActive = oldPci.getActive();

        // The content row is deleted even when the code is unchanged. It is rebuilt from lookup
        // info and by the loader.
        db.deleteParcelContentInfoRow(oldTrackingNumber);
        // On a rename, the stored lookup data is moved to the new code, the old rows and the old
        // widget binding are removed, and the new code is recorded in the history.
        if (!trackingCode.equals(oldTrackingNumber)) {
            ParcelLookup.rename(context, oldTrackingNumber, trackingCode);
            db.deleteByParcelName(oldTrackingNumber);
            BelpostTrackerWidgetProvider.deleteParcelWidget(activity, this.trackingCode);
            TrackingHistory.register(trackingCode, context);
            // After changing tracking code statuses have to be updated for the new one.
            oldStatusChanged = true;
            // The new code has not been found delivered yet.
            oldActive = true;

            trackingCodeChanged = true;
        }
        ParcelLookup.saveName(context, trackingCode, name);

        ParcelConfiguration pci = new ParcelConfiguration();
        pci.setName(name).setTrackingNumber(trackingCode).setUpdatePeriod(updatePeriod).setWidgetId(widgetId)
                .setStatusChanged(oldStatusChanged).setMarked(oldMark).setActive(oldActive);
        // This is read after the rename above, so it picks up data moved under the new code.
        pci.setLookupInfo(ParcelLookup.getStoredParcelInfo(App.getContext(), trackingCode));

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        // The start date is stored per tracking code. A value of 0 means start now, which
        // onCreateView interprets the same way when editing.
        if (startNow)
            edit.putLong("me.empirical.android.widget.belposttracker.START_TRACKING_DATE_" + trackingCode, 0);
        else {
            Date date = getStartDate();
            edit.putLong("me.empirical.android.widget.belposttracker.START_TRACKING_DATE_" + trackingCode, date.getTime());
        }
        // commit writes synchronously, unlike apply, so the start date is stored before the
        // database write and the loader below.
        edit.commit();
        db.addParcelConfigurationInformation(pci);

        DeliveryNotifier.schedule(context, pci);
        // Widget updates happen only when the parcel has a widget id, whether from a widget
        // configuration flow or an existing binding.
        if (!WidgetConstants.NO_WIDGET_ID.equals(widgetId)) {
            // Asks the widget provider to refresh, passing the tracking code and widget id as
            // extras.
            Intent resultValue = new Intent(context, BelpostTrackerWidgetProvider.class);
            resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            resultValue.putExtra("me.empirical.android.widget.belposttracker.TRACKING_CODE", trackingCode);
            resultValue.putExtra("appWidgetId", widgetId);
            if (context != null)
                context.sendBroadcast(resultValue);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("me.empirical.android.widget.belposttracker.TRACKING_CODE", trackingCode);
            resultIntent.putExtra("appWidgetId", widgetId);

            // A new parcel has no stored info yet, so the widget shows a yellow LOADING
            // placeholder dated at epoch 0. An edited parcel shows its stored info.
            ParcelInfo contentInfo = isNew ?
                    new ParcelInfo(name, ParcelStatus.LOADING, "", new Date(0), Color.YELLOW) :
                    ParcelLookup.getStoredParcelInfo(context, trackingCode);
            WidgetUpdater.update(contentInfo, context, widgetId, trackingCode);

            // Returns RESULT_OK with the code and widget id to whichever activity started this
            // screen for a result.
            if (getActivity() != null)
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
        // A network load runs only for a new parcel or a renamed code. A plain edit keeps the
        // existing data.
        if (isNew || this.trackingCodeChanged) {
            loadParcelAsync(trackingCode);
        }

        // The widget configuration flow closes its activity. Otherwise the list is flagged to
        // reload and the whole back stack is popped.
        if ("widget_config_activity".equals(this.calledClass)) {
            if (getActivity() != null)
                getActivity().finish();
        } else {
            ListParcelsNewViewFragment.dataChanged = true;
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null)
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Runs last, after the database, preferences and widget already hold the new state.
        ParcelNotifier.notifyChanged(trackingCode);
    }

    private void updateDateField() {
        Date d = myCalendar.getTime();
        Date now = new Date();
        // Future dates are clamped to now. For example, a calendar set to tomorrow shows today's
        // date. The dialog's max date normally prevents this case.
        if (d.after(now)) {
            d = new Date();
        }
        String format = DateFormats.format(activity, d);
        startTrackingTimeInput.setText(format);
    }

    private void setupUpdatePeriodSpinner(View v) {
        updatePeriodSpinner = v.findViewById(R.id.updatePeriodSpinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.updatePeriodArray,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_period);
        updatePeriodSpinner.setAdapter(adapter);
        // Default position 3. Its period value comes from UpdatePeriods.fromPosition when the
        // listener fires.
        updatePeriodSpinner.setSelection(3);

        updatePeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePeriod = UpdatePeriods.fromPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupDatePicker(View v) {
        startTrackingTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on myCalendar's current date, and its max date of now blocks
                // choosing a future day.
                final DatePickerDialog DP = new DatePickerDialog(
                        activity,
                        date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)
                );
                DP.getDatePicker().setMaxDate(new Date().getTime());
                DP.show();
            }
        });
    }

    private void loadParcelAsync(String trackingCode) {
        App.runLoaderAsyncTask(activity, trackingCode, null);
    }

    /**
     * All three checks are computed before being combined, so each invalid field shows its own
     * error in one pass.
     */
    private boolean validateForm(Resources resources) {
        boolean isNameCorrect = InputValidator.validateName(resources, nameInput);
        boolean isTrackingCorrect = InputValidator.validateTrackingCode(resources, trackingCodeInput, true);
        boolean isTrackingUnique = true;
        // The uniqueness check is skipped while the code is unchanged. For example, editing parcel
        // "X" while keeping "X" would otherwise match its own stored row.
        if (!this.trackingCode.equals(trackingCodeInput.getText().toString().trim())) {
            isTrackingUnique = !InputValidator.isTrackingCodeUsed(resources, trackingCodeInput);
        }
        return isNameCorrect && isTrackingCorrect && isTrackingUnique;
    }

    private Date getStartDate() {
        String startDateStr = startTrackingTimeInput.getText().toString();
        // Parses the text written by DateFormats.format, so both must use the same
        // activity-dependent format.
        return DateFormats.parse(activity, startDateStr);
    }

    private void fillForm(ParcelConfiguration pci) {
        // Setting the name text here triggers the name watcher, so a stored invalid name is
        // flagged as soon as the form loads.
        int updatePeriodPosition = UpdatePeriods.toPosition(pci.getUpdatePeriod());
        updatePeriodSpinner.setSelection(updatePeriodPosition);

        String trackingCode = pci.getTrackingNumber();
        trackingCodeInput.setText(trackingCode);

        String name = pci.getName();
        nameInput.setText(name);
    }

    public void onSaveClick(View view) {
        int viewId = view.getId();
        // Only the save button id triggers validation. Other views are ignored.
        if (viewId == R.id.main_ok) {
            Resources resources = getActivity().getResources();
            if (this.validateForm(resources)) {
                saveParcel(view);
            } else {
                String errorMessage = resources.getString(R.string.formError);
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        // A retained instance keeps fields such as trackingCode, isNew and myCalendar across
        // configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null)
            _data = getArguments();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The scan action is offered only when the device reports a front or back camera.
        PackageManager pm = this.activity.getPackageManager();
        boolean hasFrontFacingCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        boolean hasBackFacingCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (hasFrontFacingCamera || hasBackFacingCamera) {
            inflater.inflate(R.menu.add_parcel_actions, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SharedPreferences startTrackingSP = PreferenceManager.getDefaultSharedPreferences(this.activity);
        View v = inflater.inflate(R.layout.parcel_configuration_fragement, null);
        v.setDrawingCacheEnabled(false);

        // Reads the caller's arguments. The widget id defaults to 0 if it is absent from the
        // bundle.
        this.trackingCode = this._data.getString("me.empirical.android.widget.belposttracker.TRACKING_CODE");
        this.widgetId = this._data.getInt("widgetId");
        this.calledClass = this._data.getString("calledClass");

        initViews(v);

        AppCompatActivity compatActivity = (AppCompatActivity) this.activity;
        long startTrackingValue;
        Date startTrackingDate;

        // Edit mode: fills the form from the stored configuration and takes the widget id from the
        // database instead of the arguments.
        if ("configuration_parcel_activity".equals(this.calledClass)) {
            ParcelConfiguration pci = App.getDb().getParcelConfigurationInformation(this.trackingCode);
            fillForm(pci);
            this.isNew = false;
            this.widgetId = pci.getWidgetId();
            this.trackingCode = this._data.getString("me.empirical.android.widget.belposttracker.TRACKING_CODE");

            // A stored value of 0, or no stored value, selects start now. Any other value is shown
            // as the manual start date.
            startTrackingValue = startTrackingSP.getLong(("me.empirical.android.widget.belposttracker.START_TRACKING_DATE_" + this.trackingCode), 0);
            if (startTrackingValue == 0) {
                startNow = true;
            } else {
                startNow = false;
            }
            if (startNow) {
                startDateTypeSpinner.setSelection(0);
                startTrackingDate = new Date();
                String format = DateFormats.format(this.activity, startTrackingDate);
                startTrackingTimeInput.setText(format);
            } else {
                startDateTypeSpinner.setSelection(1);
                startTrackingDate = new Date(startTrackingValue);
                String format = DateFormats.format(this.activity, startTrackingDate);
                startTrackingTimeInput.setText(format);
            }

            if (compatActivity.getSupportActionBar() != null) {
                compatActivity.getSupportActionBar().setTitle(R.string.editParcelTitle);
            }
        } else {
            // Add mode: the start type spinner keeps its default position 0, and the date field
            // shows today.
            if (compatActivity.getSupportActionBar() != null) {
                compatActivity.getSupportActionBar().setSubtitle(R.string.addParcelTitle);
            }
            startTrackingDate = new Date();
            String format = DateFormats.format(this.activity, startTrackingDate);
            startTrackingTimeInput.setText(format);
        }
        return v;

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_scan_code) {
            // From Lollipop on, the Play services scanner is used if the KEY_GOOGLE_CAMERA
            // preference (default true) allows it and Play services reports SUCCESS. Otherwise the
            // scanLauncher scanner is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
                    boolean useGMSScanner = preferences.getBoolean("KEY_GOOGLE_CAMERA", true);
                    int isGmsAvailable = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(getContext());
                    if (useGMSScanner && isGmsAvailable == ConnectionResult.SUCCESS) {
                        // GMS встроенный сканер через колбэки
                        AddAndConfigurationParcel that = this;
                        GmsBarcodeScanning.getClient(this.activity)
                                .startScan()
                                .addOnSuccessListener(barcode -> that.onBarcodeScanned(barcode))
                                .addOnCanceledListener(() -> that.onScanCanceled())
                                .addOnFailureListener(error -> that.onScanFailed(error));
                    } else {
                        launchScanner();
                    }
                    return true;
                } catch (Throwable e) {
                    // If a Play services callback has already completed, the error is swallowed.
                    // Otherwise control falls through to the launcher-based scanner.
                    if (scanFinished) {
                        return true;
                    }
                }
            }
            // Reached below Lollipop, or after a caught error when no scan has finished.
            launchScanner();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up navigation pops one back stack entry and keeps the up arrow enabled, then falls
            // through to the superclass handler.
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().popBackStack();
            }
            if (this.activity != null) {
                ActionBar actionBar = ((AppCompatActivity) this.activity).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

}

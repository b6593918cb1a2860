package me.empirical.android.widget.belposttracker.ui;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import me.empirical.android.widget.belposttracker.ui.fragments.AddAndConfigurationParcel;

import unnamed.UiActions;

/**
 * Configures a new home-screen widget: the parcel form in widget mode, for the widget's id.
 */
public class WidgetConfigurationActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putString(UiActions.TRACKING_CODE, "");
			arguments.putInt("widgetId", getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID));
			arguments.putString("calledClass", "widget_config_activity");
			AddAndConfigurationParcel form = new AddAndConfigurationParcel();
			form.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, form).commit();
		}
	}
}

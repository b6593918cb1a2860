package unnamed;

import android.content.res.Resources;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.beans.App;

/**
 * Checks of the parcel form's fields; a failed check puts its error on the field.
 */
public class InputValidator {
	/**
	 * The tracking-code patterns (AppExtension installs them); a code must match one.
	 */
	public static List<String> allRegexp = new ArrayList<>();

	public static boolean validateName(Resources resources, EditText field) {
		if (field.getText().toString().trim().isEmpty()) {
			field.setError(resources.getString(R.string.errorName));
			return false;
		}
		field.setError(null);
		return true;
	}

	public static boolean validateTrackingCode(Resources resources, EditText field, boolean showError) {
		String code = field.getText().toString().trim();
		boolean valid = false;
		for (String regexp : allRegexp) {
			valid |= !code.isEmpty() && code.matches(regexp);
		}
		if (!valid && showError) {
			field.setError(resources.getString(R.string.errorTrackingCode));
		}
		return valid;
	}

	public static boolean isTrackingCodeUsed(Resources resources, EditText field) {
		boolean used = App.getDb().isExistInTableParcelInfoByTrackingNumber(field.getText().toString().trim());
		if (used) {
			field.setError(resources.getString(R.string.errorCodeUsed));
		}
		return used;
	}
}

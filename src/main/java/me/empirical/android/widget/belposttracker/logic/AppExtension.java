/*
 * Static initialisers, run when the class is loaded, install a DataConnection as App.dcf and give
 * InputValidator a one-pattern list holding ".*".
 */
package me.empirical.android.widget.belposttracker.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.empirical.android.widget.belposttracker.beans.App;

import unnamed.InputValidator;

public class AppExtension extends App {

	static {
		App.dcf = new DataConnection();
	}

	private static List<String> allRegexp = new ArrayList<String>(
			Arrays.asList(".*"));

	static {
		InputValidator.allRegexp = allRegexp;
	}
}

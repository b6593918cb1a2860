/*
 * Fetches a parcel's status history over HTTP with Jsoup and turns it into StatusRecord objects.
 * getInformation upper-cases the number, getDocWithMultipleAttempts downloads the JSON body with
 * retries, and prepareJsonResultObject parses it with Jackson into JsonResult items.
 * cumputeFromResult maps each item to a record with date, event name and place text. An empty
 * outcome is replaced by a single "Not found" placeholder, which DataConnectorFiller recognises by
 * its exact text. isParcelDelivered scans the records for a fixed delivery phrase.
 */
package me.empirical.android.widget.belposttracker.logic;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.empirical.android.widget.belposttracker.logic.json.JsonResult;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;

import unnamed.DateFormats;
import unnamed.StatusRecord;

/**
 * Connection for status tracker
 * 
 */
public class DataConnection extends DataConnectionAbstract {

	private static final String LOG = "me";

	/**
	 * Per-attempt timeout in ms. With five attempts and a 1 s pause after each failure, a dead
	 * server costs about 5 × (60 + 1) = 305 s.
	 */
	private static final int TIMEOUT = 60000;
	private static final String PATTERN_DATE = "yyyy-MM-dd'T'HH:mm:ss";
	private static final SimpleDateFormat postFormater = new SimpleDateFormat(
			PATTERN_DATE);
	static {
		postFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	// The system property "tracking.url" points the app at another server (the stand-in in stubs/).
	private static String CONNECTION_URL = System.getProperty("tracking.url", "https://www.ukrposhta.ua/status-tracking/0.0.1/statuses?barcode=");
	private static final int ATTEMPTS = 5;
	/**
	 * Shared across calls; Jackson's ObjectMapper is thread-safe for reading once configured.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * The list is created outside the try, so an exception midway, such as a bad date, returns the
	 * records built before it rather than none.
	 */
	private List<StatusRecord> cumputeFromResult(String doc1,
			String trackingNumber) {
		List<StatusRecord> resultInformations = new ArrayList<>();

		// take data from doc1
		try {
			List<JsonResult> statuses = prepareJsonResultObject(doc1);
			if (statuses == null) {
				// A null here means the body failed to parse as a JSON array of JsonResult.
				return resultInformations;
			}
			for (JsonResult jsonResult : statuses) {
				String statusText = jsonResult.getEventName();
				String statusExtraText = getPlaceOfOperation(jsonResult);
				Date dateTemp = DateFormats.parse(jsonResult.getDate(),
						PATTERN_DATE);
				StatusRecord newStatus = new StatusRecord(dateTemp,
						statusText, statusExtraText);
				resultInformations.add(newStatus);
			}

		} catch (Exception ex) {
			Log.w(":cumputeFromResult", "something wrong with data" + ex);
		}
		return resultInformations;
	}

	/**
	 * A null body (HTTP 400 or 404) and an empty body (all attempts failed) both yield an empty
	 * list, which the caller turns into the placeholder.
	 */
	private List<StatusRecord> getDateInformations(String trackingNumber,
			Context context) {
	    ArrayList<StatusRecord> arr = new ArrayList<>();
		String doc1 = null;
		// try to get new info from connection
		try {
			doc1 = getDocWithMultipleAttempts(trackingNumber);
			if (doc1 == null || doc1.isEmpty()) {
				return arr;
			}
			return cumputeFromResult(doc1, trackingNumber);
		} catch (NullPointerException e) {
			Log.w(":getDataFromConnection", e);
			if (doc1 != null) {
				Log.w(":doc ", doc1);
			}
			return new ArrayList<>();
		} catch (Exception e) {
			Log.w(":getDataFromConnection", e);
			return new ArrayList<>();
		}
	}

	private String getDocWithMultipleAttempts(String trackingNumber) {
		// The number is appended directly, e.g. base URL + "RR123".
		String connUri = CONNECTION_URL + trackingNumber;
		for (int attempt = 1; attempt <= ATTEMPTS; attempt++) {
			try {
				Connection.Response response = Jsoup
						.connect(connUri)
						.timeout(TIMEOUT) // wait for bad news as long as 1
											// minute
						.ignoreContentType(true)
						.header("Authorization",
								"Bearer YOUR_API_TOKEN")
						.header("Content-Type", "application/json")
						.execute();
				// Only 200 counts as success. Any other status Jsoup does not throw for falls
				// through to the pause and the next attempt.
				if (response.statusCode() == 200) {
					return response.body();
				}
			} catch (SocketTimeoutException ste) {
				Log.i(LOG, "SocketTimeoutException  " + trackingNumber, ste);
			} catch (UnknownHostException ste) {
				Log.i(LOG, "UnknownHostException  " + trackingNumber,
						ste);
			} catch (ConnectException ste) {
				Log.i(LOG, "ConnectException occured  " + trackingNumber,
						ste);
			} catch (HttpStatusException hExc) {
				Log.w("Exception", hExc);
				// 400 and 404 are final answers, so the loop stops at once instead of retrying.
				if (hExc.getStatusCode() == 404 || hExc.getStatusCode() == 400) {
					return null;
				}
			} catch (Exception ste) {
				Log.w("Exception", ste);
			} catch (Error ste) {
				Log.w("Error", ste);
			}
			// Runs after every failed attempt, including the fifth.
			doSleep();
		}
		Log.w(LOG, "getDocWithMultipleAttemps All attempteted connection failed");
		// Empty string rather than null marks exhausted retries, as opposed to a rejected number.
		return "";
	}

	private List<StatusRecord> getInformationFromEthernet(
			String trackingNumber, Context context) {
		List<StatusRecord> resultInformations = new ArrayList<>();
		resultInformations = getDateInformations(trackingNumber, context);
		if (resultInformations.size() == 0) {
			// Gives the placeholder the current time, so the list is never empty for callers.
			Date dateTemp = prepareCurrentDateWithOffset();
			StatusRecord newStatus = new StatusRecord(dateTemp,
					"Not found, please try again later", "");
			resultInformations.add(newStatus);
		}
		return resultInformations;
	}
	
	/**
	 * Joins the non-empty parts in the order name, index, country. Example: "Kyiv", "01001", "UA"
	 * gives "Kyiv, 01001, UA"; without a country it gives "Kyiv, 01001, ".
	 */
	private String getPlaceOfOperation(JsonResult jr){
		String index = jr.getIndex();
		String name = (String) jr.getName();
		String country = jr.getCountry();
		String statusExtraText="";
		if(name!= null && !name.isEmpty()) {
			statusExtraText+= name  + ", ";
		}
		if(index != null && !index.isEmpty()) {
			statusExtraText+= index + ", ";
		}
		if(country != null && !country.isEmpty()) {
			statusExtraText+= country;
		}
		return statusExtraText;
	}
	
	/**
	 * Expects a top-level JSON array. The anonymous TypeReference keeps the generic element type
	 * for Jackson. Any Jackson or IO failure is logged with the raw text and returns null.
	 */
	public static List<JsonResult> prepareJsonResultObject(String jsonString) {
		try {
			TypeReference<List<JsonResult>> ref = new TypeReference<List<JsonResult>>() {
			};
			List<JsonResult> jsonObject = mapper.readValue(jsonString, ref);
			return jsonObject;
		} catch (JsonParseException e) {
			Log.w("jsonString: " + jsonString, jsonString);
			Log.w("parse error", e);
		} catch (JsonMappingException e) {
			Log.w("jsonString: " + jsonString, jsonString);
			Log.w("mapping error : ", "", e);
		} catch (IOException e) {
			Log.w("jsonString: " + jsonString, jsonString);
			Log.w("IO error", e);
		}
		return null;
	}

	@Override
	public List<StatusRecord> getInformation(String trackingNumber,
			Context context) {
		// Upper-casing here means the URL and all later steps see one spelling of the number.
		String uppercaseTrackingNumber = trackingNumber.toUpperCase();
		return getInformationFromEthernet(uppercaseTrackingNumber, context);
	}

	@Override
	public boolean isParcelDelivered(Context context,
			List<StatusRecord> allInfo) {
		// Case-insensitive substring match on each status text; an empty list returns false.
		for (StatusRecord infoRow : allInfo) {
			String infoRowStatus = infoRow.getStatusText();
			if (infoRowStatus.toLowerCase().contains("Відправлення вручено".toLowerCase())) {
				return true;
			}
		}
		return false;
	}

}

/*
 * Checks the plain rules behind status updates and list order by calling them directly and
 * comparing results: which fetched events count as new, how one event maps to a shown status, when
 * a parcel counts as delivered, how server JSON is parsed, and how the sort types order parcels.
 * No state is shared between tests; each builds its own records and parcels.
 */
package me.empirical.android.widget.belposttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.empirical.android.widget.belposttracker.logic.DataConnection;
import me.empirical.android.widget.belposttracker.logic.DataConnectorFiller;
import me.empirical.android.widget.belposttracker.logic.WidgetStatusComputer;
import me.empirical.android.widget.belposttracker.logic.sort.MainListSortType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ParcelConfiguration;
import unnamed.ParcelInfo;
import unnamed.ParcelStatus;
import unnamed.StatusRecord;

/**
 * The rules that status updates and the list's order rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * The placeholder event text that both findNewStatuses and computeStatus treat specially.
	 */
	private static final String NOT_FOUND = "Not found, please try again later";

	/**
	 * Builds an event at the given epoch millisecond with a fixed third field, so records differ
	 * only by time and text; computeStatus later returns that third field as the status text for
	 * ordinary events.
	 */
	private static StatusRecord record(long time, String text) {
		return new StatusRecord(new Date(time), text, "Kyiv");
	}

	/**
	 * The placeholder comes back as new only when the store is empty or holds just a placeholder,
	 * even one with another time (1 against 5). Once real events are stored, the placeholder is
	 * dropped. For a real fetch, only events missing from the store come back: three fetched minus
	 * two stored leaves just the time-3 record.
	 */
	@Test
	public void newStatusesKeepThePlaceholderOnlyWhileNothingRealIsStored() {
		List<StatusRecord> placeholder = Collections.singletonList(record(5, NOT_FOUND));
		List<StatusRecord> none = new ArrayList<>();
		List<StatusRecord> stored = Arrays.asList(record(1, "Accepted"), record(2, "In transit"));
		assertEquals(placeholder, DataConnectorFiller.findNewStatuses(none, placeholder));
		assertEquals(placeholder, DataConnectorFiller.findNewStatuses(Collections.singletonList(record(1, NOT_FOUND)), placeholder));
		assertTrue(DataConnectorFiller.findNewStatuses(stored, placeholder).isEmpty());
		List<StatusRecord> fetched = Arrays.asList(record(1, "Accepted"), record(2, "In transit"), record(3, "Delivered"));
		assertEquals(Collections.singletonList(record(3, "Delivered")), DataConnectorFiller.findNewStatuses(stored, fetched));
	}

	/**
	 * Placeholder text gives NOTHING_FOUND, "noupdate" gives NO_UPDATE and "Delivered" gives
	 * DELIVERED. Any other text gives NOT_SPECIFIED, carrying the record's third field as status
	 * text and its date unchanged.
	 */
	@Test
	public void theShownStatusFollowsTheEventText() {
		assertEquals(ParcelStatus.NOTHING_FOUND, WidgetStatusComputer.computeStatus(record(1, NOT_FOUND)).getStatus());
		assertEquals(ParcelStatus.NO_UPDATE, WidgetStatusComputer.computeStatus(record(1, "noupdate")).getStatus());
		assertEquals(ParcelStatus.DELIVERED, WidgetStatusComputer.computeStatus(record(1, "Delivered")).getStatus());
		ParcelInfo other = WidgetStatusComputer.computeStatus(record(7, "In transit"));
		assertEquals(ParcelStatus.NOT_SPECIFIED, other.getStatus());
		assertEquals("Kyiv", other.getStatusText());
		assertEquals(new Date(7), other.getDate());
	}

	/**
	 * isParcelDelivered gets null as its first argument and still finds the matching text in the
	 * second record, written in upper case, so the match does not stop at the first record and
	 * ignores case. prepareJsonResultObject returns null for text that is not JSON and skips
	 * unknown fields such as extra.
	 */
	@Test
	public void deliveryIsFoundInAnyCaseAndUnreadableJsonGivesNoList() {
		DataConnection connection = new DataConnection();
		assertTrue(connection.isParcelDelivered(null, Arrays.asList(record(1, "Accepted"), record(2, "ВІДПРАВЛЕННЯ ВРУЧЕНО"))));
		assertFalse(connection.isParcelDelivered(null, Collections.singletonList(record(1, "Accepted"))));
		assertNull(DataConnection.prepareJsonResultObject("<html>"));
		assertEquals("Kyiv", DataConnection.prepareJsonResultObject("[{\"name\":\"Kyiv\",\"extra\":1}]").get(0).getName());
	}

	/**
	 * An unknown name falls back to EVENT_DATE. PARCEL_NAME puts a named parcel before an unnamed
	 * one, and EVENT_DATE puts a parcel without lookup info after one that has it.
	 */
	@Test
	public void sortTypesFallBackToEventDateAndPutMissingValuesLast() {
		assertEquals(MainListSortType.EVENT_DATE, MainListSortType.getParcelStatus("unknown"));
		assertEquals(MainListSortType.PARCEL_NAME, MainListSortType.getParcelStatus("MainSortParcelName"));
		ParcelConfiguration unnamedParcel = new ParcelConfiguration().setTrackingNumber("b");
		ParcelConfiguration named = new ParcelConfiguration().setName("apples").setTrackingNumber("A");
		List<ParcelConfiguration> parcels = new ArrayList<>(Arrays.asList(unnamedParcel, named));
		Collections.sort(parcels, MainListSortType.PARCEL_NAME.getComparator());
		assertEquals(Arrays.asList(named, unnamedParcel), parcels);
		Collections.sort(parcels, MainListSortType.EVENT_DATE.getComparator());
		assertEquals(Arrays.asList(named, unnamedParcel), parcels);
		// The unnamed parcel now has an event date (1 ms) while the named one has none, so
		// EVENT_DATE moves it to the front.
		unnamedParcel.setLookupInfo(new ParcelInfo(ParcelStatus.NOT_SPECIFIED, "", new Date(1), 0));
		Collections.sort(parcels, MainListSortType.EVENT_DATE.getComparator());
		assertEquals(Arrays.asList(unnamedParcel, named), parcels);
		ParcelConfiguration alsoUnnamed = new ParcelConfiguration().setTrackingNumber("c");
		// Both parcels lack a name, and named and alsoUnnamed both lack lookup info, so each
		// comparison is a tie and a stable sort keeps their order.
		assertEquals(0, MainListSortType.PARCEL_NAME.getComparator().compare(unnamedParcel, alsoUnnamed));
		assertEquals(0, MainListSortType.EVENT_DATE.getComparator().compare(named, alsoUnnamed));
	}
}

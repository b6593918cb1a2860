/*
 * Jackson data holder for one tracking-event record, read from and written back to JSON. Null
 * fields are left out on output, and the known keys are written in the order listed below. Any key
 * without a matching field is captured in a side map and written out again, so unknown keys are
 * neither rejected nor lost. Reference fields start as null, so keys missing from the input stay
 * null and are skipped on output.
 */
package me.empirical.android.widget.belposttracker.logic.json;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Чуть более структурированый формат для JSON
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "barcode",
    "step",
    "date",
    "index",
    "name",
    "event",
    "eventName",
    "country",
    "eventReason",
    "eventReason_id",
    "mailType",
    "indexOrder"
})
public class JsonResult {

    @JsonProperty("barcode")
    private String barcode;
    @JsonProperty("country")
    private String country;
    @JsonProperty("date")
    private String date; // определиться с типом
    @JsonProperty("event")
    private String event;
    @JsonProperty("eventName")
    private String eventName;
    // Typed as Object so that any JSON value here (string, number, object or array) binds without
    // a type error; callers must check the runtime type before use.
    @JsonProperty("eventReason")
    private Object eventReason;
    // Bound to the JSON key "eventReason_id"; the Java name differs, so the annotation is what
    // links them.
    @JsonProperty("eventReason_id")
    private Integer eventReasonId;
    @JsonProperty("index")
    private String index;
    // Boxed Integer rather than int, so an absent key stays null and NON_NULL then drops it on
    // output instead of writing 0.
    @JsonProperty("indexOrder")
    private Integer indexOrder;
    @JsonProperty("mailType")
    private Integer mailType;
    // Like eventReason, left as Object so any JSON shape is accepted for this key.
    @JsonProperty("name")
    private Object name;
    @JsonProperty("step")
    private Integer step;
    // Excluded as a named property so it is not written under its own key; its entries reach the
    // JSON only through the any-getter and any-setter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    // Returns the live map, not a copy, so changes made by a caller show up in later
    // serialization. HashMap gives no fixed order for these extra keys.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("barcode")
    public String getBarcode() {
        return barcode;
    }

    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("date")
    public String getDate() {
        return date;
    }

    @JsonProperty("event")
    public String getEvent() {
        return event;
    }

    @JsonProperty("eventName")
    public String getEventName() {
        return eventName;
    }

    @JsonProperty("eventReason")
    public Object getEventReason() {
        return eventReason;
    }

    @JsonProperty("eventReason_id")
    public Integer getEventReasonId() {
        return eventReasonId;
    }

    @JsonProperty("index")
    public String getIndex() {
        return index;
    }

    @JsonProperty("indexOrder")
    public Integer getIndexOrder() {
        return indexOrder;
    }

    @JsonProperty("mailType")
    public Integer getMailType() {
        return mailType;
    }

    @JsonProperty("name")
    public Object getName() {
        return name;
    }

    @JsonProperty("step")
    public Integer getStep() {
        return step;
    }

    // Called by Jackson once per unrecognised key; a repeated key overwrites the earlier value
    // through put.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("barcode")
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    @JsonProperty("country")
    public void setCountry(String country) {
        this.country = country;
    }

    @JsonProperty("date")
    public void setDate(String date) {
        this.date = date;
    }

    @JsonProperty("event")
    public void setEvent(String event) {
        this.event = event;
    }

    @JsonProperty("eventName")
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @JsonProperty("eventReason")
    public void setEventReason(Object eventReason) {
        this.eventReason = eventReason;
    }

    @JsonProperty("eventReason_id")
    public void setEventReasonId(Integer eventReasonId) {
        this.eventReasonId = eventReasonId;
    }

    @JsonProperty("index")
    public void setIndex(String index) {
        this.index = index;
    }

    @JsonProperty("indexOrder")
    public void setIndexOrder(Integer indexOrder) {
        this.indexOrder = indexOrder;
    }

    @JsonProperty("mailType")
    public void setMailType(Integer mailType) {
        this.mailType = mailType;
    }

    @JsonProperty("name")
    public void setName(Object name) {
        this.name = name;
    }

    @JsonProperty("step")
    public void setStep(Integer step) {
        this.step = step;
    }

}

/*
 * Mutable bean describing one vendor payment entry: booking reference, route cities, trip dates,
 * taxi number, amounts and their statuses. The fields are package-private with public getters and
 * setters, so other classes in models can also read them directly. With a default Gson, such as
 * the one GsonRequest creates, JSON keys must match these snake_case field names exactly.
 */
package models;

/**
 * Model class to hold details related to vendor payment details.
 */
public class VendorPayment {
    /**
     * The amounts are Integer, so they hold whole units only. A missing value stays null, and
     * unboxing it to int throws NullPointerException.
     */
    Integer vendor_payment_amount;//Amount that has to be paid to the vendor
    /**
     * Primitive long, so an unset creation date reads as 0, unlike the boxed from_date and
     * to_date, which read as null.
     */
    long created_date;
    Integer booking;//Booking ID
    String status;//Booking Status
    String from_city;//Source City
    String to_city;//Destination City
    Integer vendor_id;
    String type;
    /**
     * Boxed so that absence can be told apart from zero, though setFrom_date takes a primitive and
     * cannot reset it to null.
     */
    Long from_date;
    String payment_status;//Payment Status
    Integer net_vendor_amount;//Amount that is to be settled finally
    Integer gross_amount;
    Integer booking_item;
    String category;
    String trip_type;
    String name;
    Long to_date;
    String taxi_no;
    String item_type;
    Integer booking_item_count;

    /**
     * Returns null when the amount was never set, so callers should check before comparing or
     * adding.
     */
    public Integer getVendor_payment_amount() {
        return vendor_payment_amount;
    }

    public void setVendor_payment_amount(Integer vendor_payment_amount) {
        this.vendor_payment_amount = vendor_payment_amount;
    }

    public long getCreated_date() {
        return created_date;
    }

    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }

    public Integer getBooking() {
        return booking;
    }

    public void setBooking(Integer booking) {
        this.booking = booking;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFrom_city() {
        return from_city;
    }

    public void setFrom_city(String from_city) {
        this.from_city = from_city;
    }

    public Integer getBooking_item_count() {
        return booking_item_count;
    }

    public void setBooking_item_count(Integer booking_item_count) {
        this.booking_item_count = booking_item_count;
    }

    public String getTo_city() {
        return to_city;
    }

    public void setTo_city(String to_city) {
        this.to_city = to_city;
    }

    public Integer getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(Integer vendor_id) {
        this.vendor_id = vendor_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getFrom_date() {
        return from_date;
    }

    /**
     * Autoboxes the primitive argument into the Long field.
     */
    public void setFrom_date(long from_date) {
        this.from_date = from_date;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public Integer getNet_vendor_amount() {
        return net_vendor_amount;
    }

    public void setNet_vendor_amount(Integer net_vendor_amount) {
        this.net_vendor_amount = net_vendor_amount;
    }

    public Integer getGross_amount() {
        return gross_amount;
    }

    public void setGross_amount(Integer gross_amount) {
        this.gross_amount = gross_amount;
    }

    public Integer getBooking_item() {
        return booking_item;
    }

    public void setBooking_item(Integer booking_item) {
        this.booking_item = booking_item;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(String trip_type) {
        this.trip_type = trip_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTo_date() {
        return to_date;
    }

    /**
     * As with setFrom_date, the argument is boxed, so to_date becomes null only through the field
     * itself.
     */
    public void setTo_date(long to_date) {
        this.to_date = to_date;
    }

    public String getTaxi_no() {
        return taxi_no;
    }

    public void setTaxi_no(String taxi_no) {
        this.taxi_no = taxi_no;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }
}
